/*
 * Shows general search results in one of two layouts chosen in setupContent. The push landing list
 * has a header with pushId and is used when parsePushParam found a push key in the scheme query;
 * otherwise the normal list appears, with its condition bar, price filter and search box. Both
 * modes end in setSearchParameter, which stores the parameter in the SearchResultViews holder,
 * resets paging through reloadData and launches a poplayer with the parameter as JSON. Filter
 * changes from callBack and from the GPS dialog go through SearchConditionValue and usually reach
 * reloadData one second later through the handler.
 */
package com.taobao.fleamarket.activity.search.v1;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.search.HistoryAndSuggestActivity;
import com.taobao.fleamarket.activity.search.SearchConditionValue;
import com.taobao.fleamarket.activity.search.SearchType;
import com.taobao.fleamarket.activity.search.listview.ItemClickCallBack;
import com.taobao.fleamarket.activity.search.listview.SortList;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.poplayer.PopLayerLauncher;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.IntentUtil2;
import com.taobao.fleamarket.util.JsonUtil;
import com.taobao.fleamarket.util.LocationManager;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@PageName("SearchResult")
@PageType("feeds")
public class SearchResultActivity extends BaseFragmentActivity implements View.OnClickListener, ItemClickCallBack, CommonPageStateView.ActionExecutor {

	/**
	 * 综合搜索
	 */
	public static final String SEARCH = "search";

	/**
	 * Created only by initSearchParameter, so it stays null in push landing mode.
	 */
	private SearchConditionValue conditionValue;
	/**
	 * Holds the views, the loader, the pager and the current searchParameter; in landing mode only
	 * the list, page state view and scroll-to-top button are assigned by this class.
	 */
	private SearchResultViews holder;
	/**
	 * Set only by parsePushParam; it picks the layout in setupContent and makes back leave at
	 * once.
	 */
	private boolean fromPush = false;//是否是从Push进来的
	private String pushId;
	private TextView pushTextView;
	private View rootView;
	private FishTitleBar titleBar;


	/**
	 * Message 1 is the only one handled; delayedSearch posts it with a 1000 ms delay, and it
	 * becomes a reloadData call on the looper of the thread that created the page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				reloadData();
			}
		}
	};

	@Override
	public void parseSchemeIntent(final Intent intent) {
		// The push id is read from the same decoded text as the parameter, so a push key inside
		// the query also switches the page to landing mode.
		String param = intent.getData().getEncodedQuery();
		if(!StringUtil.isEmpty(param)){
			String tempParam = param;
			try {
				tempParam = URLDecoder.decode(param,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				// 解码失败时使用原始参数
			}
			SearchRequestParameter requestParameter = (SearchRequestParameter) StringUtil.parseObject(tempParam, SearchRequestParameter.class);
			parsePushParam(tempParam);
			if(requestParameter!=null){
				// The incoming categoryId also becomes the parent id, which initSearchParameter
				// passes to the condition bar along with the category.
				requestParameter.parentCategoryId = requestParameter.categoryId;
				if(requestParameter.city!=null){
					// With a city, a fresh SearchType replaces any parsed one. A keyword takes
					// precedence over a category, so keyword plus categoryId gives
					// fromCityHotWord, and with neither, mFrom is not set here.
					requestParameter.mType = new SearchType();
					if(!StringUtil.isEmpty(requestParameter.keyword)){
						requestParameter.mType.mFrom = SearchType.from.fromCityHotWord;
					}else if(requestParameter.categoryId!=null){
						requestParameter.mType.mFrom = SearchType.from.fromCityCategory;
					}
				}else{
					// Without a city, the parsed mType is reused, or created when missing, and only
					// its source is set to push when a keyword exists.
					if(!StringUtil.isEmpty(requestParameter.keyword)){
						if(requestParameter.mType == null){
							requestParameter.mType = new SearchType();
						}
						requestParameter.mType.mFrom = SearchType.from.fromPush;
					}
				}
				// Only a non-null parsed parameter is stored; landing mode in setupContent reads
				// it from this extra.
				intent.putExtra("searchParameter", requestParameter);
			}
		}
	}

	private void parsePushParam(String param){
		if(!StringUtil.isEmpty(param)){
			// The first "&" segment whose key contains "push" sets fromPush, even without a
			// value. For example, "push=42" gives pushId "42", while "push" or "push=a=b" leaves
			// pushId unset.
			String[] ps = param.split("&");
			if(ps!=null&&ps.length>0){
				for(String s : ps){
					String[] kvs = s.split("=");
					if(kvs.length>0&&kvs[0].contains("push")){
						fromPush = true;
						if(kvs!=null&&kvs.length == 2){
							pushId = kvs[1];
						}
						return;
					}
				}
			}
		}
	}

	/**
	 * Puts the parameter under SEARCH, the key initSearchParameter reads first.
	 */
	public static void start(final Context context,
	                         final SearchRequestParameter parameter) {
		Intent intent = new Intent(context, SearchResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(SEARCH, parameter);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.search_result_view_v1, null);
		setContentView(rootView);
		setupContent();
	}

