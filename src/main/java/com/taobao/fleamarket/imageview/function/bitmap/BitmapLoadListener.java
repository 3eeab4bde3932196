package com.taobao.fleamarket.imageview.function.bitmap;

import android.graphics.Bitmap;

/**
 * Told how loading an image as a bitmap goes.
 */
public interface BitmapLoadListener {

    void onLoadingStart(String imageUri);

    void onLoadingComplete(String imageUri, Bitmap bitmap);

    void onLoadingFailed(String imageUri, Throwable cause);
}
