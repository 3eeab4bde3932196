/*
 * Adds nothing to BaseSlidingToggleButton: each of its three constructors passes straight to the
 * matching one, so drawing, toggling and the listener all come from there.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The settings screens' on/off switch.
 */
public class SlidingToggleButton extends BaseSlidingToggleButton {
    public SlidingToggleButton(Context context) {
        super(context);
    }

    public SlidingToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
