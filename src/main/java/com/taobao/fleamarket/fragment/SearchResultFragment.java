/*
 * Shows paged search results for a SearchRequestParameter in an XListView, and reloads them
 * whenever the query or its sort order changes. setData is the entry point for a new query: it
 * resets the page, empties both adapters and calls loadData. loadData sends one request at a time
 * through ItemSearchService and hands each answer to the private addItems. Both adapters are
 * cleared and filled with the same items, so switching the list between them keeps the data.
 * current_page, isLoading and requestSerial are shared by every load path and by the callback.
 */
package com.taobao.fleamarket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.home.ItemsListViewAdapter;
import com.taobao.fleamarket.activity.search.SearchSmallPicListAdapter;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.datamanage.CallBack;
import com.taobao.fleamarket.datamanage.ItemSearchService;
import com.taobao.fleamarket.ui.SearchResultViewGroup;
import com.taobao.fleamarket.ui.TopNaviBar;
import com.taobao.fleamarket.ui.listview.XListView;
import com.taobao.fleamarket.util.ActivityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.TBS;

public class SearchResultFragment extends BaseFragment{

	private SearchResultViewGroup resultView;
	private ItemsListViewAdapter searchResultViewAdapter;
	private XListView itemsListView;
	/**
	 * Next page number to request: loadData writes it into the request and then increments it, so
	 * after the first page is sent it holds 2.
	 */
	private int current_page = 1;
	/**
	 * True while a search is in flight; loadData starts no second request until the callback
	 * clears it or setData resets it.
	 */
	private boolean isLoading = false;
	/**
	 * Bumped when the query is replaced, so answers to an older query are dropped.
	 */
	private int requestSerial = 0;
	private ItemSearchService itemSearchService = new ItemSearchService();
	private SearchRequestParameter requestParameter = new SearchRequestParameter();
	
	private SearchSmallPicListAdapter mSmallAdapter;
	private OnSearchResultListener onSearchResultListener;
	
