/*
 * Callback interface with a single method, invoked when a refresh finishes.
 */
package com.taobao.fleamarket.ui.pulltorefresh.listeners;

public interface OnRefreshCompleteListener {

	public void onRefreshComplete();

}
