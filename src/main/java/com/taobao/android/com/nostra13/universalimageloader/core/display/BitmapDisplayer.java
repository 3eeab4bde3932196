/*
 * Contract for showing a bitmap in an ImageView and returning a bitmap.
 */
package com.taobao.android.com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 *  Bitmap 显示接口
 */
public interface BitmapDisplayer {

    Bitmap display(Bitmap bitmap, ImageView imageView);
}
