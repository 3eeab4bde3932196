/*
 * Supplies a ListView as the refreshable view of PullToRefreshBase and reports when the list is at
 * its top or bottom, so a drag there becomes a pull. setAdapter and the listener setters pass
 * straight through to the inner ListView.
 */
package com.taobao.fleamarket.ui.listview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView: a pull may start at the list's first row (or after its
 * last row, for a pull from the end).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The ListView receives the container's XML attributes and the id android.R.id.list.
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // An empty list, or one without an adapter, is ready at both ends.
        if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
            return true;
        }
        // At the top only when the first row is shown and its top has not moved above the list's
        // top padding, that is, it is not scrolled partly off.
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
            return true;
        }
        // getCount includes the ListView's own header and footer views, so the last position may
        // be one of them.
        int lastIndex = list.getCount() - 1;
        if (list.getLastVisiblePosition() < lastIndex) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // Ready only when the last row's bottom lies within the padded bottom edge.
        return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
