package com.taobao.fleamarket.imageview.function.bitmap;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: shrinks it by the degree and stretches it back with filtering, so that each
 * pixel becomes the mean of about degree x degree neighbours.
 */
public class BitmapBlur {

    public static Bitmap blur(Bitmap source, int degree) {
        if (source == null || degree <= 1) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / degree), Math.max(1, h / degree), true);
        return Bitmap.createScaledBitmap(small, w, h, true);
    }
}
