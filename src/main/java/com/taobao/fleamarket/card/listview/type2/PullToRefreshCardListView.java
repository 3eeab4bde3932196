/*
 * Turns the base pull-to-refresh list's header scroll, reset and refresh hooks into calls on a
 * list of RefreshListener objects, in the order they were added. An exception from onReset or
 * onRefreshing is printed and skipped, so the remaining listeners still run. onPullToRefresh calls
 * are not guarded, so an exception there stops the loop.
 */
package com.taobao.fleamarket.card.listview.type2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.Logger;

import java.util.ArrayList;

public class PullToRefreshCardListView extends PullToRefreshListView{

	/**
	 * Duplicates are skipped on add, compared with equals; CardListView adds one listener for each
	 * view it builds.
	 */
	private ArrayList<RefreshListener> mRefreshListeners = new ArrayList<RefreshListener>(2);

	public PullToRefreshCardListView(Context context) {
		super(context);
	}

	public PullToRefreshCardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Empty override, so styled attributes from XML are not read.
	 */
	@Override
	protected void handleStyledAttributes(TypedArray attrs) {
	}

	@Override
	protected void setHeaderScroll(int scrollValue) {
		// The superclass method is not called; listeners get the scroll value instead.
		for (RefreshListener listener : mRefreshListeners) {
			listener.onPullToRefresh(scrollValue);
		}
	}

	@Override
	protected int getHeaderSize() {
		// A third of 150 dp in pixels: if dip2px gives 300 px, the header size is 100 px.
		return DisplayUtil.dip2px(getContext(),150.0F)/3;
	}

	@Override
	protected void smoothScrollTo(int scrollValue) {
		Logger.debug("debugtag3","PondPullToRefreshListView onReset1");
		 for (RefreshListener listener : mRefreshListeners) {
             try {
                 listener.onReset();
             }catch (Exception e){
                 e.printStackTrace();
             }
		 }
	}

	@Override
	protected void onRefreshing(boolean doScroll) {
		for (RefreshListener listener : mRefreshListeners) {
            try {
                listener.onRefreshing();
            }catch (Exception e){
                e.printStackTrace();
            }
		}
	}


	/**
	 * 增加下拉刷新事件监听，该listener会把事件发送到所有已增加的listener
	 * @param refreshListener
	 */
	public void addDecoratedRefreshListener(RefreshListener refreshListener){
		if(!mRefreshListeners.contains(refreshListener)){
			mRefreshListeners.add(refreshListener);
		}
	}


	/**
	 * 下拉刷新事件监听
	 */
	public static interface RefreshListener{
		/**
		 * 下拉滚动改变事件
		 * @param scrollValue
		 */
		void onPullToRefresh(int scrollValue);

		/**
		 * 下拉刷新开始事件
		 */
		void onRefreshing();

		/**
		 * 下拉刷新重置事件
		 */
		void onReset();
	}
}
