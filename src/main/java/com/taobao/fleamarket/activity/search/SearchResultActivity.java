/*
 * Shows a paged list of item search results and drives the search service that fills it. The
 * search parameter arrives in one of two ways: as an intent extra from startResultActivity, or
 * from a scheme link's URI query parsed in parseSchemeIntent, which also decides whether the page
 * opens in push-landing mode. onCreate inflates one of two layouts from view stubs based on that
 * flag, then loadData fetches the first page. Scrolling to the end calls addMore for later pages,
 * and condition picks from the tab and price filter views reload after a one second delay through
 * mHandler. Every request first commits a statistics event built from the current parameter.
 */
package com.taobao.fleamarket.activity.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.search.adapter.SearchResultAdapter;
import com.taobao.fleamarket.activity.search.listview.ItemClickCallBack;
import com.taobao.fleamarket.activity.search.listview.PriceFilterView;
import com.taobao.fleamarket.activity.search.listview.SortList;
import com.taobao.fleamarket.activity.search.searchview.ConditionTabView;
import com.taobao.fleamarket.activity.search.searchview.FakeConditionTabView;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.buy.BuyBuilder;
import com.taobao.fleamarket.buy.BuyCardSpreadBean;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Log;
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
     * Bundle key under which startResultActivity stores the parameter; initData reads it first and
     * only then falls back to the "searchParameter" extra written by parseSchemeIntent.
     */
    public static final String SEARCH = "search";
    private ListView mResultList;
    private SearchResultAdapter mResultAdapter;
    private EditText mSearchTerm;
    private View mDel;
    private ImageView mBackButton;
    private Button mPriceFilter;
    private ConditionTabView mTabView;
    private FakeConditionTabView mFakeTabView;
    private PriceFilterView mPriceFilterView;
    private CommonPageStateView mStateView;
    private View mScrollToTopButton;
    /**
     * Request state shared by loadData, addMore, initBuySpreadData, mConditionSearch and the
     * statistics code; responses advance its page number and start time point, so every load
     * reuses and changes this same object.
     */
    private SearchRequestParameter mSearchParameter;
    private SearchConditionValue mConditionSearch;
    private TextView mPushText;
    private FishTitleBar mFishTitleBar;
    private String mPushLandingText;
    /**
     * Chooses the landing layout over the normal one in onCreate and makes back leave the page at
     * once. In landing mode the tab, filter, search field and delete views are never looked up, so
     * those fields stay null.
     */
    private boolean mIsPushLanding = false;
    /**
     * Spread card read once in onCreate; when it is non-null it adds a button to the empty page
     * and is inserted into the results by initBuySpreadData.
     */
    private BuyCardSpreadBean buyCardSpreadBean;
    @DataManager(ItemSearchServiceImpl.class)
    private IItemSearchService mItemSearchService;

    /**
     * Turns a scheme link's query into a SearchRequestParameter stored under the "searchParameter"
     * extra and tags where the search came from. A city with a non-empty keyword counts as a city
     * hot word; a city with only a category counts as a city category; no city but a keyword
     * counts as a push. A city with neither keyword nor category gets a SearchType whose source is
     * left unset. The decoded query is also passed to parsePushLanding whether or not parsing
     * produced a parameter.
     */
    @Override
    public void parseSchemeIntent(Intent intent) {
        Uri uri = intent.getData();
        String param = uri.getEncodedQuery();
        if (!StringUtil.isEmptyOrNullStr(param)) {
            try {
                // UTF-8 is a charset every Java platform must support, so the exception cannot
                // occur here and the catch is left empty.
                param = URLDecoder.decode(param, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            SearchRequestParameter parameter = (SearchRequestParameter) StringUtil.htmlParamToObject(param, SearchRequestParameter.class);
            parsePushLanding(param);
            if (parameter != null) {
                // The parent category mirrors the category so that initData can pass both ids to
                // setCategoryValue.
                parameter.parentCategoryId = parameter.categoryId;
                if (parameter.city != null) {
                    parameter.mType = new SearchType();
                    if (!StringUtil.isEmptyOrNullStr(parameter.keyword)) {
                        parameter.mType.mFrom = SearchType.from.fromCityHotWord;
                    } else if (parameter.categoryId != null) {
                        parameter.mType.mFrom = SearchType.from.fromCityCategory;
                    }
                } else if (!StringUtil.isEmptyOrNullStr(parameter.keyword)) {
                    if (parameter.mType == null) {
                        parameter.mType = new SearchType();
                    }
                    parameter.mType.mFrom = SearchType.from.fromPush;
                }
                intent.putExtra("searchParameter", parameter);
            }
        }
    }

    /**
     * Only the first pair whose key contains "push" counts. Its value is kept
     * only when the pair splits into exactly two parts. For example, "push=abc" gives "abc", while
     * "push=a=b" leaves the text null but still marks a landing. The flag read in onCreate is set
     * only here.
     */
    private void parsePushLanding(String param) {
        if (!StringUtil.isEmptyOrNullStr(param)) {
            String[] pairs = param.split("&");
            if (pairs == null || pairs.length <= 0) {
                return;
            }
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                if (keyValue.length > 0 && keyValue[0].contains("push")) {
                    mIsPushLanding = true;
                    if (keyValue != null && keyValue.length == 2) {
                        mPushLandingText = keyValue[1];
                    }
                    return;
                }
            }
        }
    }

    /**
     * Entry point for in-app searches. The parameter goes under SEARCH, which initData checks
     * before the scheme extra.
     */
    public static void startResultActivity(Context context, SearchRequestParameter parameter) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SEARCH, parameter);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_view);
        // The spread card is fetched before any load so that initPageEmpty and initBuySpreadData
        // can already see it.
        buyCardSpreadBean = BuyBuilder.getSearchBuyCard();
        if (mIsPushLanding) {
            inflateLandingView();
            setData((SearchRequestParameter) IntentUtils.getSerializableExtra(getIntent(), "searchParameter"));
        } else {
            inflateNormalView();
            initData();
        }
        // Both inflate paths look up mStateView, so the retry hook works in either mode.
        // listLayoutObserver must come after inflation because it reads mResultList and
        // mScrollToTopButton.
        mStateView.setActionExecutor(this);
        listLayoutObserver();
    }

    /**
     * Inflates the normal layout and wires the condition views. The fake tab view is linked to the
     * real tab view and the price filter view, and both the fake tab and the price filter report
     * picks back through this activity's callBack.
     */
    private void inflateNormalView() {
        ViewStub stub = (ViewStub) findViewById(R.id.stub_normal_result);
        stub.inflate();
        mTabView = (ConditionTabView) findViewById(R.id.condition_tab_view);
        mFakeTabView = (FakeConditionTabView) findViewById(R.id.fake_condition_tab_view);
        mSearchTerm = (EditText) findViewById(R.id.search_term);
        mDel = findViewById(R.id.clear_search);
        mPriceFilter = (Button) findViewById(R.id.price_filter);
        mResultList = (ListView) findViewById(R.id.search_result_list_view);
        mPriceFilterView = (PriceFilterView) findViewById(R.id.search_result_price_filter_view);
        mBackButton = (ImageView) findViewById(R.id.back_button);
        mStateView = (CommonPageStateView) findViewById(R.id.result_progress_loading);
        mScrollToTopButton = findViewById(R.id.scroll_to_top_button);

        mTabView.setFakeTab(mFakeTabView);
        mFakeTabView.setClickCallBack(this);
        mFakeTabView.setConditionTabView(mTabView);
        mFakeTabView.setCurrentSort(true);
        mFakeTabView.setPriceFilterView(mPriceFilterView);

        mResultAdapter = new SearchResultAdapter(this, mResultList);
        mResultList.setAdapter(mResultAdapter);

        mPriceFilter.setOnClickListener(this);
        mPriceFilterView.setCallBack(this);
        mPriceFilterView.setFilterButton(mPriceFilter);
        mDel.setOnClickListener(this);
        mSearchTerm.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
    }

    /**
     * Inflates the landing layout: a title bar and the result list with a header row for the push
     * text, but no tab, filter or search views.
     */
    private void inflateLandingView() {
        ViewStub stub = (ViewStub) findViewById(R.id.stub_landing_result);
        stub.inflate();
        mResultList = (ListView) findViewById(R.id.search_result_list_view);
        mStateView = (CommonPageStateView) findViewById(R.id.result_progress_loading);
        mScrollToTopButton = findViewById(R.id.scroll_to_top_button);
        mFishTitleBar = (FishTitleBar) findViewById(R.id.title_bar);

        View head = getLayoutInflater().inflate(R.layout.push_land_head, null);
        // A view inflated with a null parent usually carries no layout params, so new list params
        // are created. Either way the height is fixed at 68dp.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) head.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 68));
        } else {
            layoutParams.height = DensityUtil.dip2px(this, 68);
        }
        head.setLayoutParams(layoutParams);
        mPushText = (TextView) head.findViewById(R.id.push_text);
        // Before API 19 a list view accepts header views only before its adapter is set, so this
        // must precede setAdapter.
        mResultList.addHeaderView(head);

        mResultAdapter = new SearchResultAdapter(this, mResultList);
        mResultList.setAdapter(mResultAdapter);

        mFishTitleBar.setBarClickInterface(this);
        setPushText();
    }

    /**
     * Builds the header text as the push_tag drawable, sized 15dp square, followed by the landing
     * text. The image getter ignores the src value, so any img tag gets this drawable.
     * String.valueOf turns a null landing text into the word "null", and htmlEncode escapes the
     * text so it shows literally instead of as markup.
     */
    private void setPushText() {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String s) {
                Drawable drawable = getResources().getDrawable(R.drawable.push_tag);
                drawable.setBounds(0, 0, DensityUtil.dip2px(SearchResultActivity.this, 15), DensityUtil.dip2px(SearchResultActivity.this, 15));
                return drawable;
            }
        };
        Spanned span = Html.fromHtml("<img src =\'t\'/> " + TextUtils.htmlEncode(String.valueOf(mPushLandingText)), imageGetter, null);
        mPushText.setText(span);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        try {
            mFakeTabView.clearDivisionValue();
            mFakeTabView.clearCategoryValue();
            mFakeTabView.clearSort();
            mPriceFilterView.clearPrice();
        } catch (Exception e) {
        }

        if (mIsPushLanding) {
            setData((SearchRequestParameter) IntentUtils.getSerializableExtra(getIntent(), "searchParameter"));
        } else {
            initData();
        }

    }

    /**
     * Takes the parameter from SEARCH, then from "searchParameter", and otherwise uses an empty
     * one. It fills the search field and tab labels from the parameter and starts a load. It then
     * builds mConditionSearch around the same object, so later condition picks edit what loadData
     * sends. setData runs before mConditionSearch exists.
     */
    private void initData() {
        // The delete button stays hidden unless a non-empty keyword is shown below.
        mDel.setVisibility(View.GONE);
        if (getIntent() != null && getIntent().getExtras() != null) {
            try {
                mSearchParameter = (SearchRequestParameter) getIntent().getExtras().get(SEARCH);
            } catch (Exception e) {
            }
            //TBS统计
            if (mSearchParameter != null && mSearchParameter.mType != null) {
                // Page properties record the source and parameter type of the search for the
                // page's statistics.
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("From", mSearchParameter.mType.mFrom.desc);
                properties.put("param", mSearchParameter.mType.mParam.desc);
                TBSUtil.updatePageProperties(this, properties);
            }
            if (mSearchParameter == null) {
                mSearchParameter = (SearchRequestParameter) IntentUtils.getSerializableExtra(getIntent(), "searchParameter");
            }
            if (mSearchParameter != null) {
                mSearchTerm.setText(mSearchParameter.keyword);
                if (!StringUtil.isEmptyOrNullStr(mSearchParameter.keyword)) {
                    mDel.setVisibility(View.VISIBLE);
                }
                if (!StringUtil.isEmptyOrNullStr(mSearchParameter.categoryName)) {
                    mFakeTabView.setCategoryValue(mSearchParameter.parentCategoryId, mSearchParameter.categoryId, mSearchParameter.categoryName);
                }
                // City takes precedence over province as the division label.
                if (!StringUtil.isEmptyOrNullStr(mSearchParameter.city)) {
                    mFakeTabView.setDivisionValue(mSearchParameter.city);
                } else if (!StringUtil.isEmptyOrNullStr(mSearchParameter.province)) {
                    mFakeTabView.setDivisionValue(mSearchParameter.province);
                }
            }
        }
        if (mSearchParameter == null) {
            mSearchParameter = new SearchRequestParameter();
        }
        setData(mSearchParameter);
        mConditionSearch = new SearchConditionValue(SearchResultActivity.this, mSearchParameter);
        // Both GPS callbacks first set the fake tab to the app's current city when one is known.
        // searchData loads at once, while searchDataDelay goes through the one second delay.
        mConditionSearch.setGpsSearchAction(new SearchConditionValue.GpsDialogSearch() {
            @Override
            public void searchData() {
                if (ApplicationUtil.getFishApplicationInfo() != null && ApplicationUtil.getFishApplicationInfo().getDivision() != null) {
                    String city = ApplicationUtil.getFishApplicationInfo().getDivision().city;
                    mFakeTabView.setCurrentCity(city, false);
                }
                loadData();
            }

            @Override
            public void searchDataDelay() {
                if (ApplicationUtil.getFishApplicationInfo() != null && ApplicationUtil.getFishApplicationInfo().getDivision() != null) {
                    String city = ApplicationUtil.getFishApplicationInfo().getDivision().city;
                    mFakeTabView.setCurrentCity(city, false);
                }
                loadDelay();
            }
        });
    }

    @Override
    public void onActionRefresh() {// 错误相面的重试,为了区分loadData
        loadData();
    }

    /**
     * Replaces the shared parameter and starts a first-page load. Landing mode enters here with
     * the scheme parameter; if that is null, loadData creates an empty one.
     */
    public void setData(SearchRequestParameter searchRequestParameter) {
        mSearchParameter = searchRequestParameter;
        loadData();
    }

    /**
     * Resets the retry count and paging gate and clears the list. It shows the loading state and
     * requests page current_page, which nothing in this class changes from 1. The callback fills
     * the adapter and scrolls to the top on a non-empty "200" response. On an empty or failed
     * response, the empty or error page appears only if the adapter still holds no items.
     */
    private void loadData() {
        retryCount = 0;
        CallBack<IItemSearchService.ItemSearchResponse> callBack = new CallBack<IItemSearchService.ItemSearchResponse>(this) {
            @Override
            public void callBack(IItemSearchService.ItemSearchResponse responseParameter) {
                // The response code is compared as text, ignoring case.
                if ("200".equalsIgnoreCase(responseParameter.getCode())) {
                    IItemSearchService.ItemList itemList = responseParameter.itemList;
                    if (itemList != null && itemList.items != null && itemList.items.size() != 0) {
                        mStateView.setPageCorrect();
                        mSearchParameter.setStartTimePoint(itemList.startTimePoint);
                        mResultAdapter.setData(itemList.items);
                        mResultAdapter.setOperationData(itemList.operationData);
                        mResultList.setSelection(0);
                        hasNexPage = itemList.nextPage;
                        // Any card from an earlier search is removed before initBuySpreadData
                        // decides whether to insert it again for this first page.
                        if (mResultAdapter.hasBuySpread()) {
                            mResultAdapter.setBuyCardSpread(null);
                        }
                        initBuySpreadData();
                    } else {
                        if (mResultAdapter.getCount() == 0) {
                            TBS.Adv.ctrlClicked(CT.Button, "NoData");
                            initPageEmpty();
                        }
                    }
                } else if (mResultAdapter.getCount() == 0) {
                    TBS.Adv.ctrlClicked(CT.Button, "NoData");
                    mStateView.setPageError();
                }
            }
        };
        if (mSearchParameter == null) {
            mSearchParameter = new SearchRequestParameter();
        }
        tbsAlgorithm();
        // Reopens the paging gate so that the scroll listener can request pages again after a
        // reload, even if an earlier addMore ended in failure.
        canAddMore = true;
        mSearchParameter.setPageNumber(current_page);
        mSearchParameter.addOperation = true;//请求中增加运营数据
        mItemSearchService.search(mSearchParameter, callBack);
        // Old results are dropped so that the callback's getCount() == 0 checks reflect only this
        // search.
        if (mResultAdapter != null && mResultAdapter.getCount() > 0) {
            mResultAdapter.setData(null);
        }
        mStateView.setPageLoading();
    }

    //搜索结果为空时显示空页面
    private void initPageEmpty() {
        if (buyCardSpreadBean == null) {
            mStateView.setPageEmpty("没有搜索到您要的宝贝！\n试试别的关键词吧");
        } else {
            mStateView.setPageEmpty("没有搜索到您要的宝贝！\n试试别的关键词吧", "我要求购", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.jump(v.getContext(), buyCardSpreadBean.action);
                    TBSUtil.ctrlClicked(v.getContext(), "EmptyWant");
                }
            });
        }
    }

    /**
     * Page number every loadData starts from; it is only read, never reassigned.
     */
    private int current_page = 1;
    /**
     * Gate against overlapping page loads. The scroll listener clears it before calling addMore,
     * and it is set back only by a non-empty page or a new loadData. After a second failed attempt
     * it stays false, so no more pages are requested until the next reload.
     */
    private boolean canAddMore = true;
    /**
     * The nextPage flag from the latest non-empty response; scroll paging stops once it is false.
     */
    private boolean hasNexPage = true;

    /**
     * Requests the page after the parameter's current one and appends its items. The "LoadMore"
     * event value is the item count divided by ten with integer division, so 25 items logs "=2".
     * Empty or failed responses go to addMoreRetry.
     */
    private void addMore() {
        Log.i("jdoe", "addMore");
        if (mResultAdapter != null) {
            TBS.Adv.ctrlClicked(CT.Button, "LoadMore", "=" + mResultAdapter.getCount() / 10);
        }
        CallBack<IItemSearchService.ItemSearchResponse> callBack = new CallBack<IItemSearchService.ItemSearchResponse>(this) {
            @Override
            public void callBack(IItemSearchService.ItemSearchResponse responseParameter) {
                if ("200".equalsIgnoreCase(responseParameter.getCode())) {
                    IItemSearchService.ItemList itemList = responseParameter.itemList;
                    if (itemList != null && itemList.items != null && itemList.items.size() != 0) {
                        hasNexPage = itemList.nextPage;
                        canAddMore = true;
                        retryCount = 0;
                        mSearchParameter.setStartTimePoint(itemList.startTimePoint);
                        mResultAdapter.addMore(itemList.items);
                        initBuySpreadData();
                    } else {
                        addMoreRetry();
                    }
                } else {
                    addMoreRetry();
                }
            }
        };
        tbsAlgorithm();
        // The page number is advanced before the request; addMoreRetry steps it back first so that
        // a retry asks for the same page again.
        mSearchParameter.setPageNumber(mSearchParameter.getPageNumber() + 1);
        mItemSearchService.search(mSearchParameter, callBack);
    }

    /**
     * Inserts the spread card after the items currently shown, at one of two moments: after page
     * one when the server reports no next page, or after page two arrives. For example, with 20
     * items shown after page two the card's index becomes 20. With page one and nextPage true,
     * nothing is inserted until page two.
     */
    private void initBuySpreadData() {//addMore或者初始化的时候需要判断
        if (buyCardSpreadBean != null &&
                ((!hasNexPage && mSearchParameter.getPageNumber() == 1) || mSearchParameter.getPageNumber() == 2)) {
            buyCardSpreadBean.index = mResultAdapter.getCount();
            mResultAdapter.setBuyCardSpread(buyCardSpreadBean);
        }
    }

    /**
     * Count of consecutive failed addMore attempts; a non-empty page and each loadData reset it to
     * 0.
     */
    private int retryCount = 0;

    /**
     * Allows exactly one retry. After the first failure the count is 1, so the page is stepped
     * back and addMore bumps it forward to the same number again. After a second failure the count
     * is 2 and nothing more happens, leaving canAddMore false.
     */
    private void addMoreRetry() {
        retryCount++;
        if (retryCount <= 1) {
            mSearchParameter.setPageNumber(mSearchParameter.getPageNumber() - 1);
            addMore();
        }
    }

    /**
     * The no-argument Handler posts to the looper of the thread that creates the activity. Message
     * code 1 is the delayed reload from loadDelay; any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadData();
            }
        }
    };

    /**
     * Installs the scroll listener on the first global layout, then removes the layout listener so
     * this runs only once. The listener pages when the last row is visible, the adapter holds more
     * than 5 items, the server reports a next page and no load is pending. It also shows the
     * scroll-to-top button from the tenth row onward. In landing mode totalItemCount includes the
     * header row.
     */
    private void listLayoutObserver() {
        ViewTreeObserver.OnGlobalLayoutListener orl = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mResultList.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // The end is reached when the first visible row plus the visible count
                        // equals the total; for example, 12 + 8 == 20.
                        if (visibleItemCount + firstVisibleItem == totalItemCount) {
                            // Clearing canAddMore before the call stops repeated scroll events
                            // from sending the same page twice.
                            if (mResultAdapter.getCount() > 5 && hasNexPage && canAddMore) {
                                canAddMore = false;
                                addMore();
                            }
                        }
                        if (firstVisibleItem >= 10) {
                            mScrollToTopButton.setVisibility(View.VISIBLE);
                        } else {
                            mScrollToTopButton.setVisibility(View.GONE);
                        }
                    }
                });
                removeOnGlobalLayoutListener(mResultList, this);
            }
        };
        mResultList.getViewTreeObserver().addOnGlobalLayoutListener(orl);
        mScrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    /**
     * From within the first 15 rows the list animates back to the top; from farther down it jumps
     * there instantly.
     */
    private void scrollToTop() {
        if (mResultList.getFirstVisiblePosition() < 15) {
            mResultList.smoothScrollToPositionFromTop(0, 0);
        } else {
            mResultList.setSelectionFromTop(0, 0);
        }
    }

    /**
     * Before API 16 the listener could be removed only under the deprecated name
     * removeGlobalOnLayoutListener.
     */
    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Back closes the page only when no popup was open; otherwise the first press just hides the
     * popups. Tapping the search field or the clear button both open the history screen with the
     * current parameter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                if (hideTabView()) {
                    finish();
                }
                break;
            case R.id.search_term:
                hideTabView();
                HistoryAndSuggestActivity.startHistoryActivity(SearchResultActivity.this,
                        mSearchParameter, mSearchTerm.getText().toString());
                break;
            case R.id.clear_search:
                hideTabView();
                // The history screen starts from the empty term given here; this page keeps its
                // keyword for its next pages.
                HistoryAndSuggestActivity.startHistoryActivity(SearchResultActivity.this, mSearchParameter, "");
                break;
            case R.id.price_filter:
                TBS.Adv.ctrlClicked(CT.Button, "Filter");
                showPriceFilter();
                break;
            default:
                break;
        }
    }


    /**
     * Always hides the tab view. A visible price filter is hidden with its animation; otherwise
     * the filter is shown.
     */
    private void showPriceFilter() {
        mTabView.setVisibility(View.GONE);
        if (mPriceFilterView.getVisibility() == View.VISIBLE) {
            mPriceFilterView.hideAnimation();
        } else {
            mPriceFilterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives picks from the fake tab and price filter views. A Division pick while sorting by
     * "pos" reselects the sort tab. Every pick is passed to mConditionSearch, which edits the
     * shared parameter, and then a reload is scheduled one second later. The one exception is
     * sortNear, which returns without scheduling a reload here.
     */
    @Override
    public void callBack(Object object) {
        if (object instanceof Division) {
            if (mSearchParameter.sortField != null && "pos".equals(mSearchParameter.sortField)) {
                mFakeTabView.setCurrentSort(true);
            }
        }
        mConditionSearch.setCondition(object);
        if (object instanceof SortList.SortType) {
            if (object == SortList.SortType.sortNear) {
                return;
            }
        }
        loadDelay();
    }

    /**
     * Each call posts its own message after 1000 ms, so several picks within one second each
     * trigger a separate loadData.
     */
    private void loadDelay() {
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * In landing mode the || short-circuits, so hideTabView is never called and its null views are
     * not touched.
     */
    @Override
    public void onBackPressed() {

        //是落地push过来的,再次按back直接跳出
        if (mIsPushLanding || hideTabView()) {
            finish();
        }
    }

    /**
     * 点击按钮back或者back键时, 如果弹窗处于弹出状态,则收起弹窗
     *
     * @return true(没有弹出tab) or false(收起tab)
     */
    private boolean hideTabView() {
        // Both popups are hidden together even when only one of them was visible.
        if (mPriceFilterView.getVisibility() == View.VISIBLE || mTabView.isTabViewVisible()) {
            mPriceFilterView.setVisibility(View.GONE);
            mTabView.setVisibility(View.GONE);
            return false;
        }
        return true;
    }


    /**
     * Any Throwable thrown while building or sending the event, including from a null parameter,
     * is printed and dropped, so a load never stops because of statistics.
     */
    private void tbsAlgorithm() {
        try {
            HashMap<String, String> param = getTBSParam();
            TBSUtil.commitEvent(Event.item_search_statistics, param);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only the fields that are set, each as a string. For example, keyword "bag" and
     * startPrice 10 give keyword=bag and startPrice=10. userId is added only for a logged-in user,
     * and happen_time is always added.
     */
    private HashMap<String, String> getTBSParam() {
        HashMap<String, String> properties = new HashMap();
        if (UserLoginInfo.getInstance().isLogin()) {
            properties.put("userId", "" + UserLoginInfo.getInstance().getUserId());
        }

        if (!StringUtil.isEmptyOrNullStr(mSearchParameter.keyword)) {
            properties.put("keyword", "" + mSearchParameter.keyword);
        }

        if (!StringUtil.isEmptyOrNullStr(mSearchParameter.sellerNick)) {
            properties.put("sellerNick", "" + mSearchParameter.sellerNick);
        }

        if (!StringUtil.isEmptyOrNullStr(mSearchParameter.sortField)) {
            properties.put("sortField", "" + mSearchParameter.sortField);
        }

        if (!StringUtil.isEmptyOrNullStr(mSearchParameter.sortValue)) {
            properties.put("sortValue", "" + mSearchParameter.sortValue);
        }

        if (mSearchParameter.categoryId != null) {
            properties.put("categoryId", "" + mSearchParameter.categoryId);
        }

        if (!StringUtil.isEmptyOrNullStr(mSearchParameter.themeId)) {
            properties.put("themeId", "" + mSearchParameter.themeId);
        }

        if (mSearchParameter.startPrice != null) {
            properties.put("startPrice", "" + mSearchParameter.startPrice);
        }

        if (mSearchParameter.endPrice != null) {
            properties.put("endPrice", "" + mSearchParameter.endPrice);
        }

        if (mSearchParameter.stuffStatus != null) {
            properties.put("stuffStatus", "" + mSearchParameter.stuffStatus);
        }

        if (!StringUtil.isEmptyOrNullStr(mSearchParameter.province)) {
            properties.put("province", "" + mSearchParameter.province);
        }

        if (!StringUtil.isEmptyOrNullStr(mSearchParameter.city)) {
            properties.put("city", "" + mSearchParameter.city);
        }

        if (!StringUtil.isEmptyOrNullStr(mSearchParameter.area)) {
            properties.put("area", "" + mSearchParameter.area);
        }

        if (!StringUtil.isEmptyOrNullStr(mSearchParameter.themeId)) {
            properties.put("themeId", "" + mSearchParameter.themeId);
        }
        if (mSearchParameter.lat != null) {
            properties.put("lat", "" + mSearchParameter.lat);
        }
        if (mSearchParameter.lng != null) {
            properties.put("lng", "" + mSearchParameter.lng);
        }

        // Event time as epoch milliseconds at the moment the parameters are built.
        properties.put("happen_time", "" + System.currentTimeMillis());

        return properties;
    }
}
