package com.taobao.fleamarket.ui.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A full-screen photo, fitted to the view, that reports taps with their place on the photo.
 */
public class FleamarketPhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener mListener;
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
                    mListener.onPhotoTap(v, mDownX / Math.max(1, getWidth()), mDownY / Math.max(1, getHeight()));
                }
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        }
        return super.onTouchEvent(event);
    }
}
