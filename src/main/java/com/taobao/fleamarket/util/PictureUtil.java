package com.taobao.fleamarket.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A photo of this device made ready for upload.
 */
public class PictureUtil {

    /** The longer side, in pixels, a photo is reduced to before upload. */
    public static final int MAX_SIDE = 1280;
    public static final int QUALITY = 80;

    /** The photo at path as JPEG bytes, reduced to MAX_SIDE; empty when it cannot be read. */
    public static byte[] bitmapToString(String path) {
        Bitmap bitmap = BitmapUtil.decodeBitmap(path, MAX_SIDE);
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        return out.toByteArray();
    }
}
