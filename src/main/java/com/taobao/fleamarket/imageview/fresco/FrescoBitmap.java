package com.taobao.fleamarket.imageview.fresco;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;

/**
 * Gets an image as a bitmap from the image pipeline and tells the listener.
 */
public class FrescoBitmap {

    public static void frescoBitmap(Uri uri, BitmapLoadListener listener) {
        String url = uri == null ? null : uri.toString();
        if (listener != null) {
            listener.onLoadingStart(url);
        }
        Bitmap bitmap = null;
        Throwable error = null;
        try {
            bitmap = Fresco.getImagePipeline().fetchLocal(uri);
        } catch (Throwable e) {
            error = e;
        }
        if (listener == null) {
            return;
        }
        if (bitmap != null) {
            listener.onLoadingComplete(url, bitmap);
        } else {
            listener.onLoadingFailed(url, error != null ? error : new IllegalStateException("no image for " + url));
        }
    }
}
