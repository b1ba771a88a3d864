package com.ralvenia.color.number.pixelart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    private MainActivity activity;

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

    @Before
    public void storePainting() throws Exception {
        Bitmap painting = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        painting.setPixel(0, 0, Color.RED);
        store("p", painting);
        store("p_0", Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888));
        store("p_1", painting);
    }

    @Test
    public void timelapsePlaysOnceAndReplaysOnTap() {
        start("p");
        ImageView view = activity.findViewById(R.id.imageViewPainting);
        AnimationDrawable animation = (AnimationDrawable) view.getDrawable();
        assertEquals(2, animation.getNumberOfFrames());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(animation.isOneShot());
        assertSame(animation.getFrame(1), animation.getCurrent());
        view.performClick();
        assertSame(animation.getFrame(0), animation.getCurrent());
    }
}
