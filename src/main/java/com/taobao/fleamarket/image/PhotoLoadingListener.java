package com.taobao.fleamarket.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told how loading a photo of this device into a view goes.
 */
public interface PhotoLoadingListener {

    void onLoadingStarted(String imagePath, View view);

    void onLoadingFailed(String imagePath, View view, Throwable e);

    void onLoadingComplete(String imagePath, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imagePath, View view);
}
