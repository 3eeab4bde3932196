/*
 * Shows a paged list of theme market entries in an XListView. onCreateView first fills the list
 * from data cached under SAVE_THEME_DATA, then starts a page-1 refresh. Pull-to-refresh and
 * load-more both go through loadData, which allows one request at a time through
 * ThemeMarketService and passes the result to addItems. current_page and isLoading are shared by
 * these paths and by the callback.
 */
package com.taobao.fleamarket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.themeMarket.ThemeMarketListAdapter;
import com.taobao.fleamarket.bean.PageInfo;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.bean.ThemeMarketBean;
import com.taobao.fleamarket.datamanage.CallBack;
import com.taobao.fleamarket.datamanage.ReadCacheData;
import com.taobao.fleamarket.datamanage.ThemeMarketService;
import com.taobao.fleamarket.ui.TopNaviBar;
import com.taobao.fleamarket.ui.listview.XListView;
import com.taobao.fleamarket.util.ActivityUtil;

public class ThemeMarketFragment extends BaseFragment implements XListView.IXListViewListener {
	
	public static final String SAVE_THEME_DATA = "theme.data";
	public static final String GROUP = "theme";
	private static final String TAG = "ThemeMarketFragment";
	private XListView listView;
	private int current_page = 1;
	private boolean isLoading = false;
	/**
	 * Reused for every request; only its page number is set before each call.
	 */
	private PageInfo pageInfo = new PageInfo();
	private ThemeMarketListAdapter mAdapter;
	private ThemeMarketService themeMarketService = new ThemeMarketService();
	
	public ThemeMarketFragment() {
		super(TAG, GROUP);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.theme_market_list_layout, container, false);
		TopNaviBar topNaviBar = (TopNaviBar) rootView.findViewById(R.id.title_menu);
		topNaviBar.findViewById(R.id.title_name).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listView!=null){
					listView.setSelection(0);
				}
			}
		});
		listView = (XListView) rootView.findViewById(R.id.theme_market_list);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// The adapter is kept when the view is rebuilt, so rows loaded earlier stay in it.
		if(mAdapter==null){
			mAdapter = new ThemeMarketListAdapter(getBaseFragmentActivity());
		}
		listView.setAdapter(mAdapter);
		listView.setEmptyView(rootView.findViewById(R.id.list_view_null));
		// If reading the cache succeeds, its data goes to the top of the list at once; the refresh
		// below then fetches page 1 from the server.
		new ReadCacheData(){
			@Override
			public void action(boolean success, Object value) {
				if (success) action(value);
			}

			public boolean action(Object data) {
				ThemeMarketBean themeMarketBean = (ThemeMarketBean) data;
				addItems(themeMarketBean,1);
				return true;
			}}.readData(SAVE_THEME_DATA);
		onRefresh();
		return rootView;
	}
	
	/**
	 * Stops both indicators, whichever load was running; a null time leaves the shown refresh time
	 * unchanged.
	 */
	private void onLoad(String refreshTime) {
		listView.stopRefresh();
		listView.stopLoadMore();
		if(refreshTime!=null){
			listView.setRefreshTime(refreshTime);
		}
	}

	@Override
	public void onRefresh() {
		listView.setPullLoadEnable(true);
		// While a load is running the page is not reset, and loadData only ends the refresh
		// indicator.
		if (!isLoading) {
			current_page = 1;
		}
		loadData(1);
	}
 
	@Override
	public void onLoadMore() {
		loadData(0);
	}
	
	public void loadData(final int flag) {
		if(listView!=null){
			listView.changeEmpty(true);
		}
		if (isLoading) {
			addItems(null, flag);
		} else {
			isLoading = true;
			// Saved before the increment below so a failed load-more can put current_page back
			// exactly: sending page 3 leaves 4, and a failure restores 3.
			final int requestedPage = current_page;
			CallBack callBack = new CallBack() {
				@Override
				public void callBack(ResponseParameter responseParameter) {
					isLoading = false;
					if(listView!=null){
					listView.changeEmpty(false);
					}
					if (responseParameter.getCode() == 200) {
						ThemeMarketService.ThemeMarketResponse response = (ThemeMarketService.ThemeMarketResponse) responseParameter;
						ThemeMarketBean itemBean = response.data;
						addItems(itemBean,flag);
						// The server's nextPage flag turns load-more on or off after each
						// successful page.
						listView.setPullLoadEnable(itemBean.nextPage);
					} else {
						onLoad(null);
						// A failed load-more asks for the same page next time.
						if (flag == 0) {
							current_page = requestedPage;
						}
						ActivityUtil.show(getBaseFragmentActivity().mActivity,
								responseParameter.getMsg());
					}
				}
			};
			pageInfo.setPageNumber(current_page);
			themeMarketService.getThemeMarketData(pageInfo, callBack);
			// Incremented after dispatch, so current_page holds the next page to ask for.
			current_page++;
		}
	}

	// flag: 1 = refresh at top, 0 = load more at bottom
	protected void addItems(ThemeMarketBean itemBean,int flag) {
		// Null arrives when a request is already in flight; the indicators are stopped with a
		// fixed label as the refresh time.
		if(itemBean == null){
			onLoad("刚刚");
			return;
		}
		// The server time from the answer becomes the list's refresh time.
		onLoad(itemBean.serverTime);
		if(flag == 1){
			mAdapter.addItemTop(itemBean);
			mAdapter.notifyDataSetChanged();
		}else if(flag == 0){
			mAdapter.addItemLast(itemBean);
			mAdapter.notifyDataSetChanged();
		}
	}
}
