package com.taobao.taolive.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The live room's root layout; tells its listener when the soft keyboard opens or closes, seen as
 * the layout losing or getting back more than a quarter of its height.
 */
public class TaoLiveKeyboardLayout extends FrameLayout {

    /** Hears the keyboard open (true) or close (false). */
    public interface OnKeyboardChangedListener {
        void onKeyboadChanged(boolean show);
    }

    private OnKeyboardChangedListener mListener;
    private boolean mKeyboardShown;

    public TaoLiveKeyboardLayout(Context context) {
        super(context);
    }

    public TaoLiveKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardShowListener(OnKeyboardChangedListener listener) {
        mListener = listener;
    }

    public void removeOnKeyboardShowListener() {
        mListener = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh <= 0 || w != oldw) {
            return;
        }
        int threshold = getRootView().getHeight() / 4;
        boolean shown = mKeyboardShown;
        if (oldh - h > threshold) {
            shown = true;
        } else if (h - oldh > threshold) {
            shown = false;
        }
        if (shown != mKeyboardShown) {
            mKeyboardShown = shown;
            if (mListener != null) {
                mListener.onKeyboadChanged(shown);
            }
        }
    }
}
