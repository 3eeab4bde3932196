/*
 * Shows fish-pond search results for a SearchRequestParameter that arrives either as a serialized
 * extra or as a scheme URL query, and lets the user refine the keyword. Both onCreate and
 * onNewIntent run initData, which resolves the parameter and hands it to setData. loadData then
 * requests the page held in current_page, and a scroll listener installed after the first layout
 * calls addMore for each following page. The two response callbacks share mSearchParameter, whose
 * page number and start time point they advance, and they share the hasNexPage, canAddMore and
 * retryCount flags that gate paging. A same-city recommendation response is shown in the empty
 * view instead of the list.
 */
package com.taobao.fleamarket.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.search.adapter.SearchResultAdapter;
import com.taobao.fleamarket.activity.search.searchview.EmptyView;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@PageName("FishPool")
public class PondSearchResultActivity extends BaseFragmentActivity implements View.OnClickListener, CommonPageStateView.ActionExecutor {

	@XView(R.id.result_progress_loading) private CommonPageStateView mStateView;
	@XView(R.id.result_empty) private EmptyView mEmptyView;

	@XView(R.id.search_result_list_view) private ListView mResultList;

	private SearchResultAdapter mResultAdapter;

	@XView(R.id.search_term) private EditText mSearchTerm;
	
	@XView(R.id.clear_search) private View mDel;
	@XView(R.id.back_button) private ImageView mBackButton;

	@XView(R.id.search_button) private Button mSearchButton;
	
	private SearchRequestParameter mSearchParameter;
	@DataManager(value = ItemSearchServiceImpl.class) private IItemSearchService mItemSearchService;
	public static final String SEARCH = "pondSearch";
	
	/**
	 * loadData always requests this page; only addMore moves the parameter's page number past it.
	 */
	private int current_page = 1;
	
