/*
 * Forwards every scroll change of this horizontal scroll view, after the base class has handled
 * it, to one optional listener along with the new and old offsets.
 */
package com.taobao.fleamarket.activity.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells a listener when it scrolls, so that another tab strip can
 * follow it.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private OnScrollChangedListener mScrollChangedListener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollChangedListener(OnScrollChangedListener listener) {
        // Holds one listener at a time: a new one replaces the old, and null stops the forwarding.
        mScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base call comes first, so the view's own scroll handling is done before the listener
        // reacts.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangedListener != null) {
            mScrollChangedListener.onHorizontalScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onHorizontalScrollChanged(int l, int t, int oldl, int oldt);
    }
}
