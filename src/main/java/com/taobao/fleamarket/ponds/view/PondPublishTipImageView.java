/*
 * An image view that hides itself when touched inside a fixed box near its top-right corner, and
 * that consumes every touch event it receives.
 */
package com.taobao.fleamarket.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.taobao.fleamarket.util.DisplayUtil;

public class PondPublishTipImageView extends ImageView {

    public PondPublishTipImageView(Context context) {
        super(context);
    }

    public PondPublishTipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PondPublishTipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With d = 10dp, the box spans x from width-4d to width-d and y from 4d to 8d, with every
        // bound exclusive. For example, at 3 px per dp and a width of 900, x must lie between 780
        // and 870 and y between 120 and 240. Any event action inside the box, including the first
        // down, hides the view.
        int dip10 = DisplayUtil.dip2px(getContext(),10);
        if (event.getX()<getWidth()-dip10&&event.getX()>getWidth()-dip10*4
                && event.getY()>dip10*4&&event.getY()<dip10*8) {
            setVisibility(GONE);
        }
        // Returning true claims every touch, including those outside the box, so none of them
        // passes on to views behind it.
        return true;
    }
}
