/*
 * Gives a public way to make an ImageViewSubscriber, whose own constructor is protected;
 * ImageLoader.createSubscriber uses it.
 */
package com.taobao.fleamarket.imageview.loader.subscriber;

import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.subscriber.controller.ImageViewSubscriber;

/**
 * The loader of one FishNetworkImageView's images; see ImageViewSubscriber.
 */
public class ImageLoadSubscriber extends ImageViewSubscriber {

    public ImageLoadSubscriber(FishNetworkImageView imageView) {
        super(imageView);
    }
}
