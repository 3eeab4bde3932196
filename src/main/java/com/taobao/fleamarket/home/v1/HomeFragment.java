/*
 * Home tab fragment. It builds a HomeViewController over its layout, starts the first load, and
 * wires up the walkthrough guide overlay, the login and logout broadcasts and the list scroll
 * listener. On each resume it runs the mission checks and schedules a delayed big-image load
 * through a weakly held handler. It also reloads the feed if a broadcast set needRefresh. The
 * receiver is registered on the activity in onCreateView and unregistered in onFragmentDestroy.
 */
package com.taobao.fleamarket.home.v1;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.mission.MissionDialogActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.Mission;
import com.taobao.fleamarket.card.view.card1003.BigImageLoader;
import com.taobao.fleamarket.datamanage.callback.BaseCallBack;
import com.taobao.fleamarket.datamanage.mission.IMissionService;
import com.taobao.fleamarket.datamanage.mission.MissionManager;
import com.taobao.fleamarket.datamanage.mission.impl.MissionServiceImpl;
import com.taobao.fleamarket.function.orange.OrangeConfig;
import com.taobao.fleamarket.menu.MenuFragment;
import com.taobao.fleamarket.navigation.Navigator;
import com.taobao.fleamarket.receiver.LoginBroadcastReceiver;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.listview.pulltorefresh.OnScrollFishListener;
import com.taobao.fleamarket.util.LocationManager;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridActivity;
import com.taobao.fleamarket.webview.WebHybridLauncher;

import java.lang.ref.WeakReference;

/**
 * 首页
 */
@PageName("Home")
@PageType("feeds")
public class HomeFragment extends MenuFragment implements CommonPageStateView.ActionExecutor {
    @DataManager(MissionServiceImpl.class)
    private IMissionService missionService;

    private HomeViewController homeViewController;
    private View rootView;
    private View rlWalkthroughGuideView;
    private View ivWalkthroughGuideClose;
    /**
     * Set by either login broadcast and cleared after the reload that onFragmentResume performs.
     */
    private boolean needRefresh = false;
    /**
     * Read from remote config with an empty default. A non-blank value makes every scroll-state
     * change navigate to the poplayer scroll link.
     */
    private String poplayerHomeScrollFlag;
    /**
     * Created once and kept when the view is recreated, so messages already queued still reach
     * this fragment.
     */
    private FragmentHandler mTipHandler = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        setHasOptionsMenu(false);
        rootView = inflater.inflate(R.layout.home_v1_main, container, false);
        if(mTipHandler==null){
            mTipHandler = new FragmentHandler(this);
        }
        initView();
        initIntentFilter();
        listLayoutObserver();
        getPoplayerConfig();

