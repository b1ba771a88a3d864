package com.ralvenia.color.number.pixelart.DataManagement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's store of paintings. In the app's private files, folder "paintings": the finished
 * painting of an id is "<id>.png", its timelapse frames "<id>_0.png", "<id>_1.png", ... in order.
 */
public class ImageManager {

    private static ImageManager instance = null;

    private final File paintingsDir;

    private ImageManager(Context context) {
        paintingsDir = new File(context.getFilesDir(), "paintings");
    }

    /**
     * Only the first call builds the manager; later calls are ignored.
     */
    public static void init(Context context) {
        synchronized (ImageManager.class) {
            if (instance == null) {
                instance = new ImageManager(context.getApplicationContext());
            }
        }
    }

    /**
     * Throws IllegalStateException until init() has been called.
     */
    public static ImageManager getInstance() {
        synchronized (ImageManager.class) {
            if (instance == null) {
                throw new IllegalStateException("Call init() first!");
            }
            return instance;
        }
    }

    /**
     * The finished painting, or null when none is stored under that id.
     */
    public Bitmap getImageLocal(String imageID) {
        return BitmapFactory.decodeFile(new File(paintingsDir, imageID + ".png").getPath());
    }

    /**
     * The timelapse frames in order, the last being the finished painting; empty when none is stored.
     */
    public List<Bitmap> getTimelapseArray(String imageID) {
        List<Bitmap> frames = new ArrayList<>();
        File frame;
        while ((frame = new File(paintingsDir, imageID + "_" + frames.size() + ".png")).isFile()) {
            frames.add(BitmapFactory.decodeFile(frame.getPath()));
        }
        return frames;
    }

    /**
     * Writes the image as a new PNG file in the shared Pictures folder and returns its path.
     */
    public String createAndSaveImageFile(Bitmap image, Context context) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = File.createTempFile("painting_", ".png", dir);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!image.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Could not write " + file);
            }
        }
        return file.getPath();
    }

}
