/*
 * Contract for turning one bitmap into another and returning the result.
 */
package com.taobao.android.com.nostra13.universalimageloader.core.process;

import android.graphics.Bitmap;

/**
 * 对Bitmap处理的接口
 */
public interface BitmapProcessor {

    Bitmap process(Bitmap bitmap);
}