        return rootView;
    }

    private void getPoplayerConfig() {
        poplayerHomeScrollFlag = OrangeConfig.getConfig("android_poplayer", "homepage_scroll_notice", "");
    }

    private void initView() {
        homeViewController = new HomeViewController(getContext());
        // bindViews must run before pageStateView is used on the next line and before loadData.
        homeViewController.bindViews(this, rootView);
        homeViewController.pageStateView.setActionExecutor(this);

        //发起网络请求
        homeViewController.loadData();

        //蒙蔽视图
        rlWalkthroughGuideView = rootView.findViewById(R.id.rl_walkthrough_guide);
        ivWalkthroughGuideClose = rootView.findViewById(R.id.iv_walkthrough_guide_close);
        ivWalkthroughGuideClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the overlay and saves the guide config, so the choice not to show
                // the home guide persists.
                rlWalkthroughGuideView.setVisibility(View.GONE);
                LocationManager.getInstance().getGuideConfig().setShowHomeGuide(false);
                LocationManager.getInstance().saveGuideConfig();
            }
        });
        rlWalkthroughGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WebHybridActivity.class);
                i.putExtra("url", "https://h5.app.example/2shou/story/guide/index.html");
                startActivity(i);
            }
        });
    }

    private void initIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("USER_LOGIN");
        filter.addAction("USER_LOGOUT");
        // The receiver is registered on the activity rather than the view, so it lives until
        // onFragmentDestroy unregisters it.
        getActivity().registerReceiver(mLoginBroadcastReceiver, filter);
    }

    /**
     * 列表布局完成后设置滚动监听，滚动到最后一行时隐藏背景层指示器
     */
    private void listLayoutObserver() {
        // The scroll listener is installed on the first global layout, and the layout listener
        // then removes itself, so it is installed once.
        if (homeViewController.listView != null) {
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (homeViewController.listView != null) {
                        homeViewController.listView.setOnScrollListener(new OnScrollFishListener() {
                            @Override
                            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // True when the last row is visible. Example: first 15 plus
                                // visible 5 equals total 20. It is also true for an empty list,
                                // where 0 + 0 == 0.
                                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                                    if (homeViewController != null) {
                                        homeViewController.getBackLayerIndicator().onReset();
                                    }
                                }
                            }

                            @Override
                            public void loadBigImage(AbsListView absListView) {
                                BigImageLoader.loadImages(absListView);
                            }

                            @Override
                            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                                super.onScrollStateChanged(absListView, scrollState);
                                // Navigation fires on every scroll-state change while the config
                                // flag is non-blank.
                                if (StringUtil.isNotBlank(poplayerHomeScrollFlag)) {
                                    Navigator.navigate(getActivity(), "poplayer://homeScroll");
                                }
                            }
                        });
                        removeOnGlobalLayoutListener(homeViewController.listView, this);
                    }
                }
            };
            homeViewController.listView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Only message code 1 is handled, and it loads big images for the list's visible cards.
     */
    private void handlerDo(int flag){
        if(1 == flag){
            if(null != homeViewController){
                if(homeViewController.listView != null) {
                    BigImageLoader.loadImages(homeViewController.listView);
                }
            }
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive;
     * a message that arrives after the fragment is collected is dropped.
     */
    static private class FragmentHandler extends Handler{
        private WeakReference<HomeFragment> fragmentRef;
        FragmentHandler(HomeFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            HomeFragment fragment = fragmentRef.get();
            if(null!=fragment){
                fragment.handlerDo(msg.what);
            }
        }
    }

    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Below API 16 only the older removeGlobalOnLayoutListener name exists.
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    public ActionBar getActionBar() {
        if (null != homeViewController && null != homeViewController.actionBar) {
            return homeViewController.actionBar;
        } else {
            return null;
        }
    }

    private void showMission() {
        // Order matters: a redirect mission also removes any pending login mission, so
        // showLoginMission then finds nothing to show.
        showRedirectMission();
        showLoginMission();
        showWalkthroughGuide();
    }

    /**
     * 展示重定向引导
     */
    private void showRedirectMission() {
        Mission mission = MissionManager.getInstance().getMission(Mission.MissionType.RedirectMission);
        if (null != mission) {
            Mission loginMission = MissionManager.getInstance().getMission(Mission.MissionType.LoginMission);
            if (null != loginMission) {
                MissionManager.getInstance().removeMission(loginMission);
            }
            MissionManager.getInstance().removeMission(mission);
            WebHybridLauncher.start(getActivity(), mission.getResult());
        }
    }

    /**
     * 展示登录引导
     */
    private void showLoginMission() {
        Mission mission = MissionManager.getInstance().getMission(Mission.MissionType.LoginMission);
        if (null != mission) {
            startActivity(MissionDialogActivity.createIntent(getActivity(), mission));
        }
    }

    /**
     * 展示新手引导
     */
    private void showWalkthroughGuide() {
        Mission mission = MissionManager.getInstance().getMission(Mission.MissionType.PublishMission);
        // The guide is fetched only for logged-in users with no pending publish mission; a failed
        // fetch leaves the overlay hidden.
        if (null == mission && UserLoginInfo.getInstance().isLogin()) {
            missionService.getHomeGuide(new BaseCallBack<MissionServiceImpl.HomeGuide>() {
                @Override
                public void onSuccess(MissionServiceImpl.HomeGuide homeGuide) {
                    // Only the string "true" shows the overlay.
                    if ("true".equals(homeGuide.result)) {
                        rlWalkthroughGuideView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailed(MissionServiceImpl.HomeGuide homeGuide) {

                }
            });
        }
    }

    public void showPaiView() {

    }

    @Override
    public void onLocationGpsSucceed(Double lat, Double lon) {
        // GPS parameters are refreshed only when the location manager already holds a location.
        if (homeViewController != null && LocationManager.getInstance().getLocation() != null) {
            homeViewController.requestParameter.updateGps();
        }
    }

    @Override
    public void onActionRefresh() {
        homeViewController.loadData();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Missions are checked on every resume, so a mission added while away is shown on return.
        showMission();
        loadCard1003Image();
        if (needRefresh) {
            homeViewController.loadData();
            needRefresh = false;
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

        // Any error from unregistering, such as a receiver that was never registered, is swallowed
        // so destruction continues.
        try {
            if (mLoginBroadcastReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(mLoginBroadcastReceiver);
            }
        } catch (Throwable e) {
        }
    }

    public void loadCard1003Image() {
        // After 200 ms, message 1 reaches handlerDo, which loads big images for the list.
        mTipHandler.sendEmptyMessageDelayed(1, 200);
    }
    /**
     * Any login or logout marks the feed for reload on the next resume; only a login also re-runs
     * the mission checks at once.
     */
    private LoginBroadcastReceiver mLoginBroadcastReceiver = new LoginBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needRefresh = true;
            if ("USER_LOGIN".equals(intent.getAction())) {
                showMission();
            }
        }
    };


}
