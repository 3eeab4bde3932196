/*
 * A FrameLayout whose show() makes it visible and runs a 300 ms ValueAnimator that moves it from
 * one full height below its place up to its place. The progress goes to at most one optional
 * listener. Each show() builds a new animator and a new update listener, so the half-way callback
 * can fire once per call. The listener field is read at each callback, so a listener set after
 * show() still hears the later events.
 */
package com.taobao.fleamarket.bid.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bid sheet's backdrop: show() slides it up from the bottom. The listener hears the start,
 * the moment the content is half way up (time to show the content) and the end.
 */
public class SweetView extends FrameLayout {

    private static final long DURATION = 300;

    private AnimationListener mAnimationListener;

    public SweetView(Context context) {
        super(context);
    }

    public SweetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SweetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAnimationListener(AnimationListener animationListener) {
        mAnimationListener = animationListener;
    }

    public void show() {
        setVisibility(VISIBLE);
        // The animated value is the share of the view's height still left to travel: 1 is fully
        // below its place, 0 is at rest.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean contentShown;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float left = (Float) animation.getAnimatedValue();
                // Height is read on every frame: with a height of 400 and left at 0.25 the view
                // sits 100 px below its place.
                setTranslationY(left * getHeight());
                // Frames may step past exactly 0.5, so the test is <= and the flag keeps
                // onContentShow to one call per show().
                if (!contentShown && left <= 0.5f) {
                    contentShown = true;
                    if (mAnimationListener != null) {
                        mAnimationListener.onContentShow();
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mAnimationListener != null) {
                    mAnimationListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimationListener != null) {
                    mAnimationListener.onEnd();
                }
            }
        });
        animator.start();
    }

    public interface AnimationListener {
        void onStart();

        void onEnd();

        void onContentShow();
    }
}
