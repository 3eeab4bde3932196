/*
 * Shows the logged-in user's order list in an XListView, filled page by page from
 * ItemSearchService.getMyOrder and narrowed by a keyword typed into the search box. onCreateView
 * wires the views, shows any cached page for the user, then calls reFreshView. Pull-to-refresh
 * goes through reFreshView and pull-up goes through addItems(); both lead into loadData, whose
 * callback hands the reply to addItems(bean, flag). The fields current_page, isLoading, requestSeq
 * and requestParameter carry paging, in-flight and filter state between these calls.
 */
package com.taobao.fleamarket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.push.MyOrderAdapter;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.MyOrderBean;
import com.taobao.fleamarket.bean.MyOrderRequestParameter;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.CallBack;
import com.taobao.fleamarket.datamanage.ItemSearchService;
import com.taobao.fleamarket.datamanage.ReadCacheData;
import com.taobao.fleamarket.ui.listview.XListView;
import com.taobao.fleamarket.util.ActivityUtil;

/**
 * 我卖出的宝贝
 */
public class ResaleOrderFragment extends BaseFragment implements XListView.IXListViewListener{
	
	public static final String SAVE_RESALE_DATA = "resale.data" ;
	public static final String groupName = "push" ;
	
	private MyOrderAdapter     mAdapter ; 
	private XListView          listView ;
	/**
	 * Next page to request: reset to 1 by reFreshView and raised by one on each successful reply.
	 */
	private int                current_page = 1 ;
	private boolean            isLoading = false ;
	/**
	 * Counter stamped into each request's callback; only the reply carrying the latest value is
	 * processed.
	 */
	private int                requestSeq = 0 ;
	private EditText		   searchEdit;

	private ItemSearchService 	itemSearchService = new ItemSearchService() ;
	
	private MyOrderRequestParameter   requestParameter ;

	public ResaleOrderFragment(){
		super("ResaleOrderFragment", groupName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.resale_order,container, false);
		searchEdit = (EditText) rootView.findViewById(R.id.search_edit);
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					// The keyword stays in requestParameter, so later refreshes and load-more
					// calls keep filtering by it; the search itself restarts from page 1.
					requestParameter.setKeyword(String.valueOf(v.getText()));
					reFreshView();
					closeKeyboard();
					ret = true;
				}
				return ret;
			}
		});
		requestParameter = new MyOrderRequestParameter();
		mAdapter = new MyOrderAdapter(getBaseFragmentActivity()) ;
		listView = (XListView)rootView.findViewById(R.id.order_list);
		listView.setPullLoadEnable(true);
		listView.setAdapter(mAdapter);
		listView.setXListViewListener(this);
		listView.setEmptyView(rootView.findViewById(R.id.list_view_null));

		// The cache key includes the user id, e.g. id 42 gives "42_resale.data", so the cache is
		// only read when login info is present; the cached page is added with flag 1, like a
		// refresh.
		if (this.getFleamarketContextCache() != null && this.getFleamarketContextCache().getUserLoginInfo() != null ){
			//显示缓存
			ReadCacheData readData = new ReadCacheData() {
				@Override
				public void action(boolean success, Object value) {
					if (success) action(value);
				}

				public boolean action(Object obj) {
					MyOrderBean bean = (MyOrderBean)obj ;
					ResaleOrderFragment.this.addItems(bean, 1);
					return true ;
				}
			};
			readData.readData(this.getFleamarketContextCache().getUserLoginInfo().getUserId()+"_"+SAVE_RESALE_DATA);
		}

		reFreshView();
		return rootView;
	}
	
	/**
	 * flag 1 puts results on top (refresh), flag 0 appends them (load more). While a request is in
	 * flight, a load-more call sends nothing and only stops the list's refresh and load-more
	 * indicators; a refresh sends a new request and the older reply is ignored.
	 */
	private void loadData(final int flag){
		if (listView != null) listView.changeEmpty(true);
		if (isLoading && flag != 1){
			addItems(null, flag);
		}else{
			isLoading = true ;
			// Example: a refresh sends seq 1, and a second refresh sends seq 2 before reply 1
			// arrives; reply 1 fails the check below and is dropped, and isLoading stays true
			// until reply 2 is handled.
			final int seq = ++requestSeq ;
			CallBack callback = new CallBack(){
				@Override
				public void callBack(ResponseParameter obj) {
					if (seq != requestSeq) return ;
					isLoading = false ;
					if (listView != null) listView.changeEmpty(false);
					// On an error reply the indicators are stopped without touching the list and
					// the page number is not advanced, so the next load-more asks for the same
					// page.
					if (obj.getCode() == 200){
						current_page++ ;
						ItemSearchService.MyOrderResponse response = (ItemSearchService.MyOrderResponse)obj ;
						addItems(response.data, flag);
					}else{
						onLoad(null);
						ActivityUtil.show(getBaseFragmentActivity().mActivity, obj.getMsg());
					}
				}
			} ;
			// The page is advanced when a successful reply arrives, so the next call asks for the
			// following page.
			requestParameter.setPageNumber(current_page) ;
			itemSearchService.getMyOrder(FleamarketContextCache.userLoginInfo == null ? null : FleamarketContextCache.userLoginInfo.getSid(),requestParameter, callback);
		}
	}
	
	/**
	 * 刷新数据
	 */	
	void reFreshView() {
		// Load-more may have been switched off when an earlier last page arrived; refreshing turns
		// it back on and resets the page and online total before requesting page 1.
		listView.setPullLoadEnable(true);
		requestParameter.setOnlineTotal(-1);
		current_page = 1 ;
		loadData(1);
	}
	
	/**
	 * 添加数据
	 */
	void addItems() {
		loadData(0);
	}
	
	/**
	 * 停止刷新
	 * @param refreshTime
	 */
	private void onLoad(String refreshTime) {
		listView.stopRefresh();
		listView.stopLoadMore();
		if(refreshTime != null){
			listView.setRefreshTime(refreshTime);
		}
	}

	@Override
	public void onRefresh() {
		reFreshView();
	}

	@Override
	public void onLoadMore() {
		addItems();
	}
	
	protected void addItems(MyOrderBean orderBean , int flag ) {
		// A reply without a bean or items only stops the indicators and shows "刚刚" as the refresh
		// time; loadData also takes this path when it skips a load-more during a request.
		if (orderBean != null && orderBean.items != null){
			// The online total is kept in the request, so the next page request carries it.
			requestParameter.setOnlineTotal(orderBean.onlineTotal);
			onLoad(orderBean.serverTime);
			if (flag == 1){
				mAdapter.addItemTop(orderBean.items);
				mAdapter.notifyDataSetChanged() ;
			}else if ( flag == 0 ){//down
				mAdapter.addItemLast(orderBean.items);
				mAdapter.notifyDataSetChanged() ;
			}
			// When the server reports no next page, pull-up loading stays off until the next
			// refresh.
			if (!orderBean.nextPage ) {
				listView.setPullLoadEnable(false);
			}
		}else{
			onLoad("刚刚");
		}
	}
    
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getBaseFragmentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the window token of the activity's currently focused view.
		imm.hideSoftInputFromWindow(getBaseFragmentActivity().mActivity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
