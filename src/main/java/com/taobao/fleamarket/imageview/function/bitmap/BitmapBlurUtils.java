/*
 * Forwards to BitmapBlur.blur, so a null source or a degree of 1 or less comes back unchanged.
 */
package com.taobao.fleamarket.imageview.function.bitmap;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap; see BitmapBlur.
 */
public class BitmapBlurUtils {

    public static Bitmap blur(Bitmap source, int degree) {
        return BitmapBlur.blur(source, degree);
    }
}
