/*
 * Adds no behaviour of its own: both constructors pass straight to PullToRefreshListView, so
 * pulling and refreshing work exactly as they do there.
 */
package com.taobao.fleamarket.ui.listview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of the chat screens.
 */
public class FishPullToRefreshListView extends PullToRefreshListView {

    public FishPullToRefreshListView(Context context) {
        super(context);
    }

    public FishPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
