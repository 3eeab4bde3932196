package com.taobao.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers for pictures on the device.
 */
public class ImageUtils {

    /**
     * The picture at path, its longer side scaled down to at most bound (a bound of 0 or less keeps
     * its size); null when the file can't be decoded.
     */
    public static Bitmap getScaleBitmap(String path, int bound) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= 0) {
            return null;
        }
        int sample = 1;
        while (bound > 0 && side / (sample * 2) >= bound) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || bound <= 0 || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= bound) {
            return bitmap;
        }
        float scale = (float) bound / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
