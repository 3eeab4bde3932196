package com.taobao.fleamarket.activity.person.adapter;

import android.widget.AbsListView;

/** Asks for the next page when a list scroll comes to rest at its last row. */
public abstract class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    private boolean atEnd;
    private boolean loading;

    public abstract void loadMore();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && atEnd && !loading) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    /** A page request is open: no further page is asked for until hideLoading. */
    public void showLoading() {
        loading = true;
    }

    /** The page request has answered. */
    public void hideLoading() {
        loading = false;
    }
}
