/*
 * Shows a paged, pull-to-refresh list of fish ponds fetched from IPondService, and is opened
 * through startActivity with two boolean extras. onCreate reads the extras into mIsCityEqual and
 * isShowPondNearby, injects the annotated views, wires up the state view, list and title bar, then
 * requests page 1. Pull-to-refresh and the state view's retry action both run loadData, while the
 * list's next-page signal runs loadMore. Both loaders build their request with generateParameter,
 * so the nearby flag and the current coordinates go out with every page. currentPage is the state
 * the loaders share, and tapping a row opens PondActivity with the id stored in that row view's
 * tag.
 */
package com.taobao.fleamarket.ponds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.FishPondParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.ponds.adapter.MorePondsAdapter;
import com.taobao.fleamarket.ponds.service.IPondService;
import com.taobao.fleamarket.ponds.service.PondServiceImpl;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

/**
 * The XView fields below are filled by XUtil.injectActivity, which initView calls before any of
 * its steps touch a view.
 */
@XContentView(R.layout.simple_list)
public class MorePondsActivity extends BaseActivity implements CommonPageStateView.ActionExecutor, AdapterView.OnItemClickListener {

    /**
     * Intent extra keys read by initParam. The add-view key carries isSelfCity into mIsCityEqual,
     * which decides whether the create-pond header is added.
     */
    public static final String IS_SHOW_POND_ADD_VIEW = "is_show_pond_add_view";
    public static final String IS_SHOW_POND_NEARBY = "is_show_pond_nearby";


    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView mPullRefreshView;
    @XView(R.id.list_view)
    private FishListView mListView;
    @XView(R.id.state_view)
    private CommonPageStateView mStateView;

    @DataManager(PondServiceImpl.class)
    private IPondService mPondService;

    private MorePondsAdapter mAdapter;

    /**
     * Last page number that loaded with items; loadMore asks for currentPage + 1, and loadData
     * puts it back to 1.
     */
    private int currentPage = 1;

    /**
     * true 自己的城市
     */
    private boolean mIsCityEqual;
    /**
     * Create-pond header, inflated once and reused by addHeadView.
     */
    private View mHeadView;

    private boolean isShowPondNearby;

    /**
     * Does nothing on a null context. isShowPondNearby switches the title and is sent with every
     * request as the nearby flag.
     */
    public static void startActivity(Context context, boolean isSelfCity, boolean isShowPondNearby) {
        if (context != null) {
            Intent intent = new Intent(context, MorePondsActivity.class);
            intent.putExtra(IS_SHOW_POND_ADD_VIEW, isSelfCity);
            intent.putExtra(IS_SHOW_POND_NEARBY, isShowPondNearby);
            context.startActivity(intent);
        }
    }

    @Override
    public void parseSchemeIntent(Intent schemeIntent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added to the window;
        // otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Order matters: initParam sets the flags that initView reads for the header and title,
        // and loadData needs the views and adapter that initView creates.
        initParam();
        initView();
        loadData();
    }

    private void initParam() {
        // Each flag is read only when its extra is present, so a missing extra keeps the field's
        // default of false.
        if (getIntent().hasExtra(IS_SHOW_POND_ADD_VIEW)) {
            mIsCityEqual = getIntent().getBooleanExtra(IS_SHOW_POND_ADD_VIEW, false);
        }
        if (getIntent().hasExtra(IS_SHOW_POND_NEARBY)) {
            isShowPondNearby = getIntent().getBooleanExtra(IS_SHOW_POND_NEARBY, false);
        }
    }

    private void initView() {
        // Binds every XView field, and each init step below dereferences them, so this call must
        // run first.
        XUtil.injectActivity(this);
        initStateView();
        initListView();
        initActionBar();
    }

    private void initStateView() {
        mStateView.setActionExecutor(this);
    }

