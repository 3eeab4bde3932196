/*
 * Shows the pond discovery feed: a small embedded map, then banners, nearby ponds, recommended
 * ponds with categories, and a paged list of recommended posts, all rendered by one list adapter.
 * loadData is the single full-reload entry point, reached from onActivityCreated, from
 * pull-to-refresh and from the state view's refresh action. It fires four separate service
 * requests whose callbacks each fill a different adapter section and then either mark the page
 * correct or toast an error. Post paging keeps its position in mCurrentPageNum and the shared
 * mPageInfo, which a reload resets to page 1 and loadMore advances. The map is built in
 * onCreateView, handed to the adapter through getMapView, and receives the fragment's lifecycle
 * callbacks.
 */
package com.taobao.fleamarket.ponds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.FishPondParameter;
import com.taobao.fleamarket.bean.PondBanner;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.home.model.BannerInfo;
import com.taobao.fleamarket.location.site.GPSUtil;
import com.taobao.fleamarket.ponds.adapter.DiscoverPondListAdapter;
import com.taobao.fleamarket.ponds.service.IPondFoundService;
import com.taobao.fleamarket.ponds.service.IPondService;
import com.taobao.fleamarket.ponds.service.PondFoundServiceImpl;
import com.taobao.fleamarket.ponds.service.PondServiceImpl;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XView;
import com.taobao.tmlayersdk.TMLayerLonLat;
import com.taobao.tmlayersdk.TMLayerMapView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * As an ActionExecutor, the state view's refresh action reloads every section; as a
 * MapViewProvider, the adapter can reach the map built here.
 */
@PageType("feeds")
public class DiscoverPondFragment extends Fragment implements CommonPageStateView.ActionExecutor, MapViewProvider {

    /**
     * Created in initMapView from onCreateView; the lifecycle forwards below check it for null
     * before use.
     */
    private TMLayerMapView mapLayerView;
    /**
     * Both services are built by DataManagerProxy from an interface and implementation pair:
     * pondFoundService serves banner, recommended ponds and posts, and mPondService serves nearby
     * ponds.
     */
    private IPondFoundService pondFoundService = DataManagerProxy.createProxy(IPondFoundService.class, PondFoundServiceImpl.class);
    private IPondService mPondService = DataManagerProxy.createProxy(IPondService.class, PondServiceImpl.class);
    @XView(R.id.state_view)
    private CommonPageStateView mStateView;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView mPullRefreshView;
    @XView(R.id.list_view)
    private FishListView mListView;
    @XView(R.id.scroll_to_top_button)
    private View mScrollToTopButton;
    private DiscoverPondListAdapter mAdapter;
    /**
     * Created lazily by loadRecommendedPosts and reused by loadMore, so paging assumes a reload
     * has run first; the page counter below is reset to 1 on each reload.
     */
    private PageInfo mPageInfo;
    //当前页码
    private int mCurrentPageNum;
    private View rootView;
    /**
     * Created once, in the first onCreateView; its messages reach handlerDo only while the
     * fragment is still referenced.
     */
    private TipHandler mTipHandler;

    /**
     * Code 1 asks the adapter to load images for the list's rows; any other code is ignored.
     */
    private void handlerDo(int flag) {
        switch (flag) {
            case 1:
                if (mListView != null) {
                    mAdapter.loadImage(mListView);
                }
                break;
        }
    }


    /**
     * A null context starts nothing; the link is set as the intent's data URI, built as SCHEME +
     * "://" + the string resource.
     */
    public static void startActivity(final Context context) {
        if (context != null) {
            // This page lives in the main screen's pond tab, which the show_fishpond link opens.
            Intent intent = new Intent(context, MainActivity.class);
            intent.setData(Uri.parse(JumpUtil.SCHEME + "://" + context.getString(R.string.jump_show_fishpond)));
            context.startActivity(intent);
        }
    }

