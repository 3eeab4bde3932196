package com.taobao.fleamarket.ui.tabview;

/**
 * Provides a {@link android.view.View.OnClickListener}-like interface to listen for tab selection events.
 */
public interface OnTabStateChangedListener {

    /**
     * Called when the tab at position is chosen while it is already selected.
     */
    void onTabReselected(int position);

    void onTabSelected(int position);

    void onTabUnselected(int position);
}
