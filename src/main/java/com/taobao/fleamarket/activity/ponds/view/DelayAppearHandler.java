/*
 * Slides a view up into place when a message arrives, but only while its state is 0 and no earlier
 * animation on the view is still running. Each accepted message builds a 500 ms translate
 * animation that starts 60 dip below the final position. The view is hidden first and made visible
 * when the animation starts.
 */
package com.taobao.fleamarket.activity.ponds.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.taobao.fleamarket.util.DensityUtil;

public class DelayAppearHandler extends Handler {
	/**
	 * Only 0 lets a message start the animation; any other value set through setState makes
	 * handleMessage do nothing.
	 */
	private int mState = 0;
	private View mAppearView = null;

	public DelayAppearHandler(View appearView) {
		mAppearView = appearView;
	}

	public void setState(int state) {
		mState = state;
	}

	public int getState() {
		return mState;
	}

	public View getAppearView() {
		return mAppearView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A message that arrives while an animation is still running is dropped, so repeated
		// messages don't restart the slide.
		if (getAppearView().getAnimation() == null
				|| getAppearView().getAnimation().hasEnded()) {
			if (getState() == 0) {
				int yoffset = DensityUtil.dip2px(getAppearView().getContext(),
						60);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, 0, yoffset, 0);
				translateAnimation.setDuration(500);
				translateAnimation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								getAppearView().setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

							}
						});
				// Hiding the view before the start keeps it from showing at its final spot until
				// the start listener makes it visible again.
				getAppearView().setVisibility(View.INVISIBLE);
				getAppearView().startAnimation(translateAnimation);
			}
		}
	}

}
