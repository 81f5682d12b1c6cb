package com.mitanor.sketchphotoeditor.Utils;

import android.graphics.BitmapFactory;

/**
 * Helpers for decoding large pictures at a reduced size.
 */
public class BitmapUtils {

    /**
     * Returns the largest power of two that, used as inSampleSize, still decodes both sides at
     * or above the requested ones. The options must hold the bounds from an
     * inJustDecodeBounds pass.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        // At least one pixel is kept, so a zero request cannot make the loop run forever.
        int minWidth = Math.max(reqWidth, 1);
        int minHeight = Math.max(reqHeight, 1);
        int inSampleSize = 1;
        while (width / (inSampleSize * 2) >= minWidth && height / (inSampleSize * 2) >= minHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
