/*
 * Shows a city page: a list of items found by a search for the current city, under a header with
 * city info, fish ponds, keywords, categories and a banner. A filter bar scrolls with the list,
 * and a fixed copy of it is pinned once the header has scrolled away. onCreate builds the views,
 * then initLoad either offers to switch to the GPS city or calls loadData, which sends three async
 * requests: city info, ponds and the first search page. The city-info callback can switch the
 * city, which goes through onChangeCity and reloads everything. All search pages share
 * mSearchParameter, and reaching the list end loads the next page, gated by canAddMore and
 * hasNexPage.
 */
package com.taobao.fleamarket.activity.mycity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.mycity.model.MyCityDO;
import com.taobao.fleamarket.activity.mycity.service.IMyCityService;
import com.taobao.fleamarket.activity.mycity.service.MyCityServiceImpl;
import com.taobao.fleamarket.activity.mycity.view.MyCityBannerView;
import com.taobao.fleamarket.activity.mycity.view.MyCityCategoryViewPager;
import com.taobao.fleamarket.activity.mycity.view.MyCityFishPondView;
import com.taobao.fleamarket.activity.mycity.view.MyCityInfoView;
import com.taobao.fleamarket.activity.mycity.view.MyCityKeyWordView;
import com.taobao.fleamarket.activity.mycity.view.MyCityPullToRefreshListView;
import com.taobao.fleamarket.activity.mycity.view.MyCityTitleBar;
import com.taobao.fleamarket.activity.search.SearchConditionValue;
import com.taobao.fleamarket.activity.search.adapter.SearchResultAdapter;
import com.taobao.fleamarket.activity.search.listview.ItemClickCallBack;
import com.taobao.fleamarket.activity.search.listview.SortList;
import com.taobao.fleamarket.activity.search.searchview.ConditionTabView;
import com.taobao.fleamarket.activity.search.searchview.FakeConditionTabView;
import com.taobao.fleamarket.activity.search.searchview.FakeTabForSameCity;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.MyCityFishRequestPondParameter;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.ponds.service.IPondService;
import com.taobao.fleamarket.ponds.service.PondServiceImpl;
import com.taobao.fleamarket.post.util.PostController;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

/**
 * Serves as its own retry handler for the page state view, as the filter click callback and as the
 * click listener for the publish button.
 */
@PageName("City")
@PageType("feeds")
public class MyCityFragment extends BaseFragmentActivity implements CommonPageStateView.ActionExecutor, ItemClickCallBack ,View.OnClickListener{

    /**
     * Holds the search conditions; both filter bars below are registered on it as fake tabs in
     * initFilterView.
     */
    private ConditionTabView mConditionTabView;       //搜索需要
    private FakeConditionTabView mFixedFilterView;      //固定
    /**
     * Added as the second list header in initListView, so it is list position 1; the fixed copy
     * shows in its place once it reaches the title bar.
     */
    private FakeTabForSameCity mScrollFilterView;      //随动

    private LinearLayout mHeaderView;
    private CommonPageStateView mStateView;
    private IItemSearchService mItemSearchService = DataManagerProxy.createProxy(IItemSearchService.class,
            ItemSearchServiceImpl.class);
    private IMyCityService iMyCityService = DataManagerProxy.createProxy(IMyCityService.class,
            MyCityServiceImpl.class);
    private IPondService mIPondService = DataManagerProxy.createProxy(IPondService.class,PondServiceImpl.class);

    /**
     * The header must scroll up by this share of the info view's height before the title bar
     * shows. For example, an info view 400 px high gives a 260 px threshold.
     */
    public static final double SEARCH_LINE_RATIO = 0.65;

