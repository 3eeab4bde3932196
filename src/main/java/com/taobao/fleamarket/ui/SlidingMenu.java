package com.taobao.fleamarket.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sliding menu as the older screens name it (R.id.sliding_menu): the right menu is the
 * secondary menu of the sliding menu.
 */
public class SlidingMenu extends com.taobao.fleamarket.slidingmenu.SlidingMenu {

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isEnableMove() {
        return isSlidingEnabled();
    }

    public void enableMove(boolean enable) {
        setSlidingEnabled(enable);
    }

    public void showRightView() {
        showSecondaryMenu();
    }
}
