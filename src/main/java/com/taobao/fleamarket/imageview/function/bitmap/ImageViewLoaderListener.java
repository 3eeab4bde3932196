package com.taobao.fleamarket.imageview.function.bitmap;

import com.taobao.fleamarket.imageview.FishNetworkImageView;

/**
 * Told how loading a FishNetworkImageView's image goes.
 */
public interface ImageViewLoaderListener {

    void onLoadingStart(FishNetworkImageView view);

    /** width and height of the loaded image, in pixels */
    void onLoadingComplete(FishNetworkImageView view, int width, int height);

    void onLoadingFailed(FishNetworkImageView view, Throwable cause);
}
