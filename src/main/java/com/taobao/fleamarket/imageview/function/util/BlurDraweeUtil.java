/*
 * Builds the request a FishNetworkImageView's own load would make for the url at the given size,
 * with host, zoom, quality and any cached variant. It then fetches that image as a bitmap, blurs
 * it and sets the result on the view.
 */
package com.taobao.fleamarket.imageview.function.util;

import android.graphics.Bitmap;

import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.fresco.FrescoBitmap;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapBlur;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.imageview.subscriber.controller.ImageRequestConfig;
import com.taobao.fleamarket.imageview.subscriber.controller.ImageViewSubscriber;

/**
 * Shows an image blurred by the given degree in a FishNetworkImageView; the view keeps its
 * placeholder while the image cannot be had.
 */
public class BlurDraweeUtil {

    public static void builderBlurDrawee(final FishNetworkImageView view, String url, ImageSize size, final int degree) {
        // A null view or url does nothing; a null size still proceeds and asks for the original
        // picture.
        if (view == null || url == null) {
            return;
        }
        ImageRequestConfig config = new ImageRequestConfig();
        ImageViewSubscriber.imageRequestConfigBuilder(view.getContext(), config, url, size);
        FrescoBitmap.frescoBitmap(config.getRequestImageUri(), new BitmapLoadListener() {
            @Override
            public void onLoadingStart(String imageUri) {
            }

            @Override
            public void onLoadingComplete(String imageUri, Bitmap bitmap) {
                // The bitmap here is FrescoBitmap's own copy, so blurring and setting it leaves
                // the pipeline's cached picture alone; a degree of 1 or less sets the copy as it
                // is.
                view.setImageBitmap(BitmapBlur.blur(bitmap, degree));
            }

            @Override
            public void onLoadingFailed(String imageUri, Throwable cause) {
            }
        });
    }
}
