// Stand-in for the video ad SDK: the hooks through which the ad view has the app load frames.
package com.youdu.widget;

import android.graphics.Bitmap;

public class MraidVideoView {
    public interface ImageLoaderListener {
        void onLoadingComplete(Bitmap bitmap);
    }

    public interface XADFrameImageLoadListener {
        void onStartFrameLoad(String uri, ImageLoaderListener listener);
    }
}
