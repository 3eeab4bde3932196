/*
 * Shows pond search results for a SearchRequestParameter that arrives either serialized under
 * SEARCH or as a URL query that parseSchemeIntent turns into the searchParameter extra. onCreate
 * binds a PondSearchController, which holds the views, the loader and the current parameter.
 * loadSearchParameter then reads the intent, fills the search box and calls setSearchParameter,
 * which empties the loader and adapter and shows the loading state. A scroll listener installed
 * after the first layout asks for more rows at the list end, and onNewIntent reruns the same load
 * for a reused page.
 */
package com.taobao.fleamarket.activity.search.v1;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.search.HistoryAndSuggestActivity;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.util.IntentUtil2;
import com.taobao.fleamarket.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 鱼塘搜索结果页
 */
@PageName("SearchResult")
public class PondSearchResultActivity extends BaseFragmentActivity implements View.OnClickListener, CommonPageStateView.ActionExecutor {

	/** 鱼塘搜索参数的key*/
	public static final String SEARCH = "pondSearch";

	/**
	 * Holds the bound views, the data loader and the current searchParameter; every method here
	 * reads and writes the parameter through it, so it must exist before loadSearchParameter runs.
	 */
	private PondSearchController controller;
	private View rootView;

	/**
	 * Puts the parameter under SEARCH, the key loadSearchParameter reads before it falls back to
	 * the searchParameter extra.
	 */
	public static void start(final Context context,
	                         final SearchRequestParameter parameter) {
		Intent intent = new Intent(context, PondSearchResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(SEARCH, parameter);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public void parseSchemeIntent(final Intent intent) {
		// The query is taken still encoded so it can be decoded as UTF-8 in one step; if that
		// charset is reported unsupported, the raw text is parsed instead. The result goes in the
		// searchParameter extra, which loadSearchParameter uses only when no SEARCH extra is
		// present.
		String param = intent.getData().getEncodedQuery();
		if(!StringUtil.isEmpty(param)){
			SearchRequestParameter requestParameter;
			try {
				requestParameter = (SearchRequestParameter) StringUtil.parseObject(URLDecoder.decode(param,"UTF-8"),SearchRequestParameter.class);
			} catch (UnsupportedEncodingException e) {
				requestParameter = (SearchRequestParameter)StringUtil.parseObject(param, SearchRequestParameter.class);
			}
			intent.putExtra("searchParameter", requestParameter);
		}
	}


	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			case R.id.search_term:
				HistoryAndSuggestActivity.startHistoryActivity(PondSearchResultActivity.this, controller.searchParameter, controller.searchInput.getText().toString());
				break;
			case R.id.clear_search:
				// The history page starts from the empty term given here; this page keeps its
				// keyword for its next pages.
				HistoryAndSuggestActivity.startHistoryActivity(PondSearchResultActivity.this, controller.searchParameter, "");
				break;
			case R.id.search_button:
				// The input is trimmed before the keyword is stored. For example, "  bike "
				// becomes "bike". The new page gets a copy, so this page keeps its keyword.
				SearchRequestParameter search = controller.searchParameter.copy();
				search.keyword = controller.searchInput.getText().toString().trim();
				PondSearchResultActivity.start(PondSearchResultActivity.this, search);
				break;
			default:
				break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.pond_search_result, null);
		setContentView(rootView);
		// Runs after setContentView so the controller can find its views in the inflated layout.
		initController();
	}

	private void initController() {
		controller = new PondSearchController(getActivity());
		controller.bind(this, rootView);
		controller.pageStateView.setActionExecutor(this);
		setupScrollListener();
		loadSearchParameter();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first: loadSearchParameter reads getIntent(), which would otherwise
		// still return the intent that created the page.
		setIntent(intent);
		loadSearchParameter();
	}

	/**
	 * 从Intent中读取搜索参数，并上报来源
	 */
	private void loadSearchParameter() {
		// The clear button starts hidden and is shown again only when the loaded keyword is
		// non-empty.
		controller.clearButton.setVisibility(View.GONE);
		if (getIntent() != null && getIntent().getExtras() != null) {
			controller.searchParameter = (SearchRequestParameter) getIntent().getExtras().get(SEARCH);
			//===上报来源===
			if (controller.searchParameter != null && controller.searchParameter.mType!=null) {
				Map<String, String> properties = new HashMap<>();
				properties.put("From", controller.searchParameter.mType.mFrom.desc);
				properties.put("param", controller.searchParameter.mType.mParam.desc);
				ArchiveTracker.track((Object) this, properties);
			}
			// Falls back to the extra filled by parseSchemeIntent; a parameter found only there is
			// not reported to ArchiveTracker, since that step only sees the SEARCH extra.
			if (controller.searchParameter == null) {
				controller.searchParameter = (SearchRequestParameter) IntentUtil2.getExtra(getIntent(),"searchParameter");
			}
			if (controller.searchParameter != null) {
				controller.searchInput.setText(controller.searchParameter.keyword);
				if (!StringUtil.isEmpty(controller.searchParameter.keyword)) {
					controller.clearButton.setVisibility(View.VISIBLE);
				}
			}
		}
		// With no parameter in either extra, an empty one is used so later steps never see null.
		if (controller.searchParameter == null) {
			controller.searchParameter = new SearchRequestParameter();
		}
		setSearchParameter(controller.searchParameter);
	}

	/**
	 * 错误重试
	 */
	@Override
	public void onActionRefresh() {
		reloadSearch();
	}

	public void setSearchParameter(final SearchRequestParameter parameter) {
		controller.searchParameter = parameter;
		reloadSearch();
	}

	private void reloadSearch() {
		if (controller.searchParameter == null) {
			controller.searchParameter = new SearchRequestParameter();
		}
		// Every reload clears the same-city recommend flag, then resets the loader and empties the
		// adapter so results start over, and shows the loading state.
		controller.searchParameter.isSameCityRecommend = false;
		controller.dataLoader().reset();
		if(controller.adapter()!=null){
			controller.adapter().setData(null);
		}
		controller.pageStateView.setPageLoading();
	}

	/**
	 * 监听滚动到底部加载更多
	 */
	private void setupScrollListener() {
		// The listener sets the scroll listener on the list's first global layout and then removes
		// itself, so this happens once. More rows are requested when the last visible row is the
		// last row and the adapter holds more than 5 items: with first 10, 6 visible and 16 total,
		// 10 + 6 = 16 calls loadMore.
		ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				controller.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(final AbsListView view, final int scrollState) {
					}

					@Override
					public void onScroll(final AbsListView view,
					                     final int firstVisibleItem,
					                     final int visibleItemCount,
					                     final int totalItemCount) {
						if (visibleItemCount + firstVisibleItem == totalItemCount && controller.adapter().getCount()>5) {
							controller.dataLoader().loadMore();
						}

					}
				});
				removeLayoutListener(controller.listView, this);
			}
		};
		controller.listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	public static void removeLayoutListener(final View v,
	                                        final ViewTreeObserver.OnGlobalLayoutListener l) {
		// removeOnGlobalLayoutListener exists only from API 16, so older devices use the earlier,
		// deprecated name.
		if (Build.VERSION.SDK_INT < 16) {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(l);
		} else {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(l);
		}
	}
}
