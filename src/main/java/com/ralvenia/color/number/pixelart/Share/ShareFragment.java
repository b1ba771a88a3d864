/*
 * Shows a finished artwork's timelapse as a one-shot frame animation and lets the user save it to
 * the gallery, send it to Instagram, or pass it to any app through a chooser. Each of the three
 * buttons records its action in optionExpected, then either exports at once or first asks for
 * write-storage permission, and onRequestPermissionsResult resumes the export once the grant
 * arrives. requestImageExport writes a white-backed copy of the image to a file, stores its path
 * in imageExportPath, and dispatches on optionExpected to the matching action.
 */
package com.ralvenia.color.number.pixelart.Share;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvenia.color.number.pixelart.DataManagement.ImageManager;
import com.ralvenia.color.number.pixelart.R;
import com.ralvenia.color.number.pixelart.Utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Fragment used for sharing the created art either on instagram or on other media channels
 */
public class ShareFragment extends Fragment {

    /**
     * Set to true whenever a button has to go through the permission dialog first.
     */
    private boolean isRequestingToShare = false;

    private static final String ARG_IMAGE_ID = "imageId";

    private AnimationDrawable animation;
    private View rootView;
    private String imageID;
    private List<Bitmap> imageArray;
    private String imageExportPath;
    private View progressLayout;

    // 0: save, 1: instagram, 2: other
    private int optionExpected = 0;

