package com.ralvenia.color.number.pixelart;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here (not part of the test run): copies the files of
 * the folder -Dpaintings into ImageManager's folder, starts MainActivity as Android does with the
 * painting id -Did, and saves a screenshot to -Dscreenshot (screenshot.png by default).
 */
@RunWith(RobolectricTestRunner.class)
public class Preview {

    @Test
    public void start() throws Exception {
        File paintings = new File(RuntimeEnvironment.getApplication().getFilesDir(), "paintings");
        paintings.mkdirs();
        for (File file : new File(System.getProperty("paintings")).listFiles()) {
            Files.copy(file.toPath(), new File(paintings, file.getName()).toPath());
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(MainActivity.EXTRA_IMAGE_ID, System.getProperty("id"));
        View screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get().getWindow().getDecorView();
        // The timelapse plays once and rests on the finished painting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream(System.getProperty("screenshot", "screenshot.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

}
