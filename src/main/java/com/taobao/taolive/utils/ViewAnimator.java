/*
 * Builds view-animation sets for two effects. animateIn makes a view visible and plays a 300 ms
 * fade-in while it slides up by its own height. flyTo shrinks, moves and fades a visible view
 * toward a target for 600 ms, then sets it GONE when the animation ends. These animations only
 * change how the view is drawn, so its layout place stays put until that visibility change.
 * showWithAnimation and flyToTarget only forward.
 */
package com.taobao.taolive.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Small view animations of the live room: a card sliding in, and a card flying into a button and
 * disappearing.
 */
public final class ViewAnimator {

    private static final long DURATION = 300;

    private ViewAnimator() {
    }

    /** Shows the view, sliding it up and fading it in. */
    public static void animateIn(View view) {
        if (view == null) {
            return;
        }
        // Any running animation is cleared before the view is made visible, so the new set
        // replaces it.
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        // Y starts one full height of the view below its place (1f of self) and ends at 0, so the
        // view rises into position.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f));
        set.setDuration(DURATION);
        view.startAnimation(set);
    }

    public static void showWithAnimation(View view) {
        animateIn(view);
    }

    /** Shrinks the view into the target's place, then hides it. */
    public static void flyTo(final View view, View target) {
        // Only a visible view flies; a null or hidden view is left as it is.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        float dx = 0;
        float dy = 0;
        if (target != null) {
            int[] from = new int[2];
            int[] to = new int[2];
            view.getLocationInWindow(from);
            target.getLocationInWindow(to);
            // The offset runs from the view's top-left to the target's centre. A view at (100,
            // 800) and an 80x40 target at (600, 50) give dx = 540 and dy = -730. With no target,
            // both stay 0 and the view shrinks in place.
            dx = to[0] + target.getWidth() / 2f - from[0];
            dy = to[1] + target.getHeight() / 2f - from[1];
        }
        AnimationSet set = new AnimationSet(true);
        // The scale pivots on the view's top-left corner, the same corner that the translation
        // moves onto the target's centre.
        set.addAnimation(new ScaleAnimation(1f, 0f, 1f, 0f));
        set.addAnimation(new TranslateAnimation(0, dx, 0, dy));
        set.addAnimation(new AlphaAnimation(1f, 0.2f));
        set.setDuration(DURATION * 2);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only at the end, so the view keeps its layout space while it flies.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(set);
    }

    public static void flyToTarget(View view, View target) {
        flyTo(view, target);
    }
}
