/*
 * Builds its dots in code. setCount replaces every child with that many equal ImageViews, and
 * setCurentPosition gives the selected picture to one of them and the unselected picture to the
 * rest.
 */
package com.taobao.fleamarket.activity.mycity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;

/**
 * A row of page dots; the dot of the current page is the selected one.
 */
public class IndicateDots extends LinearLayout {

    public IndicateDots(Context context) {
        super(context);
    }

    public IndicateDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        removeAllViews();
        // Converts 6 dp to pixels; at density 2.0 each dot is 12 px square, with 6 px margins left
        // and right.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // Rebuilding always selects the first dot; with a count of zero or less, no dots are
        // added.
        setCurentPosition(0);
    }

    /**
     * A position outside 0 to count minus one leaves every dot unselected.
     */
    public void setCurentPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position
                    ? R.drawable.indicator_selected_home_pager : R.drawable.indicator_unselected_home_pager);
        }
    }
}
