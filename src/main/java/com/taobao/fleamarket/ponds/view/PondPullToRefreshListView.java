/*
 * Wraps a pull-to-refresh list so that pull, reset and refresh events are reported to registered
 * listeners instead of the base class's own header handling. The base class calls the overridden
 * hooks in its own refresh cycle: setHeaderScroll while pulling, smoothScrollTo when resetting,
 * onRefreshing when a refresh starts. Each hook loops over the shared listener list. Listeners are
 * added once each and are never removed here.
 */
package com.taobao.fleamarket.ponds.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.LogUtil;

import java.util.ArrayList;

public class PondPullToRefreshListView extends PullToRefreshListView {

    private ArrayList<RefreshListener> mRefreshListeners = new ArrayList<RefreshListener>(2);
    private View mHeaderView = null;

    public PondPullToRefreshListView(Context context) {
		super(context);
	}

	public PondPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * Passes the pull distance straight to every listener and does not move a header itself;
     * unlike the other two hooks, an exception from a listener here is not caught.
     */
    @Override
    protected void setHeaderScroll(int y) {
        for (RefreshListener refreshListener : mRefreshListeners) {
            refreshListener.onPullToRefresh(y);
        }
    }

    /**
     * Example: at density 2, 150dp is 300px, so the header size is 100px.
     */
    @Override
    protected int getHeaderSize() {
        return DisplayUtil.dip2px(getContext(), 150)/3;
    }

    @Override
    protected void handleStyledAttributes(TypedArray a) {
    }

    /**
     * Ignores scrollValue and only tells each listener to reset; each call is wrapped so one
     * failing listener does not stop the rest.
     */
    @Override
    protected void smoothScrollTo(int scrollValue){
    	LogUtil.debug("pondtag3", "PondPullToRefreshListView onReset1");
        for (RefreshListener refreshListener : mRefreshListeners) {
        	try {
				refreshListener.onReset();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
    
    @Override
    protected void onRefreshing(boolean doScroll) {
        for (RefreshListener refreshListener : mRefreshListeners) {
        	try {
				refreshListener.onRefreshing();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * contains uses equals, so adding the same listener twice leaves a single entry and it is
     * notified once per event.
     */
    public void addDecoratedRefreshListener(RefreshListener refreshListener) {
        if (!mRefreshListeners.contains(refreshListener)) {
            mRefreshListeners.add(refreshListener);
        }
    }

    public View getLastAddedHeaderView() {
        return mHeaderView;
    }

    /**
     * Remembers only the most recent header, so getLastAddedHeaderView returns the last one added
     * through this method.
     */
    public void addHeaderView(View headerView) {
        mHeaderView = headerView;
        getRefreshableView().addHeaderView(headerView);
    }

    public interface RefreshListener {
        void onPullToRefresh(int y);
        void onReset();
        void onRefreshing();
    }
}
