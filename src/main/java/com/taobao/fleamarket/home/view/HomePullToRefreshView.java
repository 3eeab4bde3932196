/*
 * Hosts the home screen's pull-to-refresh list and installs a HomeBackLayerIndicator as its back
 * layer, keeping a reference so later marketing pictures can be routed to it. Movement of the
 * refreshable content goes to an outside listener when one is registered; otherwise the base class
 * handles it.
 */
package com.taobao.fleamarket.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.util.StringUtil;

public class HomePullToRefreshView extends PullToRefreshView {
	private HomeBackLayerIndicator mHomeBackLayerIndicator;
	private OnRefreshableViewMovedListener onRefreshableViewMovedListener;
	
	public HomePullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomePullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomePullToRefreshView(Context context) {
		super(context);
	}
	
	public OnRefreshableViewMovedListener getOnRefreshableViewMovedListener() {
		return onRefreshableViewMovedListener;
	}

	/**
	 * Keeps the indicator in a field before handing it to the base class; setMarketingPicUrl needs
	 * this method to have run first.
	 */
	@Override
	protected void initBackLayerIndicator() {
		mHomeBackLayerIndicator = new HomeBackLayerIndicator();
		initBackLayerIndicator(mHomeBackLayerIndicator);
	}
	
	public void setOnRefreshableViewMovedListener(OnRefreshableViewMovedListener onRefreshableViewMovedListener) {
		this.onRefreshableViewMovedListener = onRefreshableViewMovedListener;
	}

	@Override
	protected void onRefreshableViewMoved(int distance) {
		if (onRefreshableViewMovedListener != null) {
			getOnRefreshableViewMovedListener().onRefreshableViewMoved(distance);
		} else {
			super.onRefreshableViewMoved(distance);
		}
	}

	public void setMarketingPicUrl(String url) {
		// Blank URLs are ignored, so the indicator keeps whatever picture it already had.
		if (!StringUtil.isBlank(url)) {
			mHomeBackLayerIndicator.setMarketingPicUrl(url);
		}
	}
	public interface OnRefreshableViewMovedListener{
		public void onRefreshableViewMoved(int distance);
	}
}
