package com.taobao.fleamarket.ui.photoview;

import android.view.View;

/**
 * What the app's photo views report to.
 */
public class PhotoViewAttacher {
    public interface OnPhotoTapListener {
        /** x and y are the tap's place on the photo, each from 0 to 1. */
        void onPhotoTap(View view, float x, float y);
    }
}
