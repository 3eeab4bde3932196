package com.taobao.taolive.ui.view.wheelview;

import android.content.Context;

/**
 * The items of a wheel: how many there are and the text of each.
 */
public abstract class AbstractWheelAdapter {

    protected Context context;

    protected AbstractWheelAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);
}
