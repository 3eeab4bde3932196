package com.taobao.fleamarket.ui.listview.pulltorefresh;

import android.widget.AbsListView;

/**
 * List scroll listener that loads the full-size images of the visible rows once scrolling stops.
 */
public abstract class OnScrollFishListener implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            loadBigImage(view);
        }
    }

    public abstract void loadBigImage(AbsListView view);
}
