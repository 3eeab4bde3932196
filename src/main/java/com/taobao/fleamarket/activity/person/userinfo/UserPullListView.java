/*
 * Reuses the pull-to-refresh list to report the header's pull distance to a UserScrollListener
 * instead of refreshing. Header moves are forwarded up to a limit, and both release and
 * scroll-back report a reset.
 */
package com.taobao.fleamarket.activity.person.userinfo;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.util.DensityUtil;

public class UserPullListView extends PullToRefreshListView {
    public UserPullListView(Context context) {
        super(context);
    }

    public UserPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onRefreshing(boolean doScroll) {

    }

    @Override
    protected int getHeaderSize() {
        // The header is 150dp; at a density of 2 that is 300px.
        return DensityUtil.dip2px(getContext(), 150);
    }

    @Override
    protected void setHeaderScroll(int y) {
        // Only pulls under 140dp are passed on; at density 2 a y of 250 is sent, while 290 is
        // dropped.
        if(Math.abs(y) < DensityUtil.dip2px(getContext(), 140))
            mUserScrollListener.onPullToRefresh(y);
    }

    @Override
    protected void onReleaseToRefresh() {
        // The listener must be set before any pull, since these calls are not null-checked.
        mUserScrollListener.onReset();
    }

    @Override
    protected void smoothScrollTo(int y) {
        mUserScrollListener.onReset();
    }

    private UserScrollListener mUserScrollListener;

    public void setUserScrollListener(UserScrollListener userScrollListener) {
        this.mUserScrollListener = userScrollListener;
    }

    public static interface UserScrollListener {
        public void onPullToRefresh (int scrollY);
        public void onReset ();
    }
}
