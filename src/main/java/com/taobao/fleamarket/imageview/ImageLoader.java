package com.taobao.fleamarket.imageview;

import android.content.Context;

import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.imageview.function.util.BlurDraweeUtil;
import com.taobao.fleamarket.imageview.function.util.LocalPicDraweeUtil;
import com.taobao.fleamarket.imageview.loader.subscriber.ImageLoadSubscriber;

/**
 * Loads images into FishNetworkImageViews: a view's own loader, blurred images, and pictures of
 * this device.
 */
public class ImageLoader {

    public static ImageLoadSubscriber createSubscriber(FishNetworkImageView view) {
        return new ImageLoadSubscriber(view);
    }

    public static void loadBlurImage(FishNetworkImageView view, String url, ImageSize size, int degree) {
        BlurDraweeUtil.builderBlurDrawee(view, url, size, degree);
    }

    /** The image at url as a bitmap, told to listener. */
    public static void loadImage(Context context, String url, ImageSize size, BitmapLoadListener listener) {
        FishFrescoUtils.frescoBitmap(context, url, size, listener);
    }

    public static void loadBitmap(Context context, String url, ImageSize size, BitmapLoadListener listener) {
        FishFrescoUtils.frescoBitmap(context, url, size, listener);
    }

    /** A picture of this device, shown at width x height pixels. */
    public static void loadImage(FishNetworkImageView view, String url, int width, int height) {
        LocalPicDraweeUtil.builderLocalDrawee(view, url, width, height);
    }
}
