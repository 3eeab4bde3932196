package com.taobao.fleamarket.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;

/**
 * Small view animations: a pop from a smaller scale back to full size, and height and alpha
 * changes over a given time.
 */
public class FMAnimationUtils {

    /** Duration of the scale pop, in milliseconds. */
    public static final int SCALE_DURATION = 200;

    /** Scales view from from to to around its centre. */
    public static void scale(View view, double from, double to) {
        if (view == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation((float) from, (float) to, (float) from, (float) to,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(SCALE_DURATION);
        view.startAnimation(animation);
    }

    public static void animate(View view, double from, double to) {
        scale(view, from, to);
    }

    public static void scaleView(View view, double from, double to) {
        scale(view, from, to);
    }

    public static void performScaleAnimation(View view, double from, double to) {
        scale(view, from, to);
    }

    /** Changes the view's height to height pixels over duration milliseconds. */
    public static void changeHeightTo(final View view, int height, int duration) {
        if (view == null) {
            return;
        }
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        int start = view.getHeight() > 0 ? view.getHeight() : Math.max(lp.height, 0);
        ValueAnimator animator = ValueAnimator.ofInt(start, height);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                lp.height = (Integer) a.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });
        animator.start();
    }

    /** Changes the view's alpha to alpha (0 to 1) over duration milliseconds. */
    public static void changeAlphaTo(View view, float alpha, int duration) {
        if (view != null) {
            view.animate().alpha(alpha).setDuration(duration).start();
        }
    }
}
