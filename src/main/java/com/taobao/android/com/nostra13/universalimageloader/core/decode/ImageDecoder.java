package com.taobao.android.com.nostra13.universalimageloader.core.decode;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 根据图片信息对象进行图片的解码
 */
public interface ImageDecoder {
    /**
     * 解码图片
     */
    Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
