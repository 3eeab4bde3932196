/*
 * Shows the home feed as a card list and reacts to login changes. onCreateView inflates the
 * layout, creates the delayed-message handler, builds the feed request from the live login id plus
 * values cached in the "home.info" preferences, starts the list controller, and registers a
 * login/logout receiver on the activity. The receiver compares user ids and sets needRefresh,
 * which onFragmentResume consumes by refreshing the list once. Each resume also rechecks pending
 * missions and posts a delayed image-load message. A successful feed response passes its pop-up
 * info list to PoplayerInitConfig and also stores it as a comma-joined string.
 */
package com.taobao.fleamarket.home.v2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.mission.MissionDialogActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.Mission;
import com.taobao.fleamarket.card.listview.DefaultResponseParameter;
import com.taobao.fleamarket.card.listview.IListViewController;
import com.taobao.fleamarket.card.listview.type0.CardListView;
import com.taobao.fleamarket.card.view.card1003.Card1003ImageLoader;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.BaseCallBack;
import com.taobao.fleamarket.datamanage.mission.IMissionService;
import com.taobao.fleamarket.datamanage.mission.MissionManager;
import com.taobao.fleamarket.datamanage.mission.impl.MissionServiceImpl;
import com.taobao.fleamarket.function.orange.OrangeConfig;
import com.taobao.fleamarket.home.v1.ActionBar;
import com.taobao.fleamarket.init.PoplayerInitConfig;
import com.taobao.fleamarket.menu.MenuFragment;
import com.taobao.fleamarket.receiver.LoginBroadcastReceiver;
import com.taobao.fleamarket.service.HomeAllDataService;
import com.taobao.fleamarket.util.LocationManager;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridActivity;
import com.taobao.fleamarket.webview.WebHybridLauncher;

import java.lang.ref.WeakReference;
import java.util.List;

@PageName("Home")
@PageType("feeds")
public class HomeFragment extends MenuFragment {
    private CardListView listView;//卡片view
    private View rlWalkthroughGuideView,ivWalkthroughGuideClose;//攻略view
    private ActionBar actionBar;
    /**
     * Last user id this fragment has seen. The receiver compares the current login id against it
     * to decide whether the feed is stale.
     */
    private String userId;//用户登录id
    /**
     * Set by the login receiver and cleared by onFragmentResume after a single refreshTop call, so
     * one id change causes one refresh.
     */
    private boolean needRefresh = false; // 登录用户与之前不同的话需要刷新
    private View rootView;
    @DataManager(MissionServiceImpl.class)
    private IMissionService missionService;
    /**
     * Created in onCreateView. loadCard1003Image dereferences it without a check, so that method
     * must not run before the view is created.
     */
    private TipHandler mTipHandler = null;
    private String poplayerHomeScrollFlag;

