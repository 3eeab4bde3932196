package com.taobao.android.com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 加载图片过程的监听者
 */
public interface ImageLoadingListener {
    /**
     * 开始加载时候调用
     */
    void onLoadingStarted(String imageUri, View view);
    /**
     * 加载失败的时候调用
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);
    /**
     * 加载完毕的时候调用
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
    /**
     * 取消加载的时候调用
     */
    void onLoadingCancelled(String imageUri, View view);
}