    public ShareFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the id in the arguments bundle, so it survives the system recreating the fragment, and
     * onCreate reads it back.
     */
    public static ShareFragment newInstance(String imageID) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_ID, imageID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments imageID stays null and is passed to ImageManager as null.
        if (getArguments() != null) {
            imageID = getArguments().getString(ARG_IMAGE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_share, container, false);

        //go back button
        rootView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        final ImageView imageViewPainting = rootView.findViewById(R.id.imageViewPainting);

        animation = new AnimationDrawable();
        imageArray = ImageManager.getInstance().getTimelapseArray(imageID);
        // Spreads a fixed 180 ms total over the frames: 60 frames give (int)(180/60) = 3 ms each,
        // while 200 frames give 0.9, which truncates to 0. An empty list yields Infinity, which
        // the cast turns into Integer.MAX_VALUE, but then no frame is added.
        int duration = (int) (180.0f/imageArray.size());
        for (Bitmap image: imageArray) {
            BitmapDrawable frame = new BitmapDrawable(image); //load your image
            // Disables bitmap filtering so scaled-up frames keep sharp pixel edges instead of
            // blurring.
            frame.getPaint().setFilterBitmap(false);
            animation.addFrame(frame, duration);
        }

        imageViewPainting.setImageDrawable(animation);

        // As a one-shot, the animation stops on its last frame, the finished image, until a tap on
        // the painting restarts it.
        animation.setOneShot(true);
        animation.start();

        //save image button
        rootView.findViewById(R.id.imageViewSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before either branch, because with a permission prompt the export runs later
                // from onRequestPermissionsResult, which reads this value then.
                optionExpected = 0;
                if(!isStoragePermissionGranted()){
                    showPermissionRequestDialog();
                    isRequestingToShare = true;
                }else{
                    requestImageExport(imageArray);
                }
            }
        });


        //share on instagram button
        rootView.findViewById(R.id.imageViewInstagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionExpected = 1;
                if(!isStoragePermissionGranted()){
                    showPermissionRequestDialog();
                    isRequestingToShare = true;
                }else{
                    requestImageExport(imageArray);
                }
            }
        });

        //share other button
        rootView.findViewById(R.id.imageViewOther).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionExpected = 2;
                if(!isStoragePermissionGranted()){
                    showPermissionRequestDialog();
                    isRequestingToShare = true;
                }else{
                    requestImageExport(imageArray);
                }
            }
        });

        //restart animation touching sahre painting image
        imageViewPainting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops first because start() on a running AnimationDrawable does not rewind it to
                // frame zero.
                animation.stop();
                animation.start();
            }
        });

        //hashtag text input
        TextView hashTxtView = rootView.findViewById(R.id.tapToHashtagText);
        String hashTxt = "<font color=#333333>Tap to use the hashtag:</font> <b><font color=#726DFE>#colorbynumberapp</font></b>";
        // From API 24 the flag overload is used, with legacy mode keeping the older parsing; the
        // one-argument form covers earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            hashTxtView.setText(Html.fromHtml(hashTxt, Html.FROM_HTML_MODE_LEGACY));}
        else{
            hashTxtView.setText(Html.fromHtml(hashTxt));
        }
        hashTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only the hashtag, not the prompt text, and getSystemService may return
                // null, hence the check.
                Toast.makeText(rootView.getContext(), "Hashtag copied to clipboard", Toast.LENGTH_SHORT).show();
                ClipboardManager clipboard = (ClipboardManager) rootView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("message", "#colorbynumberapp");
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }

            }
        });

        progressLayout = rootView.findViewById(R.id.progressLayout);
        return rootView;
    }

    /**
     * The system permission prompt appears only after the user taps Ok, and the fragment's own
     * requestPermissions sends the result to this fragment's callback.
     */
    private void showPermissionRequestDialog() {
        new AlertDialog.Builder(rootView.getContext())
                .setTitle("Permission Request")
                .setMessage("In order to save or share this art on other apps, Pixel Color by Number needs permission to store the image on your device.")
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Instead of reading grantResults, the current state is re-queried. A true rationale means
        // the user declined but can be asked again; false means granted or permanently denied, and
        // the check below tells those apart.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(rootView.getContext())
                    .setTitle("Permission Denied")
                    .setMessage("Pixel Color by Number could not share or save the image on your device. Make sure to allow the access to files.")
                    .setNeutralButton("Ok", null)
                    .show();

        } else {
            if (ActivityCompat.checkSelfPermission(rootView.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // Resumes the export with the action picked before the prompt, still held in
                // optionExpected.
                requestImageExport(imageArray);
            }
            else{
                // With the permission permanently denied the system prompt will not show again, so
                // the user is sent to the app settings by hand.
                new AlertDialog.Builder(rootView.getContext())
                        .setTitle("Permission Denied")
                        .setMessage("Pixel Color by Number could not share or save the image on your device. " +
                                "\nPlease, do as it follows:" +
                                "\n1) Go to your device settings" +
                                "\n2) Then go to applications" +
                                "\n3) Tap Pixel Color by Number" +
                                "\n4) Then tap permissions" +
                                "\n5) Allow all the permissions listed" +
                                "\n6) Reopen Pixel Color by Number")
                        .setNeutralButton("Ok", null)
                        .show();
            }
        }
    }


    public boolean isStoragePermissionGranted() {
        // Below API 23 storage permission is granted at install time, so there is nothing to check
        // at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Create the image file and switch based on what the user wants to share or save files.
     */
    public void requestImageExport(List<Bitmap> imageArray) {
        // Exports the finished image flattened on a white background. If writing fails,
        // the user is told and no action runs.
        try {
            // Each action reads imageExportPath, so it is assigned before the switch, and a failed
            // write leaves any earlier value in place.
            imageExportPath = ImageManager.getInstance().createAndSaveImageFile(Utils.whiteBGImage(ImageManager.getInstance().getImageLocal(imageID)), rootView.getContext());
            switch (optionExpected) {
                case 1:
                    shareImageInstagram();
                    break;
                case 2:
                    shareImage();
                    break;
                // Any value other than 1 or 2, including the initial 0, saves to the gallery.
                default:
                    saveImageToGallery();
            }
        } catch (IOException e) {
            Toast.makeText(rootView.getContext(), "Image could not be exported", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Does nothing until an export has succeeded at least once.
     */
    private void shareImage() {
        if (imageExportPath != null)
            createShareIntent(imageExportPath);
    }

    private void shareImageInstagram() {
        if (imageExportPath != null)
            createShareIntentInstagram(imageExportPath);
    }


    private void saveImageToGallery() {
        if (imageExportPath != null) {
            addImageToGallery(imageExportPath, rootView.getContext());
            Toast.makeText(rootView.getContext(), "Image saved!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Add the image to the gallery
     *
     * @param path    image file path
     * @param context the app context
     */
    public static void addImageToGallery(final String path, Context context) {
        // Registers an already written file with MediaStore through its path in the DATA column
        // rather than copying bytes; DATE_TAKEN is the current time in milliseconds.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, path);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * Create the intent and launches the share for all the other channels different from instagram.
     */
    private void createShareIntent(String mediaPath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        File file = new File(mediaPath);
        // Wraps the file in a content URI through FileProvider, since from API 24 passing file
        // URIs to other apps throws FileUriExposedException. getUriForFile throws
        // IllegalArgumentException if the authority or path is not configured for a provider.
        Uri photoURI = FileProvider.getUriForFile(rootView.getContext(), "com.hail.unicorn.color.pixelart.provider", file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        startActivity(Intent.createChooser(shareIntent, "Share to"));
    }

    /**
     * Create the intent and launches the share specific to the instagram platform
     */
    private void createShareIntentInstagram(String mediaPath) {
        Intent shareIntentInstagram = new Intent(Intent.ACTION_SEND);
        shareIntentInstagram.setType("image/*");
        File file = new File(mediaPath);
        Uri photoURI = FileProvider.getUriForFile(rootView.getContext(), "com.hail.unicorn.color.pixelart.provider", file);
        shareIntentInstagram.putExtra(Intent.EXTRA_STREAM, photoURI);
        // Limits resolution to Instagram, and the query below confirms a matching activity exists,
        // because startActivity on an unresolvable intent throws ActivityNotFoundException.
        shareIntentInstagram.setPackage("com.instagram.android");

        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> appsInstagramList;
        appsInstagramList = pm.queryIntentActivities(shareIntentInstagram, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isInstalled = false;
        for (ResolveInfo info : appsInstagramList) {
            if (info.activityInfo.packageName.startsWith("com.instagram.android")) {
                // Targets the first match explicitly, so no chooser is shown.
                shareIntentInstagram.setClassName(info.activityInfo.packageName,
                        info.activityInfo.name);
                isInstalled = true;
                break;
            }
        }
        if (isInstalled)
            startActivity(shareIntentInstagram);
        else
            Toast.makeText(rootView.getContext(), "Instagram App is not installed", Toast.LENGTH_LONG).show();

    }
}
