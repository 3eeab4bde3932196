package com.taobao.fleamarket.imageview.fresco;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;

/**
 * Gets an image as a bitmap from the image pipeline and tells the listener (on the main thread),
 * handing it a copy of its own.
 */
public class FrescoBitmap {

    public static void frescoBitmap(Uri uri, final BitmapLoadListener listener) {
        final String url = uri == null ? null : uri.toString();
        if (listener != null) {
            listener.onLoadingStart(url);
        }
        try {
            Fresco.getImagePipeline().fetch(uri, new ImagePipeline.Callback() {
                @Override
                public void onResult(Bitmap bitmap, Throwable failure) {
                    tell(url, bitmap, failure, listener);
                }
            });
        } catch (Throwable e) {
            tell(url, null, e, listener);
        }
    }

    private static void tell(String url, Bitmap bitmap, Throwable error, BitmapLoadListener listener) {
        if (listener == null) {
            return;
        }
        if (bitmap != null) {
            // the listener's own copy: listeners may recycle it (a user page's head does), while the
            // pipeline's picture stays shown in the views and kept in its cache
            listener.onLoadingComplete(url, bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false));
        } else {
            listener.onLoadingFailed(url, error != null ? error : new IllegalStateException("no image for " + url));
        }
    }
}