    /**
     * Builds the state view and list first, then the map, and returns the root inflated in
     * initView; data loading waits for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mTipHandler == null) {
            mTipHandler = new TipHandler(this);
        }

        initView(inflater, container);
        initMapView(savedInstanceState);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.pond_found_list_layout, container, false);
        initStateView();
        initListView();
    }


    /**
     * 初始化地图
     *
     * @param savedInstanceState
     */
    private void initMapView(Bundle savedInstanceState) {

        mapLayerView = new TMLayerMapView(getActivity());
        // The map spans the screen width less a 12dp margin on each side; for example, a 1080px
        // screen at density 3 gives 1080 - 36*2 = 1008px.
        int screenWidth = DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px(getActivity(),12f)*2;
        // Height keeps a 702:320 ratio with integer division, so a width of 1008 gives
        // 1008*320/702 = 459px.
        int screenHeight =  screenWidth*320/702;
        // The saved bundle restores the map's state; the last argument is false here, while the
        // full-screen map activity passes true.
        mapLayerView.onCreate(savedInstanceState, GPSUtil.canBeLocate(), screenWidth, screenHeight, false);
        // The embedded map takes no gestures; a tap is handled by setClickEvent below, which opens
        // the full map.
        mapLayerView.closeAllGestures();

        /**
         * 向地图提供当前的 lat 和 lon
         */
        mapLayerView.setOnCurrentLocationListener(new TMLayerMapView.OnCurrentLocationListener() {
            @Override
            public TMLayerLonLat onCurrentLocation() {
                TMLayerLonLat tmLayerLonLat = new TMLayerLonLat();
                // Coordinates are read anew on each callback, so the map gets whatever the app
                // holds at that moment.
                Double latitude = ApplicationUtil.getFishApplicationInfo().getLat();

                Double longitude = ApplicationUtil.getFishApplicationInfo().getLon();

                // A missing latitude or longitude falls back to 0.0 instead of being unboxed from
                // null.
                tmLayerLonLat.dlat = latitude != null ? latitude.doubleValue() : 0.0;// 纬度
                tmLayerLonLat.dlon = longitude != null ? longitude.doubleValue() : 0.0;// 经度
                return tmLayerLonLat;
            }
        });


        /**
         * 这是布局中的组件响应
         */
        mapLayerView.setClickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先清除缓存
                mapLayerView.clearCacheData();

                // Opens the full-screen nearby-ponds activity, which builds its own map view from
                // its layout.
                DiscoverPondOnMapActivity.startActivity(getActivity());
            }
        });


        mapLayerView.setOnCreatePondListener(new TMLayerMapView.OnCreatePondListener() {
            @Override
            public void onCreatePond() {
                // The add-pond address comes from the environment properties and is opened through
                // JumpUtil's routing.
                String url = EnvUtil.ENV_PROPERTIES.getAddPondUrl();
                JumpUtil.jump(getActivity(), url);
            }
        });
        mapLayerView.flushMap();

    }


    /**
     * The map stores its own state in the same bundle, which onCreateView later passes back to it
     * through initMapView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapLayerView != null) {
            mapLayerView.onSaveInstanceState(outState);
        }
    }


    /**
     * onResume, onPause and onDestroy mirror the fragment lifecycle into the map, skipping it if
     * no view was ever created.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapLayerView != null) {
            mapLayerView.onResume();

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapLayerView != null) {
            mapLayerView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapLayerView != null) {
            mapLayerView.onDestroy();
        }
    }

    /**
     * Registering this fragment as executor routes the state view's refresh action to
     * onActionRefresh.
     */
    private void initStateView() {
        mStateView = (CommonPageStateView) rootView.findViewById(R.id.state_view);
        mStateView.setActionExecutor(this);
    }

    /**
     * Wires pull-to-refresh, paging, lazy image loading and the scroll-to-top button; the adapter
     * gets this fragment as its MapViewProvider.
     */
    private void initListView() {
        mPullRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh_view);
        mListView = (FishListView) rootView.findViewById(R.id.list_view);
        mScrollToTopButton = rootView.findViewById(R.id.scroll_to_top_button);
        mPullRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                loadData();
            }
        });

        mListView.setDivider(null);
        mListView.setSelector(R.color.transparent);
        mAdapter = new DiscoverPondListAdapter(getActivity(), mListView);
        mAdapter.setMapViewProvider(this);
        mListView.setAdapter(mAdapter);
        // Uses the list's built-in footer to show that a next page is loading.
        mListView.useDefaultLoadingFooter(true);

        mListView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onListScrollStopped() {
                // Images for the rows are loaded once scrolling stops, not during the scroll.
                mAdapter.loadImage(mListView);
            }

            @Override
            public void onNextPage() {
                // The list's next-page request goes to loadMore, which fetches the following page
                // of posts.
                loadMore();
            }

            @Override
            public void onScrollTooLong(boolean tooLong) {
                // The scroll-to-top button is shown only while the list reports it has been
                // scrolled too far.
                if (tooLong)
                    mScrollToTopButton.setVisibility(View.VISIBLE);
                else
                    mScrollToTopButton.setVisibility(View.GONE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mScrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });

    }


    /**
     * The state view's refresh action reloads every section, the same as pull-to-refresh.
     */
    @Override
    public void onActionRefresh() {
        loadData();
    }

    /**
     * Each section's callback updates its own part of the adapter, so any one that succeeds marks
     * the page correct even if others fail; the loading state is shown only while the adapter is
     * still empty.
     */
    private void loadData() {
        loadBanner();
        loadNearByPonds();
        loadRecommendedPonds();
        loadRecommendedPosts();
        setListRefreshing();
    }

    /**
     * 加载附近鱼塘数据
     */
    private void loadNearByPonds() {
        // Nearby ponds always ask for page 1 with the nearby flag; coordinates are added only when
        // app info exists, with setLang given the longitude.
        FishPondParameter parameter = new FishPondParameter();
        if (ApplicationUtil.getFishApplicationInfo() != null) {
            parameter.setLang(ApplicationUtil.getFishApplicationInfo().getLon());
            parameter.setLat(ApplicationUtil.getFishApplicationInfo().getLat());
        }
        parameter.setNearby(true);
        parameter.setPageNumber(1);

        CallBack<IPondService.FishPondsResponse> callback = new CallBack<IPondService.FishPondsResponse>(getActivity()) {
            @Override
            public void callBack(IPondService.FishPondsResponse responseParameter) {
                // A null response or missing data still calls addNearByPonds with null, and the
                // page is marked correct in either case.
                if (responseParameter != null && responseParameter.getData() != null) {
                    mAdapter.addNearByPonds(responseParameter.getData().getItems());
                } else {
                    mAdapter.addNearByPonds(null);
                }
                mStateView.setPageCorrect();
                // 请求失败不提示
            }
        };
        mPondService.getFishPonds(parameter, callback);
    }


    /**
     * 加载推荐鱼塘数据
     */
    private void loadRecommendedPonds() {
        // One response fills two sections: themes become the recommended ponds and navs the pond
        // categories; on failure the server message is toasted, or an empty string when no
        // response came.
        pondFoundService.getRecommendedPonds(new CallBack<IPondFoundService.RecommendedPondsResponse>(getActivity()) {
            @Override
            public void callBack(IPondFoundService.RecommendedPondsResponse responseParameter) {
                if (responseParameter != null && responseParameter.data != null) {
                    mAdapter.addRecommendedPonds(responseParameter.data.themes);
                    mAdapter.addPondCategories(responseParameter.data.navs);
                    mStateView.setPageCorrect();
                } else {
                    setListError(responseParameter == null ? "" : responseParameter.getMsg());
                }
            }
        });
    }

    /**
     * 加载顶部数据
     */
    private void loadBanner() {
        // Uses an untyped CallBack and casts the response to PondFoundBannerResponse; a null
        // response, missing data or an empty banner list each toast an empty message.
        pondFoundService.getPondFoundBanner(new CallBack(getActivity()) {
            @Override
            public void callBack(ResponseParameter responseParameter) {
                if (responseParameter == null) {
                    setListError("");
                } else {
                    IPondFoundService.PondFoundBannerResponse response = (IPondFoundService.PondFoundBannerResponse) responseParameter;
                    if (response.data == null || response.data.banner == null || response.data.banner.size() == 0) {
                        setListError("");
                    } else {
                        List<PondBanner> banner = response.data.banner;
                        List<BannerInfo> bannerInfos = new ArrayList<>();
                        // Each PondBanner becomes a BannerInfo with its list position as index, so
                        // the third banner gets index 2, picLink as its link and picUrl as its
                        // image.
                        for (int i = 0, len = banner.size(); i < len; i++) {
                            PondBanner tmpBanner = banner.get(i);
                            BannerInfo tempBannerInfo = new BannerInfo();
                            tempBannerInfo.index = i;
                            tempBannerInfo.bannerLink = tmpBanner.picLink;
                            tempBannerInfo.bannerUrl = tmpBanner.picUrl;
                            bannerInfos.add(tempBannerInfo);
                        }
                        mAdapter.addBanners(bannerInfos);
                        mStateView.setPageCorrect();
                    }
                }
            }
        });
    }

    /**
     * 加载帖子
     */
    private void loadRecommendedPosts() {
        if (mPageInfo == null) {
            mPageInfo = new PageInfo();
        }
        // A reload always restarts at page 1 and puts its items at the top through addItemFromTop,
        // while loadMore continues from this page.
        mCurrentPageNum = 1;
        mPageInfo.setPageNumber(mCurrentPageNum);
        pondFoundService.getRecommendedPosts(mPageInfo, new CallBack<IPondFoundService.RecommendedPostsResponse>(getActivity()) {
            @Override
            public void callBack(IPondFoundService.RecommendedPostsResponse responseParameter) {
                // The next-page request is marked complete before the result is checked, so it
                // ends on success and on failure alike.
                mListView.requestNextPageComplete();
                if (responseParameter != null && responseParameter.data != null) {
                    mAdapter.addItemFromTop(responseParameter.data.items);
                    // The server's nextPage flag decides whether the list keeps offering more
                    // pages.
                    if (responseParameter.data.nextPage) {
                        setListHasMore();
                    } else {
                        setListNoMore();
                    }
                } else {
                    setListError(responseParameter == null ? "" : responseParameter.getMsg());
                }
                // Ends the pull-to-refresh animation whatever the outcome.
                mPullRefreshView.onRefreshComplete();
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // The page advances before the request; on failure the counter is rolled back, so if page
        // 2 fails it returns to 1 and the next attempt asks for page 2 again.
        mCurrentPageNum++;
        mPageInfo.setPageNumber(mCurrentPageNum);
        pondFoundService.getRecommendedPosts(mPageInfo, new CallBack<IPondFoundService.RecommendedPostsResponse>(getActivity()) {
            @Override
            public void callBack(IPondFoundService.RecommendedPostsResponse responseParameter) {
                mListView.requestNextPageComplete();
                if (responseParameter != null && responseParameter.data != null) {
                    // Appends to the end of the list, whereas a reload adds from the top.
                    mAdapter.appendItemLast(responseParameter.data.items);
                    if (responseParameter.data.nextPage) {
                        setListHasMore();
                    } else {
                        setListNoMore();
                    }
                } else {
                    // Unlike a reload, a missing response shows the localized unknown-error text
                    // rather than an empty toast.
                    Toast.showText(getActivity(), responseParameter == null ? getString(R.string.unknown_error) : responseParameter.getMsg());
                    mCurrentPageNum--;
                }
                mPullRefreshView.onRefreshComplete();
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it alive; messages
     * that arrive after it is collected are dropped.
     */
    private static class TipHandler extends Handler {
        private WeakReference<DiscoverPondFragment> mTarget;

        TipHandler(DiscoverPondFragment fragment) {
            mTarget = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoverPondFragment homeFragment = mTarget.get();
            if (homeFragment != null) {
                homeFragment.handlerDo(msg.what);
            }
        }
    }

    /**
     * Returns the map built in initMapView, or null before onCreateView has run.
     */
    @Override
    public TMLayerMapView getMapView() {
        return mapLayerView;
    }

    /**
     * Errors only show a toast; the state view is left as it is.
     */
    private void setListError(String error) {
        Toast.showText(getActivity(), error);
    }

    /**
     * The loading state appears only when the adapter holds no items, as on the first load.
     */
    private void setListRefreshing() {
        if (mAdapter.isEmpty())
            mStateView.setPageLoading();

    }

    /**
     * Both this and setListHasMore mark the page correct and tell the list whether another page
     * may be requested.
     */
    private void setListNoMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(false);
    }

    private void setListHasMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(true);
    }
    /**
     * Within the first 15 rows the return to the top is animated; farther down it jumps at once,
     * so from row 40 no rows are scrolled through.
     */
    private void scrollToTop() {
        if (mListView.getFirstVisiblePosition() < 15) {
            mListView.smoothScrollToPositionFromTop(0, 0);
        } else {
            mListView.setSelectionFromTop(0, 0);
        }
    }
}
