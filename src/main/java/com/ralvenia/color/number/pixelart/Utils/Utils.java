package com.ralvenia.color.number.pixelart.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class Utils {

    /**
     * The image flattened on white, same size: transparent pixels become white.
     */
    public static Bitmap whiteBGImage(Bitmap image) {
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(image, 0, 0, null);
        return result;
    }

}