    private void initListView() {
        mPullRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                loadData();
            }
        });
        mListView.useDefaultLoadingFooter(true);
        mListView.setDivider(null);
        mListView.setSelector(R.color.transparent);
        mListView.setBackgroundColor(getResources().getColor(R.color.CW0));
        mAdapter = new MorePondsAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Only onNextPage does anything: it runs loadMore when the list asks for the next page.
        mListView.listStateListener(new FishListView.ListStateListener() {

            @Override
            public void onListScrollStopped() {

            }

            @Override
            public void onNextPage() {
                loadMore();
            }

            @Override
            public void onScrollTooLong(boolean isDown) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
        // Adds the header only when initParam has set mIsCityEqual.
        initHeader();
    }

    private void initActionBar() {
        if (isShowPondNearby) {
            // The title follows the same nearby flag that generateParameter sends with each
            // request.
            mTitleBar.setTitle("附近的鱼塘");
        } else {
            mTitleBar.setTitle("更多鱼塘");
        }
        mTitleBar.setBarClickInterface(this);
    }

    /**
     * Builds the request that both loaders share. The app's longitude goes to setLang and its
     * latitude to setLat, and both stay unset when there is no application info. Callers add the
     * page number.
     */
    private FishPondParameter generateParameter() {
        FishPondParameter pondParameter = new FishPondParameter();
        if (ApplicationUtil.getFishApplicationInfo() != null) {
            pondParameter.setLang(ApplicationUtil.getFishApplicationInfo().getLon());
            pondParameter.setLat(ApplicationUtil.getFishApplicationInfo().getLat());
        }
        pondParameter.setNearby(isShowPondNearby);
        return pondParameter;
    }

    /**
     * Always requests page 1. A non-empty result replaces the listed items and resets currentPage to 1.
     * An empty result shows the empty page, and a non-OK result shows the server message.
     */
    private void loadData() {
        FishPondParameter pondParameter = generateParameter();
        pondParameter.setPageNumber(1);
        CallBack<IPondService.FishPondsResponse> callBack = new CallBack<IPondService.FishPondsResponse>(this) {

            @Override
            public void callBack(IPondService.FishPondsResponse parameter) {
                // Stops the pull-to-refresh spinner for every outcome, before the result is
                // examined.
                mPullRefreshView.onRefreshComplete();
                if (parameter.getWhat() == ResponseParameter.OK) {
                    if (parameter.getData() != null && parameter.getData().getItems() != null && parameter.getData().getItems().size() > 0) {
                        mAdapter.addItemTop(parameter.getData().getItems());
                        mAdapter.notifyDataSetChanged();
                        if (parameter.getData().isNextPage()) {
                            setListHasMore();
                        } else {
                            setListNoMore();
                        }
                        // Paging restarts from here, so the next loadMore asks for page 2.
                        currentPage = 1;
                    } else {
                        setListEmpty();
                    }
                } else {
                    // If rows are already listed they stay on screen and only a toast appears; the
                    // error page is shown only when the adapter is empty.
                    setListError(parameter.getMsg());
                }
            }
        };
        // The loading page appears only when nothing is listed yet, so a pull-to-refresh over
        // existing rows keeps those rows visible.
        mPondService.getFishPonds(pondParameter, callBack);
        setListRefreshing();
    }


    /**
     * After page 2 has loaded this asks for page 3. currentPage grows only when a page returned
     * items, so a failed page is requested again on the next trigger; an empty page ends paging.
     */
    private void loadMore() {
        FishPondParameter fishPondParameter = generateParameter();
        fishPondParameter.setPageNumber(currentPage + 1);
        mPondService.getFishPonds(fishPondParameter, new CallBack<IPondService.FishPondsResponse>(this) {
            @Override
            public void callBack(IPondService.FishPondsResponse parameter) {
                // Releases the list's pending next-page request for every outcome, so the list can
                // ask for the next page again.
                mListView.requestNextPageComplete();
                if (parameter.getWhat() == ResponseParameter.OK) {
                    if (parameter.getData() != null && parameter.getData().getItems() != null && parameter.getData().getItems().size() > 0) {
                        mAdapter.addItemLast(parameter.getData().getItems());
                        mAdapter.notifyDataSetChanged();
                        if (parameter.getData().isNextPage()) {
                            setListHasMore();
                        } else {
                            setListNoMore();
                        }
                        currentPage++;
                    } else {
                        // An OK page with no items is treated as the end: paging stops and
                        // currentPage is left unchanged.
                        setListNoMore();
                    }
                } else {
                    setListError(parameter.getMsg());
                }
            }
        });

    }

    private void initHeader() {
        if (mIsCityEqual) addHeadView();
    }

    /**
     * The view is inflated only on the first call and added only while the list reports zero
     * headers, so repeated calls never add it twice.
     */
    private void addHeadView() {
        if (mHeadView == null) {
            mHeadView = getLayoutInflater().inflate(R.layout.create_pond_item_view, null);
            mHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Creating a pond requires login first; the address from the environment
                    // properties is opened only in onSuccess.
                    FishLogin.login(new FishLoginCallBack(MorePondsActivity.this) {
                        @Override
                        public void onSuccess() {
                            JumpUtil.jump(MorePondsActivity.this, EnvUtil.ENV_PROPERTIES.getAddPondUrl());
                        }
                    });
                }
            });
        }
        if (mListView != null && mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(mHeadView);
        }
    }

    @Override
    public void onActionRefresh() {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows carry their pond id as a Long tag, and any view without one is ignored. The tag is
        // used instead of position, which would be shifted by one while the create-pond header is
        // present.
        Object object = view.getTag(R.id.more_pond_list_item);
        if(object!=null && object instanceof Long){
            PondActivity.startActivity(this,Long.toString((Long)object));
        }
    }

    /**
     * Used when there is no next page, or when a later page comes back empty; it shows the content
     * and marks the list as having no more pages.
     */
    private void setListNoMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(false);
    }

    private void setListEmpty() {
        // Only switches the state view; the adapter and the list's has-more flag are left
        // unchanged.
        mStateView.setPageEmpty("没有更多鱼塘了~");
    }

    private void setListError(String msg) {
        if (mAdapter.isEmpty()) {
            mStateView.setPageError();
        }
        Toast.showText(this, msg);
    }

    private void setListRefreshing() {
        if (mAdapter.isEmpty()) {
            mStateView.setPageLoading();
        }
    }

    private void setListHasMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(true);
    }
}
