/*
 * Lists fish ponds near the user's location in pages, with pull-to-refresh and more rows loaded
 * when the end of the list is reached. loadData restarts at page 1 and replaces the adapter's rows
 * through pondsCallBack. addMore requests mCurrentPage and appends rows through pondsMoreCallBack.
 * The callbacks, the scroll listener and these methods share mCurrentPage, mNextPage and
 * mLoadingMore. After each response that carries data, the page counter moves on by one and the
 * next-page flag is taken from the response.
 */
package com.taobao.fleamarket.activity.mycity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.MyCityFishRequestPondParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.ponds.service.IPondService;
import com.taobao.fleamarket.ponds.service.PondServiceImpl;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.util.ApplicationUtil;

public class MyCityMoreFishPondActivity extends BaseActivity{

    @DataManager(PondServiceImpl.class)
    private IPondService mIPondService;

    private PullToRefreshView mPullRefreshView;
    private MyCityMoreFishPondAdapter mListAdapter;
    private ListView  mListView;
    //判断是否存在下一页
    private boolean mNextPage = false;
    /**
     * Number of the page the next addMore will request; only loadData sets it to 1, and each
     * response that carries data advances it.
     */
    private int mCurrentPage = 1;
    //是否有下一页请求尚未返回
    private boolean mLoadingMore = false;

    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        initView();
        initAdapter();
        loadData();

    }

    private void initAdapter(){
        mListAdapter = new MyCityMoreFishPondAdapter(this);
        mListView.setAdapter(mListAdapter);
    }

    private void initView(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more_fishpond);
        initActionBar();
        mPullRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
        mListView = (ListView) findViewById(R.id.list_view);
        // Pulling down always reloads from page 1, replacing the rows loaded so far once the
        // response arrives.
        mPullRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                loadData();
            }
        });
        mListView.setOnScrollListener(mScrollListener);
    }

    public void initActionBar(){
        FishTitleBar titleBar = (FishTitleBar) findViewById(R.id.title_bar);
        // Passes this activity as the bar's click handler.
        titleBar.setBarClickInterface(this);

    }

    private void loadData(){
        MyCityFishRequestPondParameter requestParameter = new MyCityFishRequestPondParameter();
        // Without app info the request is sent with no coordinates set.
        if (ApplicationUtil.getFishApplicationInfo() !=null  ){
            requestParameter.setLang(ApplicationUtil.getFishApplicationInfo().getLon());
            requestParameter.setLat(ApplicationUtil.getFishApplicationInfo().getLat());
        }
        requestParameter.setMore(true);
        // Reset before the request so the response's increment leaves the counter at 2. For
        // example: page 1 loads and the counter becomes 2; a scroll to the end requests page 2 and
        // the counter becomes 3.
        mCurrentPage = 1;
        requestParameter.setPageNumber(mCurrentPage);
        mIPondService.getMyCityFishPonds(requestParameter,pondsCallBack);
    }

    private void addMore(){
        MyCityFishRequestPondParameter requestParameter = new  MyCityFishRequestPondParameter();
        if (ApplicationUtil.getFishApplicationInfo() !=null ){
            requestParameter.setLang(ApplicationUtil.getFishApplicationInfo().getLon());
            requestParameter.setLat(ApplicationUtil.getFishApplicationInfo().getLat());
        }
        requestParameter.setMore(true);
        // No reset here: it requests whatever page number the last response left in mCurrentPage.
        requestParameter.setPageNumber(mCurrentPage);
        mIPondService.getMyCityFishPonds(requestParameter,pondsMoreCallBack);
    }

    /**
     * Field initializers run before onCreate, so both callbacks exist when loadData first runs.
     */
    private CallBack<IPondService.FishPondsResponse> pondsCallBack = new CallBack<IPondService.FishPondsResponse>(MyCityMoreFishPondActivity.this) {
        @Override
        public void callBack(IPondService.FishPondsResponse responseParameter) {
            mPullRefreshView.onRefreshComplete();
            // Without data, the rows, the next-page flag and the page counter all stay unchanged.
            if (responseParameter.getData()!=null){
                mListAdapter.setData(responseParameter.getData().getItems());
                mNextPage = responseParameter.getData().isNextPage();
                mCurrentPage++;
            }
        }
    };

    private CallBack<IPondService.FishPondsResponse> pondsMoreCallBack = new CallBack<IPondService.FishPondsResponse>(MyCityMoreFishPondActivity.this) {
        @Override
        public void callBack(IPondService.FishPondsResponse responseParameter) {
            // Cleared first, whatever the response holds, so the next scroll to the end can
            // request again.
            mLoadingMore = false;
            mPullRefreshView.onRefreshComplete();
            if (responseParameter.getData()!=null){
                mListAdapter.addData(responseParameter.getData().getItems());
                mNextPage = responseParameter.getData().isNextPage();
                mCurrentPage ++;
            }
        }
    };

    public static void startActivity(final Context fromActivity) {
        Intent intent = new Intent(fromActivity, MyCityMoreFishPondActivity.class);
        fromActivity.startActivity(intent);
    }

    /**
     * mNextPage starts false, so scrolling loads nothing until a response reports a next page.
     */
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires whenever the last row is visible, a next page exists and no page request is
            // pending. With 10 rows, first visible 6 and 4 visible, 6 + 4 = 10 triggers it.
            if ((firstVisibleItem+visibleItemCount)==totalItemCount && mNextPage && !mLoadingMore){
                mLoadingMore = true;
                addMore();
            }
        }
    };
}
