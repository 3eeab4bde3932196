/*
 * Handler that, on any message, slides a given view up into place from 60dp below over 500 ms. It
 * does nothing if the view is still mid-animation or if the caller has set a non-zero state.
 * Messages posted to it trigger the appearance, and setState switches it off or back on.
 */
package com.taobao.fleamarket.ponds.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.taobao.fleamarket.util.DensityUtil;

public class DelayAppearHandler extends Handler {

    private View mAppearView;

    /**
     * Only 0 lets handleMessage start the animation; any other value blocks it.
     */
    private int mState = 0;

    public void setState(int state){
        mState = state;
    }

    public int getState(){
        return mState;
    }

    public DelayAppearHandler(View appearView){
        mAppearView = appearView;
    }

    public View getAppearView() {
        return mAppearView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Runs only when no animation is attached or the attached one has ended, so repeated
        // messages do not restart a slide already in progress.
        if ((getAppearView().getAnimation() != null && getAppearView().getAnimation().hasEnded()
                || getAppearView().getAnimation() == null) && getState() == 0) {
              int yoffset = DensityUtil.dip2px(getAppearView().getContext(), 60);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, yoffset, 0);
            translateAnimation.setDuration(500);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    getAppearView().setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Hidden first so the view is not drawn at its final spot before the slide begins;
            // onAnimationStart makes it visible again.
            getAppearView().setVisibility(View.INVISIBLE);
            getAppearView().startAnimation(translateAnimation);
        }
    }
}
