/*
 * Shows an image fitted into the view and, on a click, reports where the press fell on the drawn
 * image as fractions of its width and height. onTouchEvent records each press point. The click
 * listener set in the constructor maps the drawable's bounds through the image matrix to find the
 * image's rectangle in the view.
 */
package com.taobao.fleamarket.ui.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A full-screen photo, fitted to the view, that reports taps with their place on the photo.
 */
public class FleamarketPhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener mListener;
    /**
     * Press point of the latest ACTION_DOWN, read when the click arrives.
     */
    private float mDownX, mDownY;

    public FleamarketPhotoView(Context context) {
        this(context, null);
    }

    public FleamarketPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Without a drawable of known size, the whole view counts as the image.
                    RectF r = new RectF(0, 0, getWidth(), getHeight());
                    Drawable d = getDrawable();
                    if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
                        r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        // The image matrix maps drawable pixels into the content area, and the
                        // padding offset gives view coordinates. Example: a 100x50 drawable in a
                        // 200x200 view without padding is scaled by 2 to 200x100 at top 50, so a
                        // press at (50, 100) reports (0.25, 0.5).
                        getImageMatrix().mapRect(r);
                        r.offset(getPaddingLeft(), getPaddingTop());
                    }
                    // Presses on the margins outside the image are not reported.
                    if (r.contains(mDownX, mDownY)) {
                        mListener.onPhotoTap(v, (mDownX - r.left) / r.width(), (mDownY - r.top) / r.height());
                    }
                }
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The point is only recorded; the event then goes on to ImageView, which produces the
        // click.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        }
        return super.onTouchEvent(event);
    }
}
