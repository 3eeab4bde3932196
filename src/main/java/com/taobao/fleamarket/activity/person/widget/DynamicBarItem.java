/*
 * Adds one hidden red circle, pinned to the top-right corner over its other content; the show and
 * hide methods only change its visibility.
 */
package com.taobao.fleamarket.activity.person.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/** One cell of the dynamic bar, with a red dot that marks something new. */
public class DynamicBarItem extends FrameLayout {
    private final View redDot;

    public DynamicBarItem(Context context) {
        super(context);
        // Converts 8 dp to pixels: 16 px at density 2.0.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        redDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDot.setBackgroundDrawable(dot);
        // The dot is hidden from the start, so a new cell shows no dot until showNewThingsIcon is
        // called; GONE also takes no layout space.
        redDot.setVisibility(View.GONE);
        addView(redDot, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    public void showNewThingsIcon() {
        redDot.setVisibility(View.VISIBLE);
    }

    public void hideNewThingsIcon() {
        redDot.setVisibility(View.GONE);
    }
}
