/*
 * Records which menu fragment class is the shown tab in one shared, lazily created instance.
 * MainNavigateTabViewPager writes it on each tab change, and MenuFragment reads it to decide
 * whether its tab resume and pause apply.
 */
package com.taobao.fleamarket.menu;

import com.taobao.fleamarket.util.StringUtil;

public class MainNavigateState {
    private static MainNavigateState mainNavigateState;
    private String currMenuFragment;

    public static synchronized MainNavigateState getInstance() {
        if (null == mainNavigateState) {
            mainNavigateState = new MainNavigateState();
        }
        return mainNavigateState;
    }

    /**
     * A null fragment leaves the recorded name unchanged, and only the simple class name is kept,
     * so two instances of one class count as the same tab.
     */
    protected final void currMenuFragment(MenuFragment fragment) {
        if (null != fragment) {
            currMenuFragment = fragment.getClass().getSimpleName();
        }
    }

    protected final boolean isCurrTabMenuFragment(final MenuFragment menuFragment) {
        if (null == menuFragment) {
            return false;
        } else {
            final String canonicalName = menuFragment.getClass().getSimpleName();
            return StringUtil.isEqual(canonicalName, currMenuFragment);
        }
    }
}
