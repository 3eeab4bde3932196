package com.taobao.fleamarket.imageview.function.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.taobao.fleamarket.imageview.FishNetworkImageView;

/**
 * Shows an animated image (e.g. a gif) in a FishNetworkImageView, playing it once it is shown.
 */
public class AnimationDraweeUtil {

    public static void builderAnimationDrawee(FishNetworkImageView view, String url) {
        if (url == null) {
            return;
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build())
                .setAutoPlayAnimations(true)
                .build());
    }
}
