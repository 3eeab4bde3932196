/*
 * A FrameLayout that passes every size change, after the framework's own handling, to at most one
 * listener, together with itself and the new and old sizes.
 */
package com.taobao.taorecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that tells a listener when its size changes.
 */
public class SizeChangedNotifier extends FrameLayout {

    /** Told the new and old size. */
    public interface Listener {
        void onSizeChanged(View view, int w, int h, int oldw, int oldh);
    }

    private Listener mListener;

    public SizeChangedNotifier(Context context) {
        super(context);
    }

    public SizeChangedNotifier(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(Listener listener) {
        // Only one listener is held: a later call replaces it, and null stops the notices.
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The null check lets the view lay out before any listener is set.
        if (mListener != null) {
            mListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }
}