	public SearchResultFragment() {
		super("SearchResultFragment", "search");
	}
	private static final String TYPE_BIG = "BigListType";
	private static final String TYPE_SMALL = "SmallListType";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.search_result, container, false);
		
		TopNaviBar topNaviBar = (TopNaviBar) rootView.findViewById(R.id.title_menu);
		topNaviBar.showLeft(true);
		topNaviBar.findViewById(R.id.title_name).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemsListView!=null){
					itemsListView.setSelection(0);
				}
			}
		});
		
		resultView = (SearchResultViewGroup)rootView.findViewById(R.id.search_result_title);
		searchResultViewAdapter = new ItemsListViewAdapter(new ItemsListViewAdapter.BaseFragmentItemsListViewAdapterInterface(getBaseFragmentActivity()));
		mSmallAdapter = new SearchSmallPicListAdapter(getBaseFragmentActivity());

		itemsListView = (XListView) rootView.findViewById(R.id.items_list);
		itemsListView.setPullLoadEnable(true);
		itemsListView.setEmptyView(rootView.findViewById(R.id.list_view_null));
		// The list starts on the small-picture adapter; onSearchListChange swaps adapters later.
		itemsListView.setAdapter(mSmallAdapter);
		itemsListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				reFreshView();
			}

			@Override
			public void onLoadMore() {
				addItems();
			}
		});
		
		resultView.setOnSearchClickListener(new SearchResultViewGroup.OnSearchClickListener() {
			@Override
			public void onSearch() {
				if(onSearchResultListener!=null){
					onSearchResultListener.onSearch(requestParameter.keyword);
				}
			}
			@Override
			public void onSearchFilter() {
				if(onSearchResultListener!=null){
					onSearchResultListener.onSearchFilter();
				}
			}
			@Override
			public void onFilterTime() {
				// Each tap on time sort flips the direction, and it starts at desc whenever the
				// previous value was anything but desc; setData then reloads from page 1.
				requestParameter.sortField="time";
				if("desc".equals(requestParameter.sortValue)){
					requestParameter.sortValue="asc";
				}else{
					requestParameter.sortValue="desc";
				}
				setData(requestParameter);
			}

			@Override
			public void onFilterPrice(ImageView v) {
				// A repeat tap on price flips asc and desc, while switching from another field
				// always starts at asc; the arrow image follows the new direction.
				if("price".equals(requestParameter.sortField)){
					if("desc".equals(requestParameter.sortValue)){
						requestParameter.sortValue="asc";
						v.setVisibility(View.VISIBLE);
						v.setImageResource(R.drawable.sort_arrow_up);
					}else{
						requestParameter.sortValue="desc";
						v.setVisibility(View.VISIBLE);
						v.setImageResource(R.drawable.sort_arrow_down);
					}
				}else{
					requestParameter.sortField="price";
					requestParameter.sortValue="asc";
					v.setVisibility(View.VISIBLE);
					v.setImageResource(R.drawable.sort_arrow_up);
				}
				setData(requestParameter);
			}

			@Override
			public void onCLearSearch() {
				requestParameter.keyword="";
				setData(requestParameter);
			}

			@Override
			public void onSearchListChange(final String type) {
				// For "bigList" the small-picture adapter is set, otherwise the item adapter; the
				// first visible position is restored afterwards so the swap does not jump back to
				// the top.
				int position = itemsListView.getFirstVisiblePosition();
				if (type.equals("bigList")) {
					itemsListView.setAdapter(mSmallAdapter);
				} else {
					itemsListView.setAdapter(searchResultViewAdapter);
				}
				itemsListView.setSelection(position);
			}

		});
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-syncs the header's keyword, because setData can run before the view exists and then
		// cannot write it.
		changedSearchKeyWord();
	}
	
	/**
	 * A null keyword is shown as empty text; nothing happens before the header view is created.
	 */
	private void changedSearchKeyWord(){
		if(resultView!=null){
			if(requestParameter.keyword!=null){
				resultView.setSearchKeyWord(requestParameter.keyword);
			}else{
				resultView.setSearchKeyWord("");
			}
		}
	}
	
	/**
	 * A null argument is ignored. The object is kept by reference, so the sort callbacks edit this
	 * same object and then pass it back in here.
	 */
	public void setData(SearchRequestParameter searchRequestParameter){
		if(searchRequestParameter!=null){
		requestParameter = searchRequestParameter;
		current_page = 1;
		changedSearchKeyWord();
		if(searchResultViewAdapter!=null){
			searchResultViewAdapter.clearData();
		}
		if(mSmallAdapter!=null){
			mSmallAdapter.clearData();
		}
		// Bumping the serial makes any in-flight callback return early, and clearing isLoading
		// lets the new page-1 request start without waiting for it.
		requestSerial++;
		isLoading = false;
		loadData(1);
		}
	}
	
	/**
	 * Pull-to-refresh resets the page only when idle; if a load is running, loadData just stops
	 * the refresh indicator.
	 */
	void reFreshView(){
		if (itemsListView != null) {
			itemsListView.setPullLoadEnable(true);
		}
		if (!isLoading) {
			current_page = 1;
		}
		loadData(1);
	}
	
	/**
	 * Load-more uses whatever current_page holds, which is the page after the last one requested.
	 */
	void addItems() {
		loadData(0);
	}
	
	// flag: 1 = refresh at top, 0 = load more at bottom, -1 = append without list state change
	private void addItems(ItemSearchService.ItemList itemList,int flag) {
		if (itemsListView == null) {
			reFreshView();
			return;
		}
		if (flag == 1) {
			itemsListView.stopRefresh();
		} else if (flag == 0) {
			itemsListView.stopLoadMore();
		}
		// A null list, as passed when a request is already running, only stops the indicators
		// above.
		if (itemList != null) {
			// A refresh replaces the contents of both adapters so they keep holding the same
			// items.
			if(flag == 1){
				searchResultViewAdapter.clearData();
				mSmallAdapter.clearData();
				searchResultViewAdapter.addItemTop(itemList.items);
				searchResultViewAdapter.notifyDataSetChanged();
				mSmallAdapter.addItemTop(itemList.items);
				mSmallAdapter.notifyDataSetChanged();
			}else if(flag == 0 || flag == -1){
				searchResultViewAdapter.addItemLast(itemList.items);
				searchResultViewAdapter.notifyDataSetChanged();
				mSmallAdapter.addItemLast(itemList.items);
				mSmallAdapter.notifyDataSetChanged();
			}
			// Once the server reports no next page, load-more stays off until reFreshView turns it
			// on again.
			if(!itemList.nextPage){
				itemsListView.setPullLoadEnable(false);
			}
		}
	}
	
		public void loadData(final int flag) {
			if(itemsListView!=null){
				// changeEmpty(true) here and changeEmpty(false) in the callback bracket each
				// request.
				itemsListView.changeEmpty(true);
			}
			if (isLoading) {
				addItems(null,flag);
			} else {
				isLoading = true;
				final int serial = requestSerial;
				CallBack callBack = new CallBack() {
					@Override
					public void callBack(ResponseParameter responseParameter) {
						// Answers to a query replaced by setData are dropped without touching
						// isLoading, which setData has already reset.
						if (serial != requestSerial) {
							return;
						}
						isLoading = false;
						if(itemsListView!=null){
						itemsListView.changeEmpty(false);
						}
						if (responseParameter.getCode() == 200) {
							ItemSearchService.ItemSearchResponse response = (ItemSearchService.ItemSearchResponse) responseParameter;
							ItemSearchService.ItemList itemList = response.itemList;
							addItems(itemList,flag);
						} else {
							// A failed load-more asks for the same page next time.
							if (flag == 0) {
								current_page--;
							}
							if (itemsListView != null) {
								itemsListView.stopRefresh();
								itemsListView.stopLoadMore();
							}
							ActivityUtil.show(getBaseFragmentActivity().mActivity,
									responseParameter.getMsg());
						}
					}
				};
				
				// The page is read before the increment below. Example: the first load sends page
				// 1 and leaves current_page at 2; a load-more sends 2 and leaves 3; if that fails,
				// the callback steps back to 2.
				requestParameter.pageNumber = current_page;
				
				// A city equal to the province, or an area equal to the province or the city, is
				// set to null before sending; this edits the shared requestParameter itself.
				if(StringUtil.isEqual(requestParameter.province, requestParameter.city)){
					requestParameter.city = null;
				}
				if(StringUtil.isEqual(requestParameter.province, requestParameter.area)){
					requestParameter.area = null;
				}
				if(StringUtil.isEqual(requestParameter.city, requestParameter.area)){
					requestParameter.area = null;
				}
				
				// Any exception from the statistics call is swallowed so the search below still
				// runs.
				try {
					TBS.Network.searchKeyword("", requestParameter.keyword);
				} catch (Exception e) {
				}
				
				itemSearchService.search(requestParameter, callBack);
				current_page++;
			}
		}
		
		/**
		 * set OnSearchResultListener
		 * @param onSearchResultListener
		 */
		public void setOnSearchResultListener(OnSearchResultListener onSearchResultListener) {
			this.onSearchResultListener = onSearchResultListener;
		}
		
		/**
		 * 搜索结果回调
		 */
		public interface OnSearchResultListener{
			/**
			 * 点击搜索按钮
			 * @param keyword
			 */
			void onSearch(String keyword);
			/**
			 * 点击筛选按钮
			 */
			void onSearchFilter();
		}
}
