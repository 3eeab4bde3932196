package com.taobao.fleamarket.ui.pulltorefresh.listeners;

/**
 * Listener told when a pull-to-refresh begins.
 */
public interface OnRefreshListener {

	/**
	 * Called when the Refresh is started.
	 */
	public void onRefreshStarted();

}
