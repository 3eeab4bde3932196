/*
 * Turns pull-to-refresh into a header effect: it hands header scroll offsets and resets to a
 * UserScrollListener instead of running the base refresh, and onRefreshing does nothing. The
 * listener must be set before any pull, because the callbacks call it without a null check.
 */
package com.taobao.fleamarket.user.person.userinfo;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.util.DisplayUtil;

public class UserPullListView extends PullToRefreshListView {

    private UserScrollListener mUserScrollListener;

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
        // The header counts as 150dp, so pulls are measured against that height.
        return DisplayUtil.dip2px(getContext(), 150.0F);
    }

    @Override
    protected void setHeaderScroll(int y) {
        // Only offsets under 140dp are reported, in either direction: a 100dp pull reaches the
        // listener, a 145dp pull does not.
        if(Math.abs(y) < DisplayUtil.dip2px(getContext(), 140.0F)) {
            mUserScrollListener.onPullToRefresh(y);
        }
    }

    @Override
    protected void onReleaseToRefresh() {
        // Releasing past the refresh point resets the listener instead of starting a refresh.
        mUserScrollListener.onReset();
    }

    @Override
    protected void smoothScrollTo(int position) {
        mUserScrollListener.onReset();
    }

    public void setUserScrollListener(UserScrollListener userScrollListener) {
        mUserScrollListener = userScrollListener;
    }

    public interface UserScrollListener {

        void onPullToRefresh(int value);

        void onReset();
    }
}