	/**
	 * Opens this screen with the parameter stored under the SEARCH key, which initData reads
	 * first; the search button reuses this to start another result screen.
	 */
	public static void startResultActivity(Context context, SearchRequestParameter searchParameter) {
		Intent intent = new Intent(context, PondSearchResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(SEARCH, searchParameter);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	@Override
	public void parseSchemeIntent(Intent intent){
		String searchParam = intent.getData().getEncodedQuery();
		if(!StringUtil.isEmptyOrNullStr(searchParam)){
			SearchRequestParameter parameter = null;
			try {
				parameter = (SearchRequestParameter) StringUtil.htmlParamToObject(URLDecoder.decode(searchParam, "UTF-8"), SearchRequestParameter.class);
			} catch (UnsupportedEncodingException e) {
				parameter = (SearchRequestParameter) StringUtil.htmlParamToObject(searchParam, SearchRequestParameter.class);
			}
			intent.putExtra("searchParameter", parameter);
		}
	}	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.search_term:
			// Tapping the keyword box opens the history and suggestion screen with the current
			// filters and the typed text.
			HistoryAndSuggestActivity.startHistoryActivity(this, mSearchParameter, mSearchTerm.getText().toString());
			break;
		case R.id.clear_search:
			// The keyword is cleared for the history screen only, so it opens with an empty term and
			// keeps the other filters, while this page keeps its own keyword.
			SearchRequestParameter cleared = mSearchParameter.copy();
			cleared.keyword = "";
			HistoryAndSuggestActivity.startHistoryActivity(this, cleared, "");
			break;
		case R.id.search_button:
			// Starts a new result search with the trimmed input and the current filters, on a copy
			// so that this page keeps its own keyword.
			SearchRequestParameter search = mSearchParameter.copy();
			search.keyword = mSearchTerm.getText().toString().trim();
			startResultActivity(this, search);
			break;
		default:
			break;
		}
	}

	


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pond_search_result);

		View v = findViewById(R.id.result_root_view);
		// Binds the @XView fields from the root view, so the listener and adapter setup below must
		// come after this call.
		XUtil.inject(this, v);
		mResultAdapter = new SearchResultAdapter(this,mResultList);
		mResultList.setAdapter(mResultAdapter);
		
		mDel.setOnClickListener(this);
		mSearchTerm.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);
		mStateView.setActionExecutor(this);
		// The scroll listener is attached only after the list's first layout; see
		// listLayoutObserver.
		listLayoutObserver();
		initData();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent so that initData reads the new extras rather than
		// the ones from creation.
		setIntent(intent);
		initData();
	}

	private void initData() {
		// The clear button is hidden first and shown again only when the resolved keyword is
		// non-empty.
		mDel.setVisibility(View.GONE);
		if (getIntent() != null && getIntent().getExtras() != null) {
			mSearchParameter = (SearchRequestParameter) getIntent().getExtras().get(SEARCH);
			// Statistics page properties are set only for parameters carrying a search type,
			// reporting its from and param descriptions, e.g. "Home" and "HistoryWord".
			if(mSearchParameter!=null &&mSearchParameter.mType!=null){
				Map<String,String> pageProperties = new HashMap<String, String>();
				pageProperties.put("From", mSearchParameter.mType.mFrom.desc);
				pageProperties.put("param", mSearchParameter.mType.mParam.desc);
				TBSUtil.updatePageProperties(this, pageProperties);
			}
			if (mSearchParameter == null) {
				mSearchParameter = (SearchRequestParameter) IntentUtils.getSerializableExtra(getIntent(), "searchParameter");
			}
			if (mSearchParameter != null) {
				mSearchTerm.setText(mSearchParameter.keyword);
				if(!StringUtil.isEmptyOrNullStr(mSearchParameter.keyword)){
					mDel.setVisibility(View.VISIBLE);
				}
			}
		}

		// Without any usable extra, an empty parameter is searched so the page still loads.
		if (mSearchParameter == null) {
			mSearchParameter = new SearchRequestParameter();
		}

		setData(mSearchParameter);

	}

	@Override
	public void onActionRefresh() {
		loadData();
	}
	
	/**
	 * Replaces the shared parameter and restarts loading at the page in current_page.
	 */
	public void setData(SearchRequestParameter parameter){
		mSearchParameter = parameter;
		loadData();
	}
	

	/**
	 * Starts a fresh search: hides the empty view, resets the retry count and canAddMore, sets the
	 * page number, sends the request, then clears any shown items and switches to the loading
	 * state. The callback later moves the state view to correct, empty or error.
	 */
	private void loadData(){
		mEmptyView.setVisibility(View.GONE);
		retryCount = 0;
		CallBack<IItemSearchService.ItemSearchResponse> callBack = new CallBack<IItemSearchService.ItemSearchResponse>(this){
			@Override
			public void callBack(final IItemSearchService.ItemSearchResponse responseParameter) {
				// Only a code of "200", compared ignoring case, counts as success.
				if ("200".equalsIgnoreCase(responseParameter.getCode())) {
					IItemSearchService.ItemList itemList = responseParameter.itemList;
					mStateView.setPageCorrect();
					if (itemList != null && itemList.items != null && itemList.items.size() != 0) {
						hasNexPage = itemList.nextPage;
						// A normal result replaces the list and scrolls to the top; a same-city
						// recommendation goes to the empty view as suggestions, and the flag is
						// stored on the parameter for the next request.
						if(!responseParameter.itemList.sameCityRecommend){
							// The response's start time point is stored on the parameter and sent
							// with the following addMore requests.
							mSearchParameter.setStartTimePoint(itemList.startTimePoint);
							mResultAdapter.setData(itemList.items);
							mResultList.setSelection(0);
							mSearchParameter.isSameCityRecommend = false;
						}else{
							TBSUtil.ctrlClicked(PondSearchResultActivity.this, "FishPoolNOData");
							mEmptyView.setVisibility(View.VISIBLE);
							mEmptyView.showSuggestItem(true,itemList.items);
							mSearchParameter.isSameCityRecommend = true;
						}
					}else {
						// An empty item list shows the empty state only if nothing is already
						// listed; the same holds for the error state below.
						if(mResultAdapter.getCount() == 0){
							TBSUtil.ctrlClicked(PondSearchResultActivity.this, "FishPoolNOData");
							mStateView.setPageEmpty();
						}
					}
				}else {
					if(mResultAdapter.getCount() == 0){
						TBSUtil.ctrlClicked(PondSearchResultActivity.this, "FishPoolNOData");
						mStateView.setPageError();
					}
				}
			}
		};
		if(mSearchParameter == null)
			mSearchParameter = new SearchRequestParameter();
		canAddMore = true;
		mSearchParameter.setPageNumber(current_page);
		mItemSearchService.fishPondSearch(mSearchParameter, callBack);
		// Items left from an earlier search are dropped so the new response is not mixed with
		// them.
		if(mResultAdapter!=null&&mResultAdapter.getCount()>0){
			mResultAdapter.setData(null);
		}
        mStateView.setPageLoading();
	}
	
	/**
	 * canAddMore prevents overlapping page loads: the scroll listener clears it before calling
	 * addMore, and a successful page sets it again. hasNexPage mirrors the nextPage flag of the
	 * last non-empty response.
	 */
	private boolean canAddMore = true;
	private boolean hasNexPage = true;
	/**
	 * Requests the page after the one stored in mSearchParameter and appends its items. The page
	 * number is incremented before sending, so an empty or failed response goes through
	 * addMoreRetry, which steps it back. Example: after page 1 this asks for page 2; if that
	 * fails, the page is set back to 1 and this runs again, asking for page 2 once more.
	 */
	private void addMore(){
		Log.i("PondSearch", "addMore");
		if(mResultAdapter != null){
			// Reports the load-more action with the loaded item count divided by ten, e.g. 25
			// items give "=2".
			TBS.Adv.ctrlClicked(CT.Button, "LoadMore","="+mResultAdapter.getCount()/10);
		}
		CallBack<IItemSearchService.ItemSearchResponse> callBack = new CallBack<IItemSearchService.ItemSearchResponse>(this){
			@Override
			public void callBack(final IItemSearchService.ItemSearchResponse responseParameter) {
				if ("200".equalsIgnoreCase(responseParameter.getCode())) {
					IItemSearchService.ItemList itemList = responseParameter.itemList;
					
					if (itemList != null && itemList.items != null && itemList.items.size() != 0) {
						hasNexPage = itemList.nextPage;
						canAddMore = true;
						retryCount = 0;
						if(!responseParameter.itemList.sameCityRecommend){
							mSearchParameter.setStartTimePoint(itemList.startTimePoint);
							mResultAdapter.addMore(itemList.items);
							mSearchParameter.isSameCityRecommend = false;
						}else{
							// Same-city suggestions during paging are passed to the empty view
							// with false, whereas loadData passes true.
							mEmptyView.showSuggestItem(false,itemList.items);
							mSearchParameter.isSameCityRecommend = true;
						}
					}else {
						addMoreRetry();
					}
				}else {
					addMoreRetry();
				}
			}
		};
		mSearchParameter.setPageNumber(mSearchParameter.getPageNumber()+1);
		mItemSearchService.fishPondSearch(mSearchParameter, callBack);
	}
	
	/**
	 * Counts consecutive addMore failures; loadData and each successful page reset it to zero.
	 */
	private int retryCount = 0;
	// Retries the failed page once by stepping the page number back before loading again
	private void addMoreRetry(){
		retryCount++;
		// Only the first failure retries. A second failure makes the count 2 and requests nothing,
		// so canAddMore stays false until loadData runs.
		if(retryCount<=1){
			mSearchParameter.setPageNumber(mSearchParameter.getPageNumber()-1);
			addMore();
		}
	}
	
	/**
	 * Waits for the list's first global layout, attaches the scroll listener, then removes the
	 * layout listener so the scroll listener is installed only once.
	 */
	private void listLayoutObserver(){
		ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {  
	        @Override  
	        public void onGlobalLayout() {
	    		mResultList.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Loads more when the last item is visible, the adapter holds more than
						// five items, the last response reported a next page, and no load is
						// running. Example: a first visible item of 6 with 10 visible out of 16
						// total triggers it.
						if ((visibleItemCount + firstVisibleItem) == totalItemCount && (mResultAdapter.getCount()>5) 
								&&hasNexPage&&canAddMore) {  
							canAddMore = false;
							addMore();
				        } 
					}
				});
	            removeOnGlobalLayoutListener(mResultList, this);  
	        }  
	    };
	    mResultList.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}
	
	/**
	 * API levels below 16 have only removeGlobalOnLayoutListener; later levels use
	 * removeOnGlobalLayoutListener.
	 */
	public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