    // variable
    private MyCityDO mMyCityDO;
    /**
     * Shared singleton holding the current, GPS and server city; every request reads the city from
     * it.
     */
    private RequireCity mRequireCity;
    /**
     * Never changed in this class, so each fresh search asks for page 1.
     */
    private int mCurrentPage = 1;
    /**
     * Shared by every search request: loadSearchData writes the page number and city, the search
     * callback writes the start time point, and mSearchConditionValue writes the filter
     * conditions.
     */
    private SearchRequestParameter mSearchParameter = new SearchRequestParameter();
    /**
     * Created lazily on the first loadSearchData call, so callBack relies on a search having been
     * started.
     */
    private SearchConditionValue mSearchConditionValue;  //用来传递用户的输入条件
    //view
    private MyCityTitleBar mTitleBar;
    private MyCityInfoView mMyCityInfoView;
    private MyCityFishPondView mMyCityFishPondView;
    private MyCityKeyWordView mMyCityKeyWordView;
    private MyCityCategoryViewPager mMyCityCategoryView;
    private MyCityBannerView mMyCityBannerView;
    private MyCityPullToRefreshListView mPullToRefreshListView;

    //listView
    private SearchResultAdapter mResultAdapter;

    //PostView
    private View mPublishButton;
    private  View lnPublishButton;

    // 加载更多标志位
    private boolean canAddMore = true;
    /**
     * canAddMore is false while a next-page request is pending and is set back to true only by a
     * search that returns items; hasNexPage comes from the server's nextPage flag.
     */
    private boolean hasNexPage = true;

    /**
     * Together with hasEnter, decides in checkToStatistc which resumes log a city entry.
     */
    private boolean isFirstEntry =true;//第一次进来
    private boolean hasEnter = false;
    /**
     * Failed next-page attempts; reset by a fresh search and by a next page that loads.
     */
    private int retryCount = 0;

    /**
     * Does nothing when context is null.
     */
    public static void startActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MyCityFragment.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void parseSchemeIntent(Intent intent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRequireCity = RequireCity.getInstance();
        // Must come before initView, because initFilterView reads the current city.
        mRequireCity.init(this);

        setContentView(R.layout.mycity_root_view);
        // The views must exist first: initAdapter sets the adapter on mPullToRefreshListView.
        initView();
        initLoad();
    }

    /**
     * When the switch dialog is shown, nothing is loaded here; data loads only through
     * onChangeCity from the dialog's answer.
     */
    public void initLoad() {
        initAdapter();
        mRequireCity.initGPSCity();
        if (mRequireCity.checkToChangeCity()) {
            showSwitchCityDialog();
        } else {
            loadData();
        }
    }

    private void initAdapter() {
        mResultAdapter = new SearchResultAdapter(this, null);
        mPullToRefreshListView.getRefreshableView().setAdapter(mResultAdapter);
    }

    /**
     * The order matters: the header and scroll filter must exist before initListView adds them as
     * headers, and mConditionTabView must be found before initFilterView links the fixed filter to
     * it.
     */
    private void initView() {
        initStateView();
        initHeader();
        initTitleBar();
        initConditionTabView();
        initFilterView();
        initListView();
        initPostButton();
    }

