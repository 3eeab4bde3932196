/*
 * Lists the ponds the logged-in user has joined, in a single pull-to-refresh list without paging
 * and with its title bar hidden. onCreateView inflates the shared simple_list layout, injects the
 * XView fields, sets up the views and loads the list right away. Pull-to-refresh, the state view's
 * retry action and onShow (when the adapter is still empty) all go through loadData. loadData
 * checks login first: a logged-out user gets a page with a login button whose success callback
 * loads the list. An empty result offers a button that hands control to the DiscoverPondRouter
 * given through setRouter.
 */
package com.taobao.fleamarket.ponds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.ponds.adapter.MyPondListAdapter;
import com.taobao.fleamarket.ponds.model.PondFoundListParam;
import com.taobao.fleamarket.ponds.service.IPondFoundService;
import com.taobao.fleamarket.ponds.service.PondFoundServiceImpl;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class MyPondListFragment extends Fragment implements CommonPageStateView.ActionExecutor {

    /**
     * Created when the fragment is constructed, so it already exists before onCreateView runs.
     */
    private IPondFoundService mPondFoundService = DataManagerProxy.createProxy(IPondFoundService.class, PondFoundServiceImpl.class);
    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView mPullRefreshView;
    @XView(R.id.list_view)
    private FishListView mListView;
    @XView(R.id.state_view)
    private CommonPageStateView mStateView;

    private MyPondListAdapter mAdapter;
    /**
     * Optional. The host sets it with setRouter, and the empty-page button checks it for null
     * before using it.
     */
    private DiscoverPondRouter mRouter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.simple_list, container, false);
        // Binds the XView fields against the inflated view; initView dereferences them, so this
        // must come first.
        XUtil.inject(this, view);
        // The adapter and state view must exist before loadData, because setListRefreshing and the
        // callback both use them.
        initView();
        loadData();
        return view;
    }

    private void initView() {
        initActionBar();
        initStateView();
        initListView();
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
        mAdapter = new MyPondListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    private void initActionBar() {
        // The shared layout's title bar is hidden in this fragment.
        mTitleBar.setVisibility(View.GONE);
    }

    private void loadData() {
        // A logged-out user sends no request and instead sees a login prompt page.
        if (!UserLoginInfo.getInstance().isLogin()) {
            setListNeedLogin();
        } else {
            loadDataWhenLogin();
        }
    }

    private void loadDataWhenLogin() {
        PondFoundListParam foundListParam = new PondFoundListParam();
        // The app's longitude goes to setLang and its latitude to setLat.
        foundListParam.setLang(ApplicationUtil.getFishApplicationInfo().getLon());
        foundListParam.setLat(ApplicationUtil.getFishApplicationInfo().getLat());
        mPondFoundService.getPondFoundList(foundListParam, new CallBack<IPondFoundService.PondFoundListResponse>(getActivity()) {
            @Override
            public void callBack(IPondFoundService.PondFoundListResponse parameter) {
                mPullRefreshView.onRefreshComplete();
                if (parameter.getWhat() == ResponseParameter.OK) {
                    // Only joinedFishPools is shown. The whole list arrives in one response, so a
                    // non-empty result also ends paging.
                    if (parameter.data != null && parameter.data.joinedFishPools != null && parameter.data.joinedFishPools.size() > 0) {
                        mAdapter.addItemTop(parameter.data.joinedFishPools);
                        mAdapter.notifyDataSetChanged();
                        setListNoMore();
                    } else {
                        setListEmpty();
                    }
                } else {
                    setListError(parameter.getMsg());
                }
            }
        });
        // The loading page appears only while nothing is listed, so a refresh over existing rows
        // keeps them on screen.
        setListRefreshing();
    }

    public void setRouter(DiscoverPondRouter discoverPondRouter) {
        mRouter = discoverPondRouter;
    }

    //供外部调用，当fragment出现在用户眼前时执行
    public void onShow() {
        // Reloads only when nothing is listed. mAdapter is null until onCreateView runs, so a call
        // made before that does nothing.
        if (mAdapter != null && mAdapter.getCount() == 0) {
            loadData();
        }
    }

    @Override
    public void onActionRefresh() {
        loadData();
    }

    private void setListNoMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(false);
    }

    private void setListEmpty() {
        mStateView.setPageEmpty(CommonPageStateView.PageStateStyle.BS3_C
                , "你还没有加入任何鱼塘呦"
                , "发现鱼塘", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a router the button does nothing and no click is tracked.
                        if (mRouter != null) {
                            TBSUtil.ctrlClicked(getActivity(),"GoDiscoveryFishPool");
                            mRouter.gotoDiscoverPond();
                        }
                    }
                });
    }

    private void setListNeedLogin() {
        mStateView.setPageEmpty(CommonPageStateView.PageStateStyle.BS3_C
                , "你还没有登录哦"
                , "马上登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TBSUtil.ctrlClicked(getActivity(),"Login");
                        FishLogin.login(new FishLoginCallBack(getActivity()) {
                            @Override
                            public void onSuccess() {
                                // After a successful login the login check is skipped and the
                                // request is sent at once.
                                loadDataWhenLogin();
                            }
                        });
                    }
                });
    }

    private void setListError(String msg) {
        if (mAdapter.isEmpty()) {
            mStateView.setPageError();
        }
        Toast.showText(getActivity(), msg);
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
