// Stand-in for the photo-zoom library: the tap listener that zoomable photo views report to.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {
    public interface OnPhotoTapListener {
        /** x and y are the tap's place on the photo, each from 0 to 1. */
        void onPhotoTap(View view, float x, float y);
    }
}
