package com.taobao.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /**
     * The picture at path decoded at a power-of-two reduction whose longer side is at most bound;
     * null when the file can't be decoded.
     */
    public static Bitmap getScaleBitmap(String path, int bound) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (bound > 0 && Math.max(options.outWidth, options.outHeight) / sample > bound) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