    public void scrollToTop(){
        if(mResultAdapter != null && mPullToRefreshListView != null){
            // Position 0 is the header, so this returns to the very top of the list.
            mPullToRefreshListView.getRefreshableView().setSelection(0);
        }
    }
    private void initStateView(){
        mStateView = (CommonPageStateView) findViewById(R.id.mycity_stateview);
        mStateView.setActionExecutor(this);
        // Stays in the loading state until the city-info callback sets it correct or failed.
        mStateView.setPageLoading();
    }
    private void initHeader() {
        // Inflated without a parent because initListView adds it as the first list header.
        mHeaderView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mycity_header, null);
        mMyCityInfoView = (MyCityInfoView) mHeaderView.findViewById(R.id.mycity_info);
        mMyCityInfoView.setFragment(this);
        mMyCityFishPondView = (MyCityFishPondView) mHeaderView.findViewById(R.id.mycity_fishpond);
        mMyCityKeyWordView = (MyCityKeyWordView) mHeaderView.findViewById(R.id.mycity_keyword);
        mMyCityCategoryView = (MyCityCategoryViewPager) mHeaderView.findViewById(R.id.mycity_category);
        mMyCityBannerView = (MyCityBannerView) mHeaderView.findViewById(R.id.mycity_banner);
    }

    private void initTitleBar() {
        mTitleBar = (MyCityTitleBar) findViewById(R.id.mycity_title_bar);
        mTitleBar.setFragment(this);
        mTitleBar.setBarClickInterface(this);
    }

    private void initConditionTabView() {               //搜索需要的View
        mConditionTabView = (ConditionTabView) findViewById(R.id.city_condition_tab);
    }

    /**
     * Both filter copies start with the current city. The fixed one knows the scroll one through
     * setOtherFake, and the condition tab is given both, so a change on one can be mirrored on the
     * other.
     */
    private void initFilterView() {
        mScrollFilterView = new FakeTabForSameCity(this);  //此view需要动态添加到列表中
        mScrollFilterView.setCurrentCity(mRequireCity.getCurrentCity(), true);
        mFixedFilterView = (FakeConditionTabView) findViewById(R.id.city_search_filter);
        mFixedFilterView.setConditionTabView(mConditionTabView);
        mFixedFilterView.setCurrentCity(mRequireCity.getCurrentCity(), true);
        mFixedFilterView.setClickCallBack(this);
        mFixedFilterView.setOtherFake(mScrollFilterView);

        mConditionTabView.setFakeTab(mFixedFilterView);
        mConditionTabView.setFakeTab(mScrollFilterView);
    }

    //设置排序方式
    private void setSortType() {
        try {
            String city = ApplicationUtil.getFishApplicationInfo().getDivision().city;
            if (mRequireCity.getCurrentCity().equals(city)) {
                if (mSearchConditionValue != null) {
                    mSearchConditionValue.clearDivision();
                }
                mFixedFilterView.setCurrentSort(true);
                return;
            }
        } catch (Exception e) {
        }
        if (mSearchConditionValue != null) {
            mSearchConditionValue.clearNearCondition();
            mSearchConditionValue.clearDivision();
        }
        mFixedFilterView.setCurrentSort(false);
    }

    private View scrollToTopView;
    private void initListView() {
        scrollToTopView = findViewById(R.id.mycity_list_to_top);
        mPullToRefreshListView = (MyCityPullToRefreshListView) findViewById(R.id.mycity_listview);
        mMyCityInfoView.setPullToRefreshListView(mPullToRefreshListView);
        // Header order fixes the positions: the header is 0 and the scroll filter is 1, and the
        // search callback scrolls to position 1.
        mPullToRefreshListView.getRefreshableView().addHeaderView(mHeaderView);
        mPullToRefreshListView.getRefreshableView().addHeaderView(mScrollFilterView);
        mPullToRefreshListView.setMyCityScrollListener(mMyCityInfoView);
        mPullToRefreshListView.getRefreshableView().setOnScrollListener(mListViewScrollListener);
        scrollToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
        mScrollFilterView.setArgument(mPullToRefreshListView,mFixedFilterView);

    }

    private AbsListView.OnScrollListener mListViewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Zone 1: with an info view 400 px high, a header top of -260 or more hides the title
            // bar and the fixed filter.
            if (firstVisibleItem == 0 && mHeaderView.getTop() >= -(mMyCityInfoView.getHeight() * SEARCH_LINE_RATIO)) {
                mFixedFilterView.setVisibility(View.INVISIBLE);
                mTitleBar.setVisibility(View.INVISIBLE);
            }
            // Zone 2: the header top is below -250 and the scroll filter is still under the title
            // bar. For tops from -260 to -250 both conditions hold, and this later block wins. At
            // a top of -300 the title bar gets an offset of 300 - 260 = 40.
            if (firstVisibleItem == 0 && mHeaderView.getTop() < -(mMyCityInfoView.getHeight() * SEARCH_LINE_RATIO) + 10 && mScrollFilterView.getTop() > MyCityTitleBar.computeTitleBarHeight(MyCityFragment.this)) {
                mFixedFilterView.setVisibility(View.INVISIBLE);
                mTitleBar.setVisibility(View.VISIBLE);
                mTitleBar.updateCity();
                mTitleBar.onScroll(-mHeaderView.getTop() - (int) (mMyCityInfoView.getHeight() * SEARCH_LINE_RATIO));
            }
            // 开始滚动，设置searchfilter悬浮
            if (firstVisibleItem >= 1 || (firstVisibleItem == 0 && visibleItemCount > 1 && mScrollFilterView.getTop() > 0 && mScrollFilterView.getTop() <= MyCityTitleBar.computeTitleBarHeight(MyCityFragment.this))) {
                // Zone 3: the list is past the header, or the scroll filter has reached the title
                // bar; the fixed filter then replaces it on screen.
                mFixedFilterView.setVisibility(View.VISIBLE);
                mTitleBar.setVisibility(View.VISIBLE);
            }
            // 滚动到底部，加载更多搜索数据
            if (visibleItemCount + firstVisibleItem == totalItemCount) {
                // Loads more only with more than 5 rows. canAddMore set to false stops repeated
                // scroll events from sending the same page twice. If the one retry also fails,
                // canAddMore stays false until a fresh search returns items.
                if (mResultAdapter != null && mResultAdapter.getCount() > 5 && canAddMore && hasNexPage) {
                    canAddMore = false;
                    // Logs the row count in tens, so 20 rows send "=2".
                    TBS.Adv.ctrlClicked(CT.Button, "LoadMore", "=" + mResultAdapter.getCount() / 10);
                    loadSearchData(false);
                }
            }
            // The count includes the two headers, so the button shows from the ninth result row
            // onward.
            if(firstVisibleItem >= 10){
                scrollToTopView.setVisibility(View.VISIBLE);
            }else{
                scrollToTopView.setVisibility(View.GONE);
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                // Gives the title bar the same header offset as onScroll, here only once scrolling
                // stops.
                mTitleBar.onScrollStop(-mHeaderView.getTop() - (int) (mMyCityInfoView.getHeight() * SEARCH_LINE_RATIO));
            }
        }
    };
    private void initPostButton() {
        mPublishButton = findViewById(R.id.pond_publish_button);
        lnPublishButton = findViewById(R.id.ln_pond_publish_button);
        if(mPublishButton != null)mPublishButton.setOnClickListener(this);
    }

    /**
     * The coordinates are not used; a GPS fix only repeats the switch check from initLoad.
     */
    public void onLocationGpsSucceed(Double lat, Double lon) {
        if (mRequireCity.checkToChangeCity()) {
            showSwitchCityDialog();
        }
    }
    //change city to gps_city
    private void showSwitchCityDialog() {
        // Yes switches to the GPS city and reloads. No only marks the alert as shown, and it
        // reloads the current city only when the title bar reports no existing city; otherwise
        // this dialog starts no load.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("欢迎来到" + mRequireCity.getCurrentGPSCity() + ", 是否切换到这里?").setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                TBS.Adv.ctrlClicked(CT.Button, "ChangeCityAlterYes");
                mRequireCity.setCurrentCity(mRequireCity.getCurrentGPSCity());
                mRequireCity.setHasAlert(true);
                onChangeCity();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                TBS.Adv.ctrlClicked(CT.Button, "ChangeCityNO");
                mRequireCity.setHasAlert(true);
                if (!mTitleBar.isExistCity()) {
                    mRequireCity.setCurrentCity(mRequireCity.getCurrentCity());
                    onChangeCity();
                }
            }
        });
        builder.create().show();

    }

    //load data
    public void loadData() {
        // Three independent requests; their callbacks may arrive in any order, and the city-info
        // one can start a full reload.
        loadMyCityData();
        loadFishPondData();
        loadSearchData(true);
    }
    /**
     * Same as loadData; used as the pull-to-refresh entry.
     */
    public void refreshTop(){
        loadData();
    }

    private void loadMyCityData() {
        iMyCityService.getMyCity(mRequireCity.getCurrentCity(), mMyCityCallback);
    }

    private void loadFishPondData(){
        // A null response or null data hides the pond view; the message is shown only when a
        // response object exists.
        CallBack<IPondService.FishPondsResponse> pondsCallBack = new CallBack<IPondService.FishPondsResponse>(this) {
            @Override
            public void callBack(IPondService.FishPondsResponse responseParameter) {
                if(responseParameter != null && responseParameter.getData()!=null){
                    mMyCityFishPondView.setData(responseParameter.getData().getItems(), responseParameter.getData().getItemUrls(),mRequireCity.isEqualWithCurrentCity());
                }else{
                    if (responseParameter != null) {
                        com.taobao.fleamarket.util.Toast.showText(getActivity(), responseParameter.getMsg());
                    }
                    mMyCityFishPondView.setVisibility(View.GONE);
                }
            }
        };
        MyCityFishRequestPondParameter pondParameter = new MyCityFishRequestPondParameter();
        // Coordinates are sent only when isEqualWithCurrentCity holds and application info exists;
        // the longitude goes into setLang.
        if(mRequireCity.isEqualWithCurrentCity() && ApplicationUtil.getFishApplicationInfo() != null) {
            pondParameter.setLang(ApplicationUtil.getFishApplicationInfo().getLon());
            pondParameter.setLat(ApplicationUtil.getFishApplicationInfo().getLat());
        }
        pondParameter.setCityName(mRequireCity.getCurrentCity());
        pondParameter.setMore(false);
        mIPondService.getMyCityFishPonds(pondParameter, pondsCallBack);
    }

    //load the searchData
    private void loadSearchData(final boolean isInitialData) {     //此处isInitialData初始数据添加一次滚动
        // The GPS search action set here reloads from page 1 with the fixed filter showing the
        // current city, or waits one second via loadDelay.
        if (mSearchConditionValue == null) {
            mSearchConditionValue = new SearchConditionValue(this, mSearchParameter);
            mSearchConditionValue.setGpsSearchAction(new SearchConditionValue.GpsDialogSearch() {
                public void searchData() {
                    if (mRequireCity != null) {
                        String city = mRequireCity.getCurrentCity();
                        mFixedFilterView.setCurrentCity(city, true);
                    }
                    loadSearchData(true);
                }

                public void searchDataDelay() {
                    loadDelay();
                }
            });
        }
        // A code other than "200" means failure. A "200" with no items means empty. In both cases
        // a fresh search shows the footer state and a next-page search retries. Items reset the
        // paging flags and either replace or append rows.
        CallBack<IItemSearchService.ItemSearchResponse> searchCallBack = new CallBack<IItemSearchService.ItemSearchResponse>(this) {
            @Override
            public void callBack(IItemSearchService.ItemSearchResponse responseParameter) {
                if (!"200".equalsIgnoreCase(responseParameter.getCode())) {
                    Toast.showText(getActivity(), responseParameter.getMsg());
                    if (isInitialData) {
                        TBS.Adv.ctrlClicked(CT.Button, "NoData");
                        setPageError();
                    } else {
                        // 加载更多的失败重试
                        addMoreRetry();
                    }
                } else {
                    IItemSearchService.ItemList itemList = responseParameter.itemList;
                    if (itemList == null || itemList.items == null || itemList.items.size() == 0) {
                        Toast.showText(getActivity(), responseParameter.getMsg());
                        if (isInitialData) {
                            TBS.Adv.ctrlClicked(CT.Button, "NoData");
                            setPageEmpty();
                        } else {
                            // 加载更多的失败重试
                            addMoreRetry();
                        }
                    } else {
                        canAddMore = true;
                        hasNexPage = itemList.nextPage;
                        // Later pages send this start time point back, so paging follows the same
                        // result set.
                        mSearchParameter.setStartTimePoint(responseParameter.itemList.startTimePoint);
                        removeSearchFootView();
                        // 填充数据
                        if (isInitialData) {
                            mResultAdapter.setData(itemList.items);
                            // Called after setData, because the padding is computed from the new
                            // row count.
                            addPaddingView();
                            // If the fixed filter is showing, the list scrolls so position 1, the
                            // scroll filter, sits right under the title bar and the filter stays
                            // in view after a new search.
                            if (getActivity() != null && mFixedFilterView.getVisibility() == View.VISIBLE) {
                                ((ListView) mPullToRefreshListView.getRefreshableView()).smoothScrollToPositionFromTop(1, MyCityTitleBar.computeTitleBarHeight(getActivity()));
                            }
                        } else {
                            // Resets the retry budget so a later failure can retry again.
                            retryCount = 0;
                            mResultAdapter.addMore(itemList.items);
                        }
                    }
                }
            }
        };
        // For example, from page 3 a next-page call asks for 4. addMoreRetry sets it back to 3
        // first, so its retry asks for 4 again.
        if (isInitialData) {
            retryCount = 0;
            mSearchParameter.setPageNumber(mCurrentPage);
        } else {
            Log.i("dev_user", "addmore city");
            mSearchParameter.setPageNumber(mSearchParameter.getPageNumber() + 1);
        }
        mSearchParameter.city = mRequireCity.getCurrentCity();
        mItemSearchService.search(mSearchParameter, searchCallBack);
        // 增加缺省页并设置为等待状态
        if (isInitialData) {
            // For a fresh search, old rows and the padding footer go, and a loading footer filling
            // the screen stands in until the callback removes it.
            if (mResultAdapter != null && mResultAdapter.getCount() > 0) {
                mResultAdapter.setData(null);
            }
            removePaddingView();
            addSearchFootView();
        }
    }
    private void addMoreRetry() {
        // Allows one retry: the first failure gives 1 and retries, the second gives 2 and stops.
        retryCount = retryCount + 1;
        // 加载更多的失败重试
        if (retryCount <= 1) {
            mSearchParameter.setPageNumber(mSearchParameter.getPageNumber() - 1);
            loadSearchData(false);
        }
    }

    /**
     * Ends the pull refresh first whatever the outcome. If the server returns a different city
     * name, that name is stored as the server city and onChangeCity reloads all three parts.
     * Otherwise the header is filled and the page marked correct; a null response or null data
     * marks a one-time error.
     */
    private CallBack<IMyCityService.MyCityResponse> mMyCityCallback = new CallBack<IMyCityService.MyCityResponse>(this) {
        @Override
        public void callBack(IMyCityService.MyCityResponse responseParameter) {
            mPullToRefreshListView.onRefreshComplete();
            if (responseParameter != null && responseParameter.getData() != null) {
                if (!responseParameter.getData().getCityInfo().getCityName().equals(mRequireCity.getCurrentCity())) {
                    // 收到中台来的城市和当前城市不一致
                    mRequireCity.setCurrentServerCity(responseParameter.getData().getCityInfo().getCityName());
                    onChangeCity();
                } else {
                    mMyCityDO = responseParameter.getData();
                    fillMyCityData();
                    mStateView.setPageCorrect();
                }
            } else {
                mStateView.setPageOnceError();
                if (responseParameter != null) {
                    Toast.showText(getActivity(), responseParameter.getMsg());
                }
            }
        }
    };

    //fill in data

    private void fillMyCityData() {
        // Filter bars get the city only if the fixed one has none yet; onChangeCity sets it on
        // every switch.
        mTitleBar.updateCity();
        mMyCityInfoView.setData(mMyCityDO.getCityInfo());
        mMyCityCategoryView.setData(mMyCityDO.getCategoryInfoList());
        mMyCityKeyWordView.setData(mMyCityDO.getKeywordInfoList());
        mMyCityBannerView.setData(mMyCityDO.getBannerInfoList());
        if (StringUtil.isEmptyOrNullStr(mFixedFilterView.getCurrentCity())) {
            mFixedFilterView.setCurrentCity(mRequireCity.getCurrentCity(), true);
            mScrollFilterView.setCurrentCity(mRequireCity.getCurrentCity(), true);
        }
        // 设置排序方式
        setSortType();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns a chosen city in the "city" extra. It switches only when both
        // cities are non-null and differ.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        String returnCity = IntentUtils.getStringExtra(data, "city");
                        if (returnCity != null && mRequireCity.getCurrentCity() != null && !returnCity.equals(mRequireCity.getCurrentCity())) {
                            mRequireCity.setCurrentCity(returnCity);
                            onChangeCity();
                        }
                    }
                    break;
            }
        }
    }
    //切换城市后,相应的统计城市切换,load数据
    private void onChangeCity() {
        enterMyCity();
        setSortType();
        mFixedFilterView.setCurrentCity(mRequireCity.getCurrentCity(), true);
        mScrollFilterView.setCurrentCity(mRequireCity.getCurrentCity(), true);
        loadData();
        TBSUtil.ctrlClicked(this, "changeCity:" + mRequireCity.getCurrentCity());
    }

    //ItemClickCallBack
    @Override
    public void callBack(Object object) {
        // The condition is stored even for sortNear, but no search starts from here for it. Every
        // other pick searches from page 1 after the one-second delay.
        mSearchConditionValue.setCondition(object);
        if (object instanceof SortList.SortType && object == SortList.SortType.sortNear) {
            return;
        }
        loadDelay();
    }

    private static final long DELAY = 1000;
    /**
     * Each call posts its own message, so two picks within a second start two searches.
     */
    private void loadDelay() {
        mHandler.sendEmptyMessageDelayed(1, DELAY);
    }

    /**
     * Message 1 starts a fresh search. It runs on the looper of the thread that built the
     * activity, the one that touches the views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                loadSearchData(true);
            }
        }
    };
    @Override
    public void onActionRefresh() {
        // Retry from the page state view: shows loading again and reloads all three parts.
        mStateView.setPageLoading();
        loadData();
    }

    /**
     * Cached by calculateHeight and also read directly by addSearchFootView.
     */
    private int mListHeight = 0;
    private boolean mListHeightMeasured = false;

    /**
     * Example: screen height 1920, title bar 150, filter bar 120, and 60dp at density 3 is 180,
     * giving 1470. A recompute happens while the result is 0 or the filter bar had no height yet.
     * A negative result makes addSearchFootView skip the footer.
     */
    private int calculateHeight() {
        if (mListHeight == 0 || !mListHeightMeasured) {
            mListHeight = DensityUtil.getScreenWidthHeight(this)[1] - MyCityTitleBar.computeTitleBarHeight(this) - mFixedFilterView.getHeight() - DensityUtil.dip2px(this, 60);
            mListHeightMeasured = mFixedFilterView.getHeight() > 0;
        }
        return mListHeight;
    }

    private CommonPageStateView mSearchStateView;

    //增加搜索缺省页
    private void addSearchFootView() {
        if (this == null) {
            return;
        }
        if (mSearchStateView == null) {
            mSearchStateView = new CommonPageStateView(this);
            mSearchStateView.setActionExecutor(new CommonPageStateView.ActionExecutor() {

                @Override
                public void onActionRefresh() {
                    loadSearchData(true);
                }
            });
        }
        removeSearchFootView();
        calculateHeight();
        if (mListHeight <= 0) {
            return;
        }
        // Reuses the params from an earlier add and only updates the height, because the
        // screen-based height can change once the filter bar is measured.
        ListView.LayoutParams params = (ListView.LayoutParams) mSearchStateView.getLayoutParams();
        if (params == null) {
            params = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, mListHeight);
        } else {
            params.height = mListHeight;
        }
        mSearchStateView.setLayoutParams(params);
        mPullToRefreshListView.getRefreshableView().addFooterView(mSearchStateView);
        mSearchStateView.setPageLoading();
    }

    private LinearLayout mPaddingView;

    //不足一屏的添加一个padding
    private void addPaddingView() {
        removePaddingView();
        if (mResultAdapter.getCount() < 3) {
            int totalHeight = 0;
            View listItem;
            for (int i = 0; i < mResultAdapter.getCount(); i++) {
                listItem = mResultAdapter.getView(i, null, mPullToRefreshListView.getRefreshableView());
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            totalHeight = totalHeight + mPullToRefreshListView.getRefreshableView().getDividerHeight() * (mResultAdapter.getCount() - 1);

            int height = calculateHeight();
            if (height > totalHeight) {
                int paddingHeight = calculateHeight() - totalHeight;
                mPaddingView = new LinearLayout(this);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, paddingHeight);
                mPaddingView.setLayoutParams(lp);
                mPullToRefreshListView.getRefreshableView().addFooterView(mPaddingView);
            }
        }
    }
    private void removePaddingView() {
        // Needs an earlier padding view; removal is attempted only while the list has a footer.
        if (mPullToRefreshListView.getRefreshableView().getFooterViewsCount() > 0 && mPaddingView != null) {
            mPullToRefreshListView.getRefreshableView().removeFooterView(mPaddingView);
        }
    }
    private void setPageError() {
        if (mSearchStateView != null) {
            mSearchStateView.setPageError();
        }
    }
    private void setPageEmpty() {
        if (mSearchStateView != null) {
            mSearchStateView.setPageEmpty();
        }
    }
    private void removeSearchFootView() {
        // Any footer passes the count check. The state view is set correct before removal so it
        // starts clean when it is added again.
        if (mPullToRefreshListView.getRefreshableView().getFooterViewsCount() > 0) {
            mSearchStateView.setPageCorrect();
            mPullToRefreshListView.getRefreshableView().removeFooterView(mSearchStateView);
        }
    }

    //统计进入城市
    @Override
    protected void onResume() {
        super.onResume();
        // Logs city entry on resume according to the first-entry rules in checkToStatistc.
        checkToStatistc();
    }

    @Override
    public void onDestroy() {
        // Drops pending delayed searches so none runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the GPS city on every pause when one is known.
        if (mRequireCity.getCurrentGPSCity() != null) {
            mRequireCity.saveCity(mRequireCity.getCurrentGPSCity() , true);
        }
    }

    /**
     * Trace: the first resume logs and sets hasEnter. The second resume only clears isFirstEntry
     * and does not log. Every later resume logs through the first branch.
     */
    private void checkToStatistc() {
        if (!isFirstEntry) {
            enterMyCity();
        }
        if (isFirstEntry && hasEnter) {
            isFirstEntry = false;
        }
        if (isFirstEntry && !hasEnter) {
            hasEnter = true;
            enterMyCity();
        }
    }
    private void enterMyCity(){
        // Nothing is logged while no current city is set.
        if (RequireCity.getInstance().getCurrentCity() != null) {
            TBS.Adv.ctrlClicked(CT.Button, "EnterCity", "cityname=" + RequireCity.getInstance().getCurrentCity());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the publish button is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.pond_publish_button:
                gotoPost();
                break;
            default:
                break;
        }
    }
    private void gotoPost() {
        PostController.startActivityMultiChoice(this);
    }

}
