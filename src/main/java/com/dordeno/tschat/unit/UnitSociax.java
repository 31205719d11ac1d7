package com.dordeno.tschat.unit;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helper of the chat module.
 */
public class UnitSociax {

    /**
     * A copy of the bitmap scaled by the same factor in both directions, e.g. 0.6f turns a
     * 100x50 bitmap into 60x30. The source bitmap is left as it is.
     */
    public static Bitmap scale2Bitmap(float scale, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
