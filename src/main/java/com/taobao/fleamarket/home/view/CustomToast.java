/*
 * A FrameLayout that shows one message at a time in a rounded, shaded text bubble. showToast posts
 * the work to the view's queue, and showToastSafety drops the call if a toast is already showing.
 * Otherwise it fades the bubble in while sliding it up from one own-height below, then waits 1800
 * ms after that animation ends. onOver then slides it up by its height while fading out, hides the
 * view and clears mIsShowing so the next message can appear.
 */
package com.taobao.fleamarket.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ui.widget.FishTextView;

public class CustomToast extends FrameLayout {

    /**
     * Used both as the text size passed to setTextSize and as every corner radius of the bubble
     * background.
     */
    public static final float ROUND = 16f;
    /**
     * Length in ms of each entry and exit animation, so one toast lasts 512 + 1800 + 512 = 2824
     * ms.
     */
    public static final long DUR = 512;

    /**
     * True from the start of a toast until its exit animation ends; a showToast arriving in that
     * window is dropped, not queued.
     */
    private volatile boolean mIsShowing = false;
    private FishTextView mTextView;

    public CustomToast(Context context) {
        super(context);
        init();
    }

    public CustomToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomToast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {

        mTextView = new FishTextView(getContext());
        LayoutParams lp = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mTextView.setTextColor(Color.BLACK);
        mTextView.setTextSize(ROUND);

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, null);
        // Eight values give an x and y radius for each of the four corners.
        gd.setCornerRadii(new float[]{ ROUND, ROUND, ROUND, ROUND, ROUND, ROUND, ROUND, ROUND });
        gd.setColor(getResources().getColor(R.color.idle_fish_shade_color));
        int sdk = android.os.Build.VERSION.SDK_INT;
        // setBackground only exists from API 16; older versions need the deprecated
        // setBackgroundDrawable.
        if (sdk >= 16) {
            mTextView.setBackground(gd);
        } else {
            mTextView.setBackgroundDrawable(gd);
        }

        mTextView.setLayoutParams(lp);
        mTextView.setPadding(32, 16, 32, 16);

        addView(mTextView);
        setBackgroundColor(Color.TRANSPARENT);

        // Starts GONE so the view takes no layout space until the first message.
        setVisibility(View.GONE);
    }

    public void showToast(final String text) {
        // Posting runs the view and animation changes on the UI thread, so callers on other
        // threads can use this.
        post(new Runnable() {
            @Override
            public void run() {
                showToastSafety(text);
            }
        });
    }

    private void showToastSafety(String text) {
        if (mTextView == null || mIsShowing) {
            return;
        }

        mIsShowing = true;

        setVisibility(View.VISIBLE);
        mTextView.setText(text);

        AnimationSet as = getStartAnimationSet();

        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keeps the fully shown bubble on screen for 1800 ms before the exit animation
                // starts.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onOver();
                    }
                }, 1800);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(as);
    }

    private void onOver() {
        final AnimationSet as = getOverAnimationSet();
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is cleared only after the exit ends, so a new toast cannot interrupt a
                // running one.
                setVisibility(View.GONE);
                mIsShowing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(as);
    }

    private AnimationSet getStartAnimationSet() {
        // Passing true makes both child animations share the set's interpolator.
        AnimationSet as = new AnimationSet(true);

        // The Y offset goes from 1.0 to 0 of the view's own height, so it rises from one height
        // below into place.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0);
        ta.setDuration(DUR);

        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(DUR);

        as.addAnimation(aa);
        as.addAnimation(ta);

        return as;
    }

    private AnimationSet getOverAnimationSet() {
        AnimationSet as = new AnimationSet(true);

        // The Y offset goes from 0 to -1.0, so it continues upward by its own height while fading
        // out.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.0f);
        ta.setDuration(DUR);

        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(DUR);

        as.addAnimation(ta);
        as.addAnimation(aa);

        return as;
    }

}
