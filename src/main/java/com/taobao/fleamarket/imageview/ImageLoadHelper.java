package com.taobao.fleamarket.imageview;

import android.content.Context;

import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;

/**
 * Image loading for screens that hold no FishNetworkImageView of their own: warming the cache,
 * getting a bitmap, showing a picture of this device.
 */
public class ImageLoadHelper {

    /** Loads the image into the memory cache ahead of its showing. */
    public static void load(String url) {
        if (url != null) {
            FishFrescoUtils.prestrain(url);
        }
    }

    public static void loadBitmap(Context context, String url, ImageSize size, BitmapLoadListener listener) {
        ImageLoader.loadBitmap(context, url, size, listener);
    }

    public static void loadImage(FishNetworkImageView view, String url, int width, int height) {
        ImageLoader.loadImage(view, url, width, height);
    }
}
