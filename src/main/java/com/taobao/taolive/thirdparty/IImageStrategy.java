package com.taobao.taolive.thirdparty;

import android.widget.ImageView;

/**
 * Image loading that the host app supplies.
 */
public interface IImageStrategy {
    void loadImage(ImageView imageView, String url);

    String getHeadPicUrl(String userId);
}