    /**
     * The login receiver writes the new user id into this same object, which was handed to the
     * list controller in initView.
     */
    private HomeAllDataService.ParameterDO homeRequestParameter = new HomeAllDataService.ParameterDO();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(false); //不使用menu
        rootView = inflater.inflate(R.layout.home_v2_main, container, false);
        // The handler is created only when none exists, so it is reused when the view is
        // recreated.
        if(mTipHandler==null) mTipHandler = new TipHandler(this);
        initView();
        // The receiver is registered on the activity here and unregistered only in
        // onFragmentDestroy, so the two calls must stay paired.
        initIntentFilter();
        getPoplayerConfig();//获取弹窗
        // Read after initView so the receiver's comparison starts from the id that was current
        // when the view was built.
        userId = UserLoginInfo.getInstance().getUserId();
        return rootView;
    }

    private void getPoplayerConfig() {//获取弹窗配置
        poplayerHomeScrollFlag = OrangeConfig.getConfig("android_poplayer", "homepage_scroll_notice", "");
    }

    private void initView(){
        listView=(CardListView) rootView.findViewById(R.id.listview);
        actionBar=(ActionBar)rootView.findViewById(R.id.action_bar);
        rlWalkthroughGuideView = rootView.findViewById(R.id.rl_walkthrough_guide);
        ivWalkthroughGuideClose = rootView.findViewById(R.id.iv_walkthrough_guide_close);


        // The parameters are filled before run() because the request is built from them.
        initCityAndUserId(homeRequestParameter);
        listView.getViewController().setApi(Api.mtop_taobao_idle_home_firstdata).setRequestParameter(homeRequestParameter).setDataModelListener(dataModelListener)
                .run();

        //关闭引导图监听
        ivWalkthroughGuideClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlWalkthroughGuideView.setVisibility(View.GONE);
                // Saving the flag keeps the guide hidden after the user has closed it.
                LocationManager.getInstance().getGuideConfig().setShowHomeGuide(false);
                LocationManager.getInstance().saveGuideConfig();
            }
        });
        //攻略点击监听
        rlWalkthroughGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebHybridActivity.class);
                intent.putExtra("url","https://h5.m.taobao.com/2shou/story/guide/index.html");
                startActivity(intent);
            }
        });
    }

    /**
     * The live login id takes priority, and the cached "userId" is used only when it is null. City
     * is filled from the cache only if it is not already set. Each lookup has its own try so that
     * a failure in one does not skip the other, and the outer try catches failures in getContext
     * or getSharedPreferences.
     */
    private void initCityAndUserId(HomeAllDataService.ParameterDO homeRequestParameter) {
        try {
            homeRequestParameter.userId = UserLoginInfo.getInstance().getUserId();
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("home.info", Context.MODE_PRIVATE);
            try {
                if (homeRequestParameter.city == null) {
                    homeRequestParameter.city = sharedPreferences.getString("city", null);
                }
            } catch (Throwable e) {
            }
            try {
                if (homeRequestParameter.userId == null) {
                    homeRequestParameter.userId = sharedPreferences.getString("userId", null);
                }
            } catch (Throwable e) {
            }
        } catch (Throwable e) {
        }
    }

    /**
     * onSuccess joins the "poplayerInfos" list with commas, so ["a","b"] is stored as "a,b". It
     * saves the string under "popInfos" followed by the current user id, then hands the raw list
     * to PoplayerInitConfig. A null user id makes the key "popInfosnull".
     */
    private IListViewController.DataModelListener dataModelListener = new IListViewController.DataModelListener() {
        @Override
        public void onSuccess(DefaultResponseParameter mResponseParameter) {
            try {
                //与poplayer对接
                if (mResponseParameter != null && mResponseParameter.data != null) {
                    Object popObject = mResponseParameter.data.get("poplayerInfos");
                    if (popObject != null && popObject != null && popObject instanceof List) {
                        StringBuilder sbPopInfos = new StringBuilder();
                        List popInfos = (List) popObject;
                        for (Object str : popInfos) {
                            sbPopInfos.append(str).append(",");
                        }
                        // Removes the trailing comma. The length check leaves an empty list as an
                        // empty string instead of throwing.
                        if (sbPopInfos.length() > 0) sbPopInfos.deleteCharAt(sbPopInfos.length() - 1);
                        PreferenceManager.getDefaultSharedPreferences(LocationManager.getContext()).edit()
                                .putString("popInfos" + UserLoginInfo.getInstance().getUserId(), sbPopInfos.toString())
                                .apply();
                        PoplayerInitConfig.getInstance().setPopInfos(popInfos);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void process(DefaultResponseParameter mResponseParameter) {

        }

        @Override
        public void onError(String errorCode, String errorString) {

        }
    };

    private void initIntentFilter(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("USER_LOGIN");
        intentFilter.addAction("USER_LOGOUT");
        getActivity().registerReceiver(mLoginBroadcastReceiver, intentFilter);

    }

    /**
     * Only message code 1 does anything, and other codes are ignored.
     */
    private void handlerDo(int what) {
        if (what == 1) {
            Card1003ImageLoader.load(listView.listView);
        }
    }

    /**
     * API levels below 16 only have the older removeGlobalOnLayoutListener name, so the method is
     * chosen from the SDK version.
     */
    public static void removeOnGlobalLayoutListener(View v,
                                                    ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    /**
     * 登录广播
     */
    private LoginBroadcastReceiver mLoginBroadcastReceiver = new LoginBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("USER_LOGIN".equals(action)) {
                //检测任务
               showMission();
            }
            // Compared with the last id seen. A different id only flags a refresh
            // for the next resume instead of reloading now.
            if (!StringUtil.isEqual(userId, UserLoginInfo.getInstance().getUserId())) {
                needRefresh = true;
                userId = UserLoginInfo.getInstance().getUserId();
            }
            try {
                if (homeRequestParameter != null)
                    homeRequestParameter.userId = UserLoginInfo.getInstance().getUserId();
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("home.info", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("userId", UserLoginInfo.getInstance().getUserId());
                edit.commit();
            } catch (Throwable e) {
            }
        }
    };

    /**
     * 显示新手任务
     */
    private void showMission(){
        // Order matters here. When a redirect mission exists, showRedirectMission removes any
        // login mission first, so showLoginMission then finds none and no login dialog opens
        // alongside the redirect.
        showRedirectMission();
        showLoginMission();
        showWalkthroughGuide();
    }

    /**
     * 跳转任务
     */
    private void showRedirectMission(){
        Mission mission = MissionManager.getInstance().getMission(Mission.MissionType.RedirectMission);
        if(mission!=null){
            Mission missionLogin = MissionManager.getInstance().getMission(Mission.MissionType.LoginMission);
            if(missionLogin!=null){
                MissionManager.getInstance().removeMission(missionLogin);
            }
            MissionManager.getInstance().removeMission(mission);
            WebHybridLauncher.start(getActivity(), mission.getResult());
        }
    }

    /**
     * 强制登录弹层
     */
    private void showLoginMission(){
        Mission mission = MissionManager.getInstance().getMission(Mission.MissionType.LoginMission);
        if(mission!=null){
            Intent intent = MissionDialogActivity.createIntent(getActivity(), mission);
            startActivity(intent);
        }
    }

    /**
     * 展示攻略图
     */
    private void showWalkthroughGuide(){
        // The guide is requested only for a logged-in user who has no pending publish mission. It
        // becomes visible only when the service's result string is exactly "true".
        Mission mission = MissionManager.getInstance().getMission(Mission.MissionType.PublishMission);
        if(mission == null && UserLoginInfo.getInstance().isLogin()){
            missionService.getHomeGuide(new BaseCallBack<MissionServiceImpl.HomeGuide>() {
                @Override
                public void onSuccess(MissionServiceImpl.HomeGuide homeGuide) {
                    if("true".equals(homeGuide.result))
                        rlWalkthroughGuideView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailed(MissionServiceImpl.HomeGuide homeGuide) {

                }
            });
        }
    }

    @Override
    public void onLocationGpsSucceed(Double lat, Double lon) {
        try {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("home.info", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("city", LocationManager.getInstance().getLocation().getCity());
            edit.commit();
        } catch (Throwable e) {
        }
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
        // Missions are rechecked on every resume, not only on a login broadcast.
        showMission();
        loadCard1003Image();
        // needRefresh is cleared even when listView is null, so a missed refresh is not retried.
        if (needRefresh) {//需要刷新
            if (listView != null) {
                listView.getViewController().refreshTop();
            }
            needRefresh = false;
        }
    }


    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        try {
            // getActivity is null once the fragment is detached. The try also absorbs the
            // IllegalArgumentException that unregisterReceiver throws when the receiver is not
            // registered.
            if (mLoginBroadcastReceiver != null && getActivity() != null)//注销广播
                getActivity().unregisterReceiver(mLoginBroadcastReceiver);
        } catch (Throwable e) {
        }
    }

   public void loadCard1003Image() {
        // Posts code 1 with a 200 ms delay. Each call queues its own message, so repeated resumes
        // trigger repeated loads.
        mTipHandler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep the
     * fragment alive. A message that arrives after the fragment is collected is dropped.
     */
    private static class TipHandler extends Handler {
        private WeakReference<HomeFragment> fragmentRef;

        TipHandler(HomeFragment fragment) {
            fragmentRef = new WeakReference<HomeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handlerDo(msg.what);
            }
        }
    }
}
