/*
 * Displayer that leaves the ImageView untouched and returns exactly the bitmap it was given.
 */
package com.taobao.android.com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 假的Bitmap展示器
 * 只起一个占位作用
 */
public final class FakeBitmapDisplayer implements BitmapDisplayer {

    @Override
    public Bitmap display(Bitmap bitmap, ImageView imageView) {
        return bitmap;
    }
}
