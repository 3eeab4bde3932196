package com.taobao.fleamarket.ui.pulltorefresh.viewdelegates;

import android.view.View;

/**
 * Delegate for a FishTopMoreListView in a PullToUpRefreshView: the pull up may start once the
 * list can scroll down no further.
 */
public class FishTopMoreListViewDelegate implements ViewDelegate {
    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        return !view.canScrollVertically(1);
    }
}
