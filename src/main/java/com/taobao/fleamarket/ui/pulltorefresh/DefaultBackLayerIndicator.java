/*
 * Back-layer indicator for PullToRefreshView that moves a center content view and a fish view with
 * the pull and switches the prompt text as the pull crosses a threshold. On release it asks the
 * view either to refresh or to spring back. onViewCreated must run first, because every other
 * method uses the views it binds. onPulled records whether the last pull passed the threshold, and
 * onPullRelease reads that flag. After a refresh, a two-step fish animation runs before the view
 * is released with the caller's listener.
 */
package com.taobao.fleamarket.ui.pulltorefresh;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshCompleteListener;

public class DefaultBackLayerIndicator extends BackLayerIndicator {


    protected PullToRefreshView mPullToRefreshView;
    protected TextView mCenterText;
    protected ImageView mCenterLoading;
    protected View mCenterContent;
    /**
     * Written by onPulled and read by onPullRelease to choose between refreshing and a plain
     * release.
     */
    private boolean overThreshold = false;

    public int getIndicatorLayoutId() {
        return R.layout.default_back_layer;
    }
    
    protected FishIndicator mFish;

    @Override
    public void onViewCreated(PullToRefreshView pullToRefreshView, View indicatorView) {
        // If either argument is null, the fields stay unset, and later callbacks dereference them
        // without checks.
        if (pullToRefreshView == null || indicatorView == null) return;
        mPullToRefreshView = pullToRefreshView;
        mCenterText = (TextView) indicatorView.findViewById(R.id.center_text);
        mCenterLoading = (ImageView) indicatorView.findViewById(R.id.center_loading);
        mCenterContent = indicatorView.findViewById(R.id.center_content);
        mFish = (FishIndicator) indicatorView.findViewById(R.id.fish);
    }

    @Override
    public void onPulled(float distance) {
        int threshold = getThreshold();
        // Example: with threshold 60 and distance 100, the offset is 40, so the content and fish
        // move down 40 px, the release prompt shows and the fish wakes. A distance of exactly 60
        // is not greater, so the pull prompt shows and the fish sleeps.
        if (distance > threshold) {
            int offset = (int) (distance - threshold);
            mCenterContent.setTranslationY(offset);
            mFish.setTranslationY(offset);
            onIndicatorImageMoved(offset);
            setReleaseText();
            mFish.awake();
            overThreshold = true;
        } else {
            setPullText();
            mFish.sleep();
            overThreshold = false;
        }
    }

    @Override
    public void onPullRelease() {
        int threshold = getThreshold();
        
        // Uses the flag from the most recent onPulled instead of checking the distance again.
        if(overThreshold) {
            mPullToRefreshView.releaseToRefresh(threshold);
        } else {
            mPullToRefreshView.release();
        }
    }

    
    @Override
    public void release(int distance) {
        int threshold = getThreshold();
        // Uses >= where onPulled uses >, so a distance equal to the threshold sets the offset back
        // to 0. Distances below the threshold leave the current translation unchanged.
        if (distance >= threshold) {
            int offset = distance - threshold;
            Log.d("","back layer indicator release : " + offset);
            mCenterContent.setTranslationY(offset);
            mFish.setTranslationY(offset);
            onIndicatorImageMoved(offset);
        }
    }

    @Override
    public void onRefreshStarted() {
        // The loading animation and the fish's cute state start before the view is told that
        // refreshing began.
        setLoading(true);
        mFish.cute();
        mPullToRefreshView.onRefreshStarted();
    }

    @Override
    public void onRefreshComplete(final OnRefreshCompleteListener listener) {
        // The fish first jumps up 18 px over 300 ms. When that ends, it moves from -18 to 180 over
        // 600 ms. Only after both do the fish hide, the loading stop and the view release with the
        // listener, so the listener waits at least about 900 ms.
        TranslateAnimation jump = new TranslateAnimation(0, 0, 0, -18);
        jump.setInterpolator(new AccelerateDecelerateInterpolator());
        jump.setDuration(300);
        jump.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation escape = new TranslateAnimation(0, 0, -18, 180);
                escape.setInterpolator(new DecelerateInterpolator());
                escape.setDuration(600);
                escape.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mFish.setVisibility(View.GONE);
                        setLoading(false);
                        mPullToRefreshView.release(listener);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }


                });
                mFish.startAnimation(escape);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Ends the cute state started in onRefreshStarted before the jump plays.
        mFish.stopCute();
        mFish.startAnimation(jump);

    }

    @Override
    public void onPullStarted() {
        mCenterText.setVisibility(View.VISIBLE);
        mFish.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReset() {
        mCenterText.setVisibility(View.GONE);
        mCenterLoading.setVisibility(View.GONE);
        mFish.setVisibility(View.GONE);
    }

    /**
     * Receives the same offset that was applied as translation, after the views have been moved.
     */
    protected void onIndicatorImageMoved(float distance) {
        // overriding this allows subclasses to animate the image movement
    }


    /**
     * The visibility checks skip setVisibility calls when the state already matches.
     */
    public void setPullText() {
        if (mCenterLoading.getVisibility() != View.GONE) {
            mCenterLoading.setVisibility(View.GONE);
        }
        if (mCenterText.getVisibility() != View.VISIBLE) {
            mCenterText.setVisibility(View.VISIBLE);
        }
        mCenterText.setText("下拉捞鱼");
    }

    public void setReleaseText() {
        if (mCenterLoading.getVisibility() != View.GONE) {
            mCenterLoading.setVisibility(View.GONE);
        }
        if (mCenterText.getVisibility() != View.VISIBLE) {
            mCenterText.setVisibility(View.VISIBLE);
        }
        mCenterText.setText("松开看看");
    }

    /**
     * Even with false, the loading view stays visible and the text hidden; only the animation
     * stops. onReset is what hides the loading view.
     */
    public void setLoading(boolean isLoading) {
        if (mCenterLoading.getVisibility() != View.VISIBLE) {
            mCenterLoading.setVisibility(View.VISIBLE);
        }
        if (mCenterText.getVisibility() != View.GONE) {
            mCenterText.setVisibility(View.GONE);
        }
        Drawable imgFishRound = mCenterLoading.getBackground();
        // If the background is not an AnimationDrawable, only the visibility changes.
        if (imgFishRound != null && imgFishRound instanceof AnimationDrawable) {//loading动画
            if (isLoading) {
                ((AnimationDrawable) imgFishRound).start();
            } else {
                ((AnimationDrawable) imgFishRound).stop();
            }
        }
    }

    /**
     * The threshold is the content's current height, so it is 0 before layout, and then any
     * positive pull counts as over the threshold.
     */
    public int getThreshold() {
        return mCenterContent.getHeight();
    }


}
