package com.taobao.fleamarket.imageview.function.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.taobao.fleamarket.imageview.FishNetworkImageView;

/**
 * Shows a picture of this device (a path or a file uri) in a FishNetworkImageView.
 */
public class LocalPicDraweeUtil {

    /** scaleW and scaleH: the size, in pixels, the picture is shown at (the view's layout keeps it). */
    public static void builderLocalDrawee(FishNetworkImageView view, String filePath, int scaleW, int scaleH) {
        if (view == null || filePath == null) {
            return;
        }
        Uri uri = filePath.startsWith("/") ? Uri.parse("file://" + filePath) : Uri.parse(filePath);
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build())
                .build());
    }
}
