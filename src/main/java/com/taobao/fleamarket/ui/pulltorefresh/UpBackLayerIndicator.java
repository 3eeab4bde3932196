/*
 * Drives a pull-up refresh indicator layer. It binds its child views from the inflated layout. As
 * the user pulls, it moves the center content and fish and switches between pull and release
 * prompts, then tells the owning PullToUpRefreshView whether to refresh. onViewCreated must run
 * before any other callback, since they all use the bound views. The overThreshold flag written by
 * onPulled decides what onPullRelease does, and refresh completion releases the parent only after
 * a two-stage fish animation ends.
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

public class UpBackLayerIndicator {

    private PullToUpRefreshView mPullToRefreshView;
    private TextView mCenterText;
    private ImageView mCenterLoading;
    private View mCenterContent;
    private FishIndicator mFish;
    /**
     * Written by onPulled and read by onPullRelease; true when the last pull distance exceeded the
     * center content height.
     */
    private boolean overThreshold = false;

    public UpBackLayerIndicator() {

    }

    public int getIndicatorLayoutId() {
        return R.layout.up_back_layer;
    }

    public void onViewCreated(PullToUpRefreshView pullToRefreshView, View view) {
        // On null input no field is assigned, so every view field stays unset.
        if (pullToRefreshView == null || view == null) return;
        mPullToRefreshView = pullToRefreshView;
        mCenterText = (TextView) view.findViewById(R.id.center_text);
        mCenterLoading = (ImageView) view.findViewById(R.id.center_loading);
        mCenterContent = view.findViewById(R.id.center_content);
        mFish = (FishIndicator) view.findViewById(R.id.fish);
    }

    public boolean showHeaderView() {
        return false;
    }

    public boolean hideHeaderView() {
        return false;
    }

    public void onPulled(float startY) {
        // The threshold is the center content's current height. Example: height 100 and startY
        // -130 give abs 130 and extra 30, so content and fish shift up 30 and the release prompt
        // shows; startY -80 keeps the pull prompt and puts the fish to sleep.
        int thresHold = mCenterContent.getHeight();
        float abs = Math.abs(startY);
        if (abs > thresHold) {   //  超过阈值
            int extra = (int) (abs - thresHold);
            mCenterContent.setTranslationY(-extra);
            mFish.setTranslationY(-extra);
            setReleaseText();
            mFish.awake();
            overThreshold = true;
        } else {     // 还没有超过阈值
            setPullText();
            mFish.sleep();
            overThreshold = false;
        }
    }

    public void onPullRelease() {
        // Over the threshold, the height goes to releaseToRefresh; otherwise the parent gets a
        // plain release.
        int thresHold = mCenterContent.getHeight();
        if (overThreshold) {
            mPullToRefreshView.releaseToRefresh(thresHold);
        } else {
            mPullToRefreshView.release();
        }
    }

    public void release(int startY) {
        int thresHold = mCenterContent.getHeight();
        // Acts only for an upward offset at least the threshold away. move = startY + height, e.g.
        // -130 + 100 = -30, which matches the -extra offset that onPulled sets for the same
        // distance.
        if (startY < 0 && (Math.abs(startY) >= thresHold)) {
            int move = startY + thresHold;
            Log.d("", "back layer indicator release : " + move);
            mCenterContent.setTranslationY(move);
            mFish.setTranslationY(move);
        }
    }

    public void onRefreshStarted() {
        // Shows and starts the loading animation and puts the fish in its cute state before
        // notifying the parent.
        setLoading(true);
        mFish.cute();
        mPullToRefreshView.onRefreshStarted();
    }

    public void onRefreshComplete(final OnRefreshCompleteListener listener) {
        // Chains two translations on the fish: 300 ms up 18 pixels, then 600 ms from there to 180
        // below. Views are hidden and the parent released with the listener only when the second
        // one ends, so the listener waits for the whole sequence.
        TranslateAnimation topAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -18.0f);
        topAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        topAnimation.setDuration(300L);
        topAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                TranslateAnimation lowAnimation = new TranslateAnimation(0.0f, 0.0f, -18.0f, 180.0f);
                lowAnimation.setInterpolator(new DecelerateInterpolator());
                lowAnimation.setDuration(600L);
                lowAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mFish.setVisibility(View.GONE);
                        setLoading(false);
                        mPullToRefreshView.release(listener);
                    }
                });
                mFish.startAnimation(lowAnimation);
            }
        });
        // The cute state is stopped before the fish's own translation starts.
        mFish.stopCute();
        mFish.startAnimation(topAnimation);
    }

    public void onPullStarted() {
        mCenterText.setVisibility(View.VISIBLE);
        mFish.setVisibility(View.VISIBLE);
    }

    public void onReset() {
        // Hides all three views; onPullStarted makes the text and fish visible again, but not the
        // loading image.
        mCenterText.setVisibility(View.GONE);
        mCenterLoading.setVisibility(View.GONE);
        mFish.setVisibility(View.GONE);
    }

    public void setPullText() {
        // Visibility is changed only when it differs from the wanted state.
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
     * Always shows the loading image and hides the text; fadeIn only picks whether the frame
     * animation of the loading image's background starts or stops.
     */
    public void setLoading(boolean fadeIn) {
        if (mCenterLoading.getVisibility() != View.VISIBLE) {
            mCenterLoading.setVisibility(View.VISIBLE);
        }
        if (mCenterText.getVisibility() != View.GONE) {
            mCenterText.setVisibility(View.GONE);
        }
        Drawable drawable = mCenterLoading.getBackground();
        // Only an AnimationDrawable background is started or stopped; any other background is left
        // as it is.
        if (drawable != null && drawable instanceof AnimationDrawable) {
            if (fadeIn) {
                ((AnimationDrawable) drawable).start();
            } else {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }
}