	private void setupContent() {
		// fromPush must already be set by parseSchemeIntent when onCreate runs, or the normal
		// layout is used. Landing mode reads the searchParameter extra directly, with no source
		// tracking or filter setup, and a null there becomes an empty parameter in reloadData.
		if (fromPush) {
			inflateLandingResult();
			setSearchParameter((SearchRequestParameter) IntentUtil2.getExtra(getIntent(), "searchParameter"));
		} else {
			inflateNormalResult();
			initSearchParameter();
		}
		// Both of these need holder, so they follow the inflate step.
		holder.pageStateView.setActionExecutor(this);
		setupScrollListener();
	}

	/**
	 * 常规搜索模式
	 */
	private void inflateNormalResult() {
		ViewStub stub = (ViewStub) findViewById(R.id.stub_normal_result);
		stub.inflate();
		holder = new SearchResultViews(getActivity());
		holder.bind(this, rootView);
	}

	/**
	 * push着陆模式
	 */
	private void inflateLandingResult() {
		ViewStub stub = (ViewStub) findViewById(R.id.stub_landing_result);
		stub.inflate();
		holder = new SearchResultViews(getActivity());
		// These views are looked up directly instead of through bind, and the title bar gets this
		// page as its click handler.
		holder.listView = (ListView) findViewById(R.id.search_result_list_view);
		holder.pageStateView = (CommonPageStateView) findViewById(R.id.result_progress_loading);
		holder.scrollToTopButton = findViewById(R.id.scroll_to_top_button);
		titleBar = (FishTitleBar) findViewById(R.id.title_bar);
		View head = getLayoutInflater().inflate(R.layout.push_land_head, null);
		// A view inflated with a null parent usually has no layout params, so they are created
		// here; either way the header is full width and fixed at 68 dp.
		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) head.getLayoutParams();
		if(layoutParams == null){
			layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,DisplayUtil.dip2px(this, 68.0F));
		}else{
			layoutParams.height = DisplayUtil.dip2px(this, 68.0F);
		}
		head.setLayoutParams(layoutParams);
		pushTextView = (TextView) head.findViewById(R.id.push_text);
		holder.listView.addHeaderView(head);
		titleBar.setBarClickInterface(this);
		setPushHeadText();
	}

	private void setPushHeadText(){

		// The getter ignores the src value and returns the push_tag drawable at 15 x 15 dp, so the
		// single img tag becomes that icon before the push id. If pushId was never set, string
		// concatenation shows the word null.
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable d = getResources().getDrawable(R.drawable.push_tag);
				d.setBounds(0, 0, DisplayUtil.dip2px(SearchResultActivity.this, 15.0F),DisplayUtil.dip2px(SearchResultActivity.this, 15.0F));
				return d;
			}
		};
		Spanned cs = Html.fromHtml("<img src ='t'/> " + pushId, imgGetter,null);
		pushTextView.setText(cs);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so the reload below reads the new extras.
		setIntent(intent);
		// Filters from the previous search are cleared before the new parameter is applied; the
		// catch stops a failure here from blocking that step.
		try {
			holder.conditionBar.clearDivisionValue();
			holder.conditionBar.clearCategoryValue();
			holder.conditionBar.clearSort();
			holder.priceFilterView.clearPrice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fromPush) {
			setSearchParameter((SearchRequestParameter) IntentUtil2.getExtra(getIntent(), "searchParameter"));
		} else {
			initSearchParameter();
		}
	}

	/**
	 * 从Intent中读取搜索参数，上报来源并设置筛选条件
	 */
	private void initSearchParameter() {
		holder.clearButton.setVisibility(View.GONE);
		if (getIntent() != null && getIntent().getExtras() != null) {
			// A failed read keeps whatever holder.searchParameter held before, and a null result
			// falls through to the searchParameter extra below.
			try {
                holder.searchParameter = (SearchRequestParameter) getIntent().getExtras().get(SEARCH);
			}catch (Exception e){}

			//===上报来源===
			if (holder.searchParameter != null&& holder.searchParameter.mType!=null) {
				Map<String, String> properties = new HashMap<>();
				properties.put("From", holder.searchParameter.mType.mFrom.desc);
				properties.put("param", holder.searchParameter.mType.mParam.desc);
				ArchiveTracker.track((Object) this, properties);
			}
			if (holder.searchParameter == null) {
				holder.searchParameter = (SearchRequestParameter) IntentUtil2.getExtra(getIntent(), "searchParameter");
			}
			if (holder.searchParameter != null) {
				holder.searchInput.setText(holder.searchParameter.keyword);
				if (!StringUtil.isEmpty(holder.searchParameter.keyword)) {
					holder.clearButton.setVisibility(View.VISIBLE);
				}
				if (!StringUtil.isEmpty(holder.searchParameter.categoryName)) {
					holder.conditionBar.setCategoryValue(holder.searchParameter.parentCategoryId, holder.searchParameter.categoryId, holder.searchParameter.categoryName);
				}

				//传进来的city不为空，那么用此city，否则用province
				if (!StringUtil.isEmpty(holder.searchParameter.city)) {
					holder.conditionBar.setDivisionValue(holder.searchParameter.city);
				} else if (!StringUtil.isEmpty(holder.searchParameter.province)) {
					holder.conditionBar.setDivisionValue(holder.searchParameter.province);
				}
			}
		}

		if (holder.searchParameter == null) {
			holder.searchParameter = new SearchRequestParameter();
		}
		// The parameter is applied, which starts the reload, before conditionValue is built around
		// the same parameter object.
		setSearchParameter(holder.searchParameter);
		conditionValue = new SearchConditionValue(this, holder.searchParameter);
		// Both GPS callbacks first copy the current location's city into the condition bar when a
		// location is known; searchData then reloads at once, and searchDataDelay reloads one
		// second later through the handler.
		conditionValue.setGpsSearchAction(new SearchConditionValue.GpsDialogSearch() {
			@Override
			public void searchData() {
				if (LocationManager.getInstance() != null && LocationManager.getInstance().getCurrentLocation() != null) {
					String city = LocationManager.getInstance().getCurrentLocation().city;
					holder.conditionBar.setCurrentCity(city, false);
				}
				reloadData();
			}

			@Override
			public void searchDataDelay() {
				if (LocationManager.getInstance() != null && LocationManager.getInstance().getCurrentLocation() != null) {
					String city = LocationManager.getInstance().getCurrentLocation().city;
					holder.conditionBar.setCurrentCity(city, false);
				}
				delayedSearch();
			}
		});
	}

	/**
	 * 错误重试
	 */
	@Override
	public void onActionRefresh() {
		reloadData();
	}

	public void setSearchParameter(final SearchRequestParameter parameter) {
		holder.searchParameter = parameter;
		reloadData();
		// The poplayer receives the parameter as JSON; any exception is printed and does not stop
		// the search, which reloadData has already started.
		try {
			PopLayerLauncher.launch(this,"poplayer://search", JsonUtil.toJson(holder.searchParameter,false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reloadData() {
		if (holder.searchParameter == null) {
			holder.searchParameter = new SearchRequestParameter();
		}
		// A null parameter is first replaced by an empty one. Each reload then resets the holder's
		// state, marks the parameter with addOperation, resets the loader and shows the loading
		// state.
		SearchResultHelper.reset(holder);
		holder.searchParameter.addOperation = true;
		holder.dataLoader().reset();
		holder.pageStateView.setPageLoading();
	}

	/**
	 * 监听滚动到底部加载更多
	 */
	private void setupScrollListener() {
		// As in the pond page, the scroll listener is set on the first global layout and the
		// layout listener then removes itself. Rows load when the list end is visible and the
		// adapter has more than 5 items. The top button hides at firstVisibleItem 9 and shows from
		// 10; in landing mode the header counts as position 0.
		ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				holder.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(final AbsListView view, final int scrollState) {
					}

					@Override
					public void onScroll(final AbsListView view,
					                     final int firstVisibleItem,
					                     final int visibleItemCount,
					                     final int totalItemCount) {
						if (visibleItemCount + firstVisibleItem == totalItemCount && holder != null && holder.adapter.getCount() > 5) {
							holder.dataLoader().loadMore();
						}
						if (firstVisibleItem >= 10) {
							holder.scrollToTopButton.setVisibility(View.VISIBLE);
						} else {
							holder.scrollToTopButton.setVisibility(View.GONE);
						}
					}
				});
				removeLayoutListener(holder.listView, this);
			}
		};
		holder.listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		holder.scrollToTopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				scrollToTop();
			}
		});
	}

	private void scrollToTop() {

		// Below position 15 the list animates to the top; from 15 on, for example at 40, it jumps
		// there directly.
		if (holder.listView.getFirstVisiblePosition() < 15) {
			holder.listView.smoothScrollToPositionFromTop(0, 0);
		} else {
			holder.listView.setSelectionFromTop(0, 0);
		}
	}

	public static void removeLayoutListener(final View v,
	                                        final ViewTreeObserver.OnGlobalLayoutListener l) {
		if (Build.VERSION.SDK_INT < 16) {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(l);
		} else {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(l);
		}
	}


	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.back_button:
				// dismissFilterIfVisible returns true only when no filter was open, so the first
				// press closes an open filter and a second press leaves.
				if (dismissFilterIfVisible()) {
                    finish();
                }
				break;
			case R.id.search_term:
				dismissFilterIfVisible();
				HistoryAndSuggestActivity.startHistoryActivity(SearchResultActivity.this, holder.searchParameter, holder.searchInput.getText().toString());
				break;
			case R.id.clear_search:
				dismissFilterIfVisible();
				HistoryAndSuggestActivity.startHistoryActivity(SearchResultActivity.this, holder.searchParameter, "");
				break;
			case R.id.price_filter:
				TBS.a.a(CT.Button, "Filter");
				toggleFilter();
				break;

			default:
				break;
		}
	}

	private void toggleFilter() {
		// The tab view always closes. The price filter is hidden with its animation when it is
		// showing and is shown otherwise.
		holder.tabView.setVisibility(View.GONE);
		if (holder.priceFilterView.getVisibility() == View.VISIBLE) {
			holder.priceFilterView.hideAnimation();
		} else {
			holder.priceFilterView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void callBack(final Object object) {
		// When a division is picked and sortField is "pos", setCurrentSort(true) is called on the
		// condition bar before the condition is applied.
		if (object instanceof Division) {
			if (holder.searchParameter.sortField != null) {
				if ("pos".equals(holder.searchParameter.sortField)) {
					holder.conditionBar.setCurrentSort(true);
				}
			}
		}
		// Any change restarts from page 1. Every change except sortNear queues a reload one second
		// later; for sortNear, nothing is queued here.
		conditionValue.setCondition(object);
		holder.pager().setPageNumber(1);

		if (object instanceof SortList.SortType
		        && object == SortList.SortType.sortNear) {  //按距离排序不延迟
		} else {
			delayedSearch();
		}
	}

	private void delayedSearch() {
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public void onBackPressed() {
		// In landing mode back leaves at once; otherwise an open filter is closed first, and only
		// a second press leaves.
		if (fromPush) {
			finish();
		} else {
			if (dismissFilterIfVisible()) {
				finish();
			}
		}
	}

	private boolean dismissFilterIfVisible() {
		// Returns false after hiding both the price filter and the tab view, and true when neither
		// was showing.
		if (holder.priceFilterView.getVisibility() == View.VISIBLE || holder.tabView.isTabViewVisible()) {
			holder.priceFilterView.setVisibility(View.GONE);
			holder.tabView.setVisibility(View.GONE);
			return false;
		}
		return true;
	}

	/**
	 * Only writes a debug log line.
	 */
	public void logCard1003Image() {
		LogUtil.d("demo.user", "loadCard1003Image...called...");
	}

}
