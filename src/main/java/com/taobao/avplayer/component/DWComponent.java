package com.taobao.avplayer.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One interactive component over the video, for one screen mode: a frame that is attached beside
 * or over the video and shown while its screen mode is on. Its content is a weex page; the weex
 * engine is not in this build (see WXEnvironment), so the frame is a plain stand-in and stays empty.
 */
public class DWComponent {
    private final FrameLayout mView;
    private final boolean mLandscape;

    public DWComponent(Context context, boolean landscape) {
        mView = new FrameLayout(context);
        mView.setVisibility(View.GONE);
        mLandscape = landscape;
    }

    public View getView() {
        return mView;
    }

    public void attachToParent(ViewGroup parent, FrameLayout.LayoutParams layoutParams) {
        detachFromParent();
        parent.addView(mView, layoutParams);
    }

    public void detachFromParent() {
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    /** A landscape component shows in full screen, a portrait one in the normal screen. */
    public void show(boolean animate, boolean fullScreen) {
        mView.setVisibility(mLandscape == fullScreen ? View.VISIBLE : View.GONE);
    }

    public void hide(boolean animate) {
        mView.setVisibility(View.GONE);
    }
}
