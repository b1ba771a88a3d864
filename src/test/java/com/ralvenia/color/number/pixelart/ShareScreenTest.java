/*
 * Drives MainActivity's share screen under Robolectric against a stored painting p and its
 * two-frame timelapse. It checks the animation, back, save, sharing, the hashtag copy and the
 * storage-permission flow. Helpers write PNGs into ImageManager's paintings folder, start the
 * Activity with an image id, click views and read the latest AlertDialog. answerPermission plays
 * both the app's explanation dialog and Android's request, then feeds the result back to the
 * Activity.
 */
package com.ralvenia.color.number.pixelart;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class ShareScreenTest extends FreshProcess {

    /**
     * Set by start(); each test calls start() before any click or view lookup.
     */
    private MainActivity activity;

    /**
     * Names follow ImageManager's layout: id.png holds the finished painting and id_n.png holds
     * frame n.
     */
    private static void store(String name, Bitmap bitmap) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "paintings");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void start(String id) {
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.EXTRA_IMAGE_ID, id)).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        // The support-library AlertDialog keeps its title in the appcompat alertTitle view.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Shows the "Permission Request" dialog through the button, presses Ok and answers Android's request. */
    private void answerPermission(int button, boolean granted) {
        click(button);
        assertEquals("Permission Request", title(latestDialog()));
        // The dialog's Ok is its neutral button. Idling the main looper lets the permission
        // request it triggers be recorded.
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        if (granted) {
            // Robolectric reports the permission as held only once it is granted on the
            // application shadow, so the Activity's own check matches the answer.
            shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        }
        // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted ? 0 : -1});
    }

    @Before
    public void storePainting() throws Exception {
        // A 2x1 painting whose left pixel is red and whose right pixel stays transparent, so
        // saving can show the white fill.
        Bitmap painting = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        painting.setPixel(0, 0, Color.RED);
        store("p", painting);
        // Frame 0 is fully transparent and frame 1 equals the finished painting, which makes a
        // two-frame timelapse.
        store("p_0", Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888));
        store("p_1", painting);
    }

    @Test
    public void timelapsePlaysOnceAndReplaysOnTap() {
        start("p");
        ImageView view = activity.findViewById(R.id.imageViewPainting);
        AnimationDrawable animation = (AnimationDrawable) view.getDrawable();
        assertEquals(2, animation.getNumberOfFrames());
        // One second of main-looper time lets the one-shot animation reach its last frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(animation.isOneShot());
        assertSame(animation.getFrame(1), animation.getCurrent());
        view.performClick();
        assertSame(animation.getFrame(0), animation.getCurrent());
    }

    @Test
    public void unknownPaintingShowsEmptyAnimation() {
        // No file exists for this id, so the timelapse list is empty and the animation has no
        // frames.
        start("none");
        ImageView view = activity.findViewById(R.id.imageViewPainting);
        assertEquals(0, ((AnimationDrawable) view.getDrawable()).getNumberOfFrames());
    }

    @Test
    public void backLeavesTheScreen() {
        start("p");
        click(R.id.imageViewBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesPaintingOnWhiteToGallery() {
        // Granting the permission up front skips the dialogs, so the click saves at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        start("p");
        click(R.id.imageViewSave);
        assertEquals("Image saved!", ShadowToast.getTextOfLatestToast());
        // The saved file is registered with MediaStore, and its DATA column holds the path of the
        // written PNG.
        ShadowContentResolver.InsertStatement row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        Bitmap saved = BitmapFactory.decodeFile(row.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(Color.RED, saved.getPixel(0, 0));
        // The transparent right pixel comes out white, so the image was flattened on white before
        // it was saved.
        assertEquals(Color.WHITE, saved.getPixel(1, 0));
    }

    @Test
    public void instagramNeedsTheApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        start("p");
        // No app answers the share intent yet, so a toast appears and nothing is started.
        click(R.id.imageViewInstagram);
        assertEquals("Instagram App is not installed", ShadowToast.getTextOfLatestToast());

        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.share.ShareHandler");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        // Registers an Activity that accepts ACTION_SEND of images under the expected package and
        // class; the next click then starts it directly with the image attached.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(instagram);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(instagram, filter);
        click(R.id.imageViewInstagram);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(instagram, started.getComponent());
        assertNotNull(started.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void hashtagIsCopied() {
        start("p");
        TextView hashtag = activity.findViewById(R.id.tapToHashtagText);
        assertEquals("Tap to use the hashtag: #colorbynumberapp", hashtag.getText().toString());
        hashtag.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#colorbynumberapp", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("Hashtag copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedPermissionRunsTheChosenShare() {
        start("p");
        // Sharing to other apps also needs the storage permission, and once it is granted the
        // share goes ahead with no further click.
        answerPermission(R.id.imageViewOther, true);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share to", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image was written to the shared Pictures folder, and the Uri exposes it through the
        // FileProvider's pictures root instead of as a file path.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/" + uri.getLastPathSegment()).isFile());
        assertEquals("content://com.hail.unicorn.color.pixelart.provider/pictures/" + uri.getLastPathSegment(), uri.toString());
    }

    @Test
    public void deniedPermissionShowsMatchingDialog() {
        start("p");
        // With no rationale flag set, Android will not ask again, so the dialog points to the
        // device settings.
        answerPermission(R.id.imageViewSave, false);
        assertEquals("Permission Denied", title(latestDialog()));
        assertTrue(((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString().contains("Go to your device settings"));

        // Once a rationale is allowed, the denial dialog asks instead for access to files.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        answerPermission(R.id.imageViewSave, false);
        assertTrue(((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString().endsWith("allow the access to files."));
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }
}
