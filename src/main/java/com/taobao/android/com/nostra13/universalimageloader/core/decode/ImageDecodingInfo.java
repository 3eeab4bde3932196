package com.taobao.android.com.nostra13.universalimageloader.core.decode;

import android.graphics.BitmapFactory;

/**
 * What an image decoder needs: the cache key and uri of the image, the size it is shown at (0 for
 * any) and the decoding options.
 */
public class ImageDecodingInfo {
    private final String imageKey;
    private final String imageUri;
    private final int targetWidth;
    private final int targetHeight;
    private final BitmapFactory.Options decodingOptions;

    public ImageDecodingInfo(String imageKey, String imageUri, int targetWidth, int targetHeight,
                             BitmapFactory.Options decodingOptions) {
        this.imageKey = imageKey;
        this.imageUri = imageUri;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.decodingOptions = decodingOptions;
    }

    public String getImageKey() {
        return imageKey;
    }

    public String getImageUri() {
        return imageUri;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public BitmapFactory.Options getDecodingOptions() {
        return decodingOptions;
    }
}
