/*
 * Contract for a controller that binds to a list view, fetches pages through an Api with a request
 * parameter, and reports each response to a listener. The setters return the controller so calls
 * can be chained.
 */
package com.taobao.fleamarket.card.listview;

import android.view.View;

import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;

public interface IListViewController {
	public IListViewController setApi(Api api);
	public IListViewController setRequestParameter(RequestParameter param);
	public IListViewController setDataModelListener(DataModelListener dataModelListener);
	public void bindingView(View view);
	public void run();
	public void loadData();
	public void scrollToTop();
	public void refreshTop();
	
	/**
	 * In the default controller, process receives the parsed response before the view is updated,
	 * and onSuccess or onError then report the outcome.
	 */
	public static interface DataModelListener{
		void onSuccess(DefaultResponseParameter responseParameter);
		void onError(String code, String msg);
		void process(DefaultResponseParameter responseParameter);
	}
}
