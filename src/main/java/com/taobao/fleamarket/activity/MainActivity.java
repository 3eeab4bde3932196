/*
 * Hosts the app's four-tab main screen (home, same-city pond, messages, personal center) and runs
 * the start-up work tied to it. onCreate builds the tabs and selects the starting tab from the
 * index field. It then wires the tab badges and starts requests for login, update check, boot
 * image, config, white list and the Gemini setup; their callbacks write preferences, caches and
 * application settings. The index field is shared by parseSchemeIntent, tab reselection and
 * setViewPage, so an incoming intent chooses the tab that onCreate or onNewIntent then selects.
 * onResume refreshes location, the unread badge and a delayed publish-guide popup. Exit needs two
 * back presses, and onDestroy reports GPS and image download statistics and undoes the
 * registrations made at creation.
 */
package com.taobao.fleamarket.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.gemini.Gemini;
import com.taobao.android.gemini.GeminiBuilder;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.android.security.SecurityUtil;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.comment.IdleFishTbwMessage;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.FishLoginUtil;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.OnSaleItemUtils;
import com.taobao.fleamarket.activity.person.PersonalCenterFragment;
import com.taobao.fleamarket.advert.AdvertActivity;
import com.taobao.fleamarket.advert.SplashScreenUtils;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.chatwindow.FaceModel;
import com.taobao.fleamarket.datamanage.ICheckUpdateService;
import com.taobao.fleamarket.datamanage.IGetConfigService;
import com.taobao.fleamarket.datamanage.IPublishGuideSerivce;
import com.taobao.fleamarket.datamanage.IWhiteListService;
import com.taobao.fleamarket.datamanage.ReadCacheData;
import com.taobao.fleamarket.datamanage.WriteCacheData;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.CheckUpdateServiceImpl;
import com.taobao.fleamarket.datamanage.impl.GetConfigServiceImpl;
import com.taobao.fleamarket.datamanage.impl.PublishGuideServiceImpl;
import com.taobao.fleamarket.datamanage.impl.WhiteListServiceImpl;
import com.taobao.fleamarket.datamanage.service.ILoginService;
import com.taobao.fleamarket.datamanage.service.impl.LoginServiceImpl;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.function.gemini.GeminiService;
import com.taobao.fleamarket.function.hotpatch.arpc.HotPatchCheck;
import com.taobao.fleamarket.function.hotpatch.xposedhotpatch.HotPatchManager;
import com.taobao.fleamarket.function.upgrade.DownLoadApk;
import com.taobao.fleamarket.guide.GuideDo;
import com.taobao.fleamarket.home.HomeFragment;
import com.taobao.fleamarket.home.service.HomeServiceImpl;
import com.taobao.fleamarket.home.service.IHomeService;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.subscriber.network.DefaultHttpUrlConnectionNetworkFetcher;
import com.taobao.fleamarket.init.IdleFishInitConfig;
import com.taobao.fleamarket.location.site.GPSUtil;
import com.taobao.fleamarket.location.site.LocationNetworkActivity;
import com.taobao.fleamarket.menu.MainNavigateTab;
import com.taobao.fleamarket.menu.MainNavigateTabFragmentAdapter;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.taobao.fleamarket.menu.MainNavigateTabViewPager;
import com.taobao.fleamarket.menu.RemoteIconManager;
import com.taobao.fleamarket.message.activity.MessageListFragment;
import com.taobao.fleamarket.ponds.PondTabFragment;
import com.taobao.fleamarket.post.util.PostController;
import com.taobao.fleamarket.setting.SettingsActivity;
import com.taobao.fleamarket.statistic.GPSStatistic;
import com.taobao.fleamarket.ui.emokeyboard.Emoji;
import com.taobao.fleamarket.util.AlipayUtils;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DataUtil;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.FileUtils;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.MD5Util;
import com.taobao.fleamarket.util.PublishGuideState;
import com.taobao.fleamarket.util.SampleDownload;
import com.jaltefen.message.TbwMessageSubject;
import com.jaltefen.message.TbwMessageSubjectUnReadReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends LocationNetworkActivity {
    private static final String TAG = "MA";
    /**
     * Window in milliseconds for the second back press: a press less than 2000 ms after the last
     * hint exits, and a later one shows the hint again.
     */
    private long waitTime = 2000L;
    /**
     * Time of the back press that last showed the exit hint; it starts at 0, so the first press
     * always shows the hint because currentTimeMillis is far above 2000.
     */
    private long touchTime = 0L;
    /**
     * Starts at creation time, so updateGps makes no location request until updateGpsInterval has
     * passed since the activity was created.
     */
    private long lastUpdateGps = System.currentTimeMillis();
    /**
     * 300000 ms, that is five minutes, between location requests made by updateGps.
     */
    private long updateGpsInterval = 300000L;
    /**
     * Set only by the second back press; finish() does nothing while it is false.
     */
    private boolean isFinish;
    public static final int HOME_ITEM_INDEX = 0;//首页
    public static final int CITY_ITEM_INDEX = 1;//同城鱼塘
    public static final int MESSAGE_ITEM_INDEX = 2;//消息
    public static final int PERSON_ITEM_INDEX = 3;//个人信息
    /**
     * Tab to select, shared by parseSchemeIntent, the reselect listener and setCurrentViewPage;
     * showPaiImage also reads it to decide whether the home tab's pai view is shown.
     */
    private int index = HOME_ITEM_INDEX;
    /**
     * Created lazily by getPublishGuideState under the name "mainPG"; holds the time the publish
     * guide was last checked with the server.
     */
    private PublishGuideState mainPG;

    /**
     * Built once by initPublishGuidePop and reused afterwards; dismissed in onPause.
     */
    private PopupWindow mPublishGuidePop;

    /**
     * Created and registered in onCreate through registerXposedReceiver, and unregistered in
     * onDestroy.
     */
    private XposedReceiver mXposedReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the image library is set up before the layout is
        // inflated.
        checkFresco();
        // Restores whether the advert screen was already started, so a recreated activity does not
        // show it again; jump reads this flag.
        if (savedInstanceState != null) {
            isStartAdverActivity = savedInstanceState.getBoolean("IS_STARTADVER_ACTIVITY", false);
        }
        FishLoginUtil.getInstance().registerLoginReceiver();
        // Applies the saved same-city switch before the tabs are built.
        readConfig();

        setContentView(R.layout.main);
        initMainNavigateTab();
        // When index is the message tab at this point, the pager is first moved to home and index
        // is put back, so setCurrentViewPage below then moves from home to the message tab.
        if (index == MESSAGE_ITEM_INDEX)
        {
            setViewPage(HOME_ITEM_INDEX);
            index = MESSAGE_ITEM_INDEX;
        }
        setCurrentViewPage();
        initCityLabel();
        initMessageLabel();
        initPersonalLable();
        SecurityUtil.check(this);
        // Starts login handling and the network requests; their callbacks arrive later and use
        // views created above.
        init();
        // Publishes this instance through sMainActivity and JumpUtil.IS_MAIN_ACTIVITY_LIVE before
        // the launching intent is routed.
        jump();
        HotPatchCheck.getInstance().checkHotPatch(this);
        registerXposedReceiver();
        addOpenCount();
        RemoteIconManager.getInstance().updateRemoteIcon();
    }

    /**
     * Constructing a FishNetworkImageView serves as a probe. A NullPointerException from it is
     * taken to mean the image pipeline is not set up, so initFresco is run on the application; any
     * failure of that is only logged.
     */
    private void checkFresco() {
        try {
            // The view itself is discarded; only whether construction throws matters.
            FishNetworkImageView imageView = new FishNetworkImageView(this);
        } catch (NullPointerException npe) {
            try {
                IdleFishInitConfig.getInstance().initFresco(getApplication());
            } catch (Throwable e) {
                TBSUtil.errorLog("check_fresco", e);
            }
        }
    }
    /**
     * Increments the open counter in the settings object and saves it; any failure is swallowed so
     * start-up continues.
     */
    private void addOpenCount() {
        try {
            int openCount = ApplicationUtil.getFishApplicationInfo().getSettingDO().getOpenCount();
            ApplicationUtil.getFishApplicationInfo().getSettingDO().setOpenCount(openCount + 1);
            ApplicationUtil.getFishApplicationInfo().updateSettingDO();
        } catch (Throwable e) {
        }
    }

    /**
     * If JumpUtil handles the current intent, a JUMP event carrying the intent's data string is
     * logged. Otherwise the advert screen is started, but only while isStartAdverActivity is still
     * false. Because this also runs from onNewIntent, a later intent that JumpUtil does not handle
     * starts no second advert.
     */
    private void jump() {
        JumpUtil.IS_MAIN_ACTIVITY_LIVE = true;
        sMainActivity = this;
        if (JumpUtil.jump(this, getIntent())) {
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("Uri", getIntent().getDataString());
            TBSUtil.commitEvent(Event.JUMP,properties);
        } else if (!isStartAdverActivity) {
            isStartAdverActivity = true; //只有首次启动才跳转
            AdvertActivity.startAdverActivity(this);
        }
    }

    private void setCurrentViewPage() {
        setViewPage(index);
    }

    /**
     * Selects a tab through the indicator and clamps an index outside the tab list to home. For
     * example, with four tab params, 5 or -1 selects 0 and 2 selects 2. If mIndicator is null the
     * call throws; the error is logged and rethrown as a RuntimeException only in debug builds.
     */
    public void setViewPage(int index) {
        try {
            int currIndex;
            // The upper bound is checked only when the indicator and its tab are set; otherwise
            // only negative values are clamped.
            if (index < 0 || (mIndicator != null && mIndicator.getMainNavigateTab() != null && index >= mIndicator.getMainNavigateTab().getTabParams().size())) {
                currIndex = HOME_ITEM_INDEX;
            } else {
                currIndex = index;
            }
            mIndicator.setCurrSelectedIndex(currIndex);
            return;
        } catch (Throwable e) {
            TBSUtil.errorLog("Main_SetViewPage", e);
            if (EnvUtil.ENV_PROPERTIES.getDebug()) {
                throw new RuntimeException(e);
            }
            return;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the advert flag across recreation; onCreate restores it.
        outState.putBoolean("IS_STARTADVER_ACTIVITY", isStartAdverActivity);
    }

    @Override
    public void parseSchemeIntent(Intent intent) {
        if (intent != null) {
            if (JumpUtil.isJumpMySelf(this, intent, R.string.jump_message)) {
                index = 3;
                intent.setAction("");
            }
            else if (JumpUtil.isJumpMySelf(this, intent, R.string.jump_person_center)) {
                index = 4;
                intent.setAction("");
            } else if (JumpUtil.isJumpMySelf(this, intent, R.string.jump_home)) {
                try {
                    index = Integer.parseInt(intent.getData().getQueryParameter("index"));
                } catch (Exception e) {
                    index = HOME_ITEM_INDEX;
                }
                intent.setAction("");
            } else if (JumpUtil.isJumpMySelf(this, intent, R.string.jump_show_fishpond)) {
                index = CITY_ITEM_INDEX;
                intent.setAction("");
            } else {
                index = IntentUtils.getIntExtra(intent, "index", HOME_ITEM_INDEX);
            }
        }
    }


    private void init() {
        onLogined();
        checkUpdate();
        checkBootImg();
        Emoji.emoJiInitRes(this);
        initData();
        initConfig();
        initGemini();
    }
    /**
     * Fetches remote config. On code "200" it saves the fish URL and the same-city switch in the
     * "fishUrl" preferences, which readConfig reads on the next onCreate. It also saves the Alipay
     * and item-cycle settings when present.
     */
    public void initConfig()
    {
        getConfigService.getFishConfig(new CallBack<IGetConfigService.FishResponse>(this) {
            @Override
            public void callBack(IGetConfigService.FishResponse responseParameter) {
                if ("200".equalsIgnoreCase(responseParameter.getCode())) {
                    String fishUrl = responseParameter.getFishUrl();
                    boolean disablemycity = responseParameter.isDisableSameCity();
                    SharedPreferences sharedPreferences = MainActivity.this.getSharedPreferences("fishUrl", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("url", fishUrl);
                    editor.putBoolean("disablemycity", disablemycity);
                    editor.commit();
                    if (responseParameter.getAlipay() != null) {
                        AlipayUtils.saveAlipayConfig(responseParameter.getAlipay());
                    }

                    if(responseParameter.getItemCycle()!=null) {
                        OnSaleItemUtils.saveItemCycleConfig(responseParameter.getItemCycle());
                    }
                }
                // Runs for every response, whatever its code, so the shared FishResponse instance
                // always receives these three values from the latest reply.
                IGetConfigService.FishResponse.getInstance().setAlipay(responseParameter.getAlipay());
                IGetConfigService.FishResponse.getInstance().setFishUrl(responseParameter.getFishUrl());
                IGetConfigService.FishResponse.getInstance().setDisableChat(responseParameter.getDisableChat());
            }
        });
    }
    /**
     * Loads the saved leave time and requests the white list; the white-list callback here does
     * nothing with the reply.
     */
    private void initData() {
        readLeaveTimeDate();
        whiteListService.getWhiteList(new CallBack(this) {
            @Override
            public void callBack(ResponseParameter responseParameter) {
            }
        });
    }

    /**
     * Holds the formatted epoch, Date(0), until readLeaveTimeDate or setLastLeaveTime replaces it.
     */
    private String lastLeaveMoreFishPage = DateUtil.format(new Date(0));
    /**
     * Reads the cache key "lastLeaveMoreFishPageForPool", the same key setLastLeaveTime writes;
     * only a valid, non-null String replaces the field.
     */
    private void readLeaveTimeDate() {
        new ReadCacheData() {

            @Override
            public void action(boolean isValid, Object data) {
                if (isValid) {
                    if (data instanceof String) {
                        String time = (String) data;
                        if (time != null) {
                            lastLeaveMoreFishPage = time;
                        }
                    }
                }
            }
        }.readData("lastLeaveMoreFishPageForPool");
    }


    /**
     * Requests the boot image record and keeps a local copy under the private "BOOT_IMG_DIR"
     * directory, as <dir>/MD5(id)/MD5(picUrl).png. The record, with that local path filled in, is
     * cached as "ADVERT_INFO" before any download starts. A record without a picture URL clears
     * the directory and the cached record. SplashScreenUtils runs at once, without waiting for
     * this callback.
     */
    private void checkBootImg() {
        homeService.getBootImg(new CallBack(this) {
            @Override
            public void callBack(ResponseParameter responseParameter) {
                if (null != responseParameter) {
                    try {
                        IHomeService.BootImgResponse img = (IHomeService.BootImgResponse) responseParameter;
                        File bootImgPath = MainActivity.this.getDir("BOOT_IMG_DIR", Context.MODE_PRIVATE);
                        if (null != img.data && null != img.data.getPicUrl()) {
                            String taskName = MD5Util.getMD5(img.data.getId());
                            String imgName = MD5Util.getMD5(img.data.getPicUrl()).concat(".png");
                            File picLocalPath = new File(bootImgPath.getAbsolutePath().concat(File.separator).concat(taskName).concat(File.separator).concat(imgName));
                            img.data.setPicLocalPath(picLocalPath.getAbsolutePath());
                            WriteCacheData.instant().saveData("ADVERT_INFO", img.data);
                            // The task folder is named after the record id, so a missing folder
                            // means a new record. The whole boot directory is deleted first,
                            // removing earlier images, and then the folder is created.
                            File taskFile = picLocalPath.getParentFile();
                            if (!taskFile.exists()) {
                                FileUtils.delete(bootImgPath);
                                taskFile.mkdirs();
                            }
                            // Downloads only when the file is not there yet, so the same record
                            // seen again costs no download.
                            if (!picLocalPath.exists()) {
                                String bootImgStr = picLocalPath.getAbsolutePath();
                                SampleDownload sampleDownload = new SampleDownload(img.data.getPicUrl(), bootImgStr);
                                sampleDownload.execute();
                            }
                        } else if (img.data != null && null == img.data.getPicUrl()) {
                            FileUtils.delete(bootImgPath);
                            DataUtil.deleteData(ApplicationUtil.getCacheDir(), "ADVERT_INFO");
                        }
                    } catch (Exception e) {
                        Log.d("checkBootImg", e.getMessage(), e);
                    }

                }
            }
        });
        SplashScreenUtils.initSplashScreen(this);
    }

    /**
     * Gets the DownLoadApk singleton bound to this activity before the check runs; onDestroy
     * releases it.
     */
    private void checkUpdate() {
        DownLoadApk downLoadApk = DownLoadApk.getInstance(this);
        iCheckUpdateService.check(this, new ICheckUpdateService.CheckRequestParameter(), true);
    }

    private void initGemini() {
        // Sets the refresh interval for server switch data to 60 * 1000 ms, one minute, with
        // GeminiService as the remote source.
        Gemini.build(new GeminiBuilder().setApplication(getApplication()).setUseABTest(true).setUseSwitch(true).setUpdateFromServerTimeInterval(60 * 1000).setGeminiRemoteService(new GeminiService()));
    }

    @Override
    public void onLocationGpsSucceed(Double lat, Double lng){
        if(mViewPager!=null){
            mViewPager.onLocationGpsSucceed(lat, lng);
        }
    }

    private void onLogined() {
        iLoginService.onLogined(this);
    }

    /**
     * The four tab fragments; their order in mFragmentList must match HOME_ITEM_INDEX through
     * PERSON_ITEM_INDEX.
     */
    private HomeFragment mHomeFragment;
    private PondTabFragment myCityFragment;
    private MessageListFragment mMessageListFragment;
    private MainNavigateTabIndicator mIndicator;
    private MainNavigateTabViewPager mViewPager;
    private MainNavigateTabFragmentAdapter mAdapter;
    private PersonalCenterFragment mPersonalCenterFragment;
    private ArrayList<Fragment> mFragmentList;

    /**
     * Builds the fragments in tab order (home 0, pond 1, messages 2, personal 3) and puts them
     * behind the pager adapter. It links the indicator to the pager and hands the pager the
     * handler. The post button, when the layout has one, opens the multi-choice publish screen;
     * tipPublishGuidePop later places its popup above this same view.
     */
    private void initMainNavigateTab() {
        mHomeFragment = new HomeFragment();//首页
        mMessageListFragment = new MessageListFragment();//消息
        mPersonalCenterFragment = new PersonalCenterFragment();//个人信息
        myCityFragment = new PondTabFragment();//同城鱼塘

        mFragmentList = new ArrayList<>(4);
        mFragmentList.add(mHomeFragment);
        mFragmentList.add(myCityFragment);
        mFragmentList.add(mMessageListFragment);
        mFragmentList.add(mPersonalCenterFragment);
        mIndicator = (MainNavigateTabIndicator) findViewById(R.id.id_indicator);
        mViewPager = (MainNavigateTabViewPager) findViewById(R.id.id_pager);
        mAdapter = new MainNavigateTabFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setNavigateTab(new MainNavigateTab(mViewPager));
        mIndicator.setOnTabReselectedListener(mTabReselectedListener);
        mViewPager.setHandler(handler);
        postIcon = findViewById(R.id.tab_post_icon);
        if (postIcon != null) {
            postIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PostController.startActivityMultiChoice(MainActivity.this);
                }
            });
        }
    }

    /**
     * Reselecting a tab stores it as index; only the home tab acts on it, by showing the pai view.
     */
    private MainNavigateTabIndicator.OnTabReselectedListener mTabReselectedListener = new MainNavigateTabIndicator.OnTabReselectedListener() {
        @Override
        public void onTabReselected(int position) {
            index = position;
            switch (position) {
                case 0://首页
                    showPaiImage();
                    break;
                case 1://同城鱼塘
                    break;
                case 2://消息
                    break;
                case 3://个人信息
                    break;
            }
        }
    };
    private View postIcon;
    private View mHasNewFishPondView;

    /**
     * Looks up the "new items" marker inside the pond tab; the field stays null when the tab view
     * is missing.
     */
    private void initCityLabel()
    {
        View tabView = mIndicator.getTabView(CITY_ITEM_INDEX);
        if(tabView != null) {
            mHasNewFishPondView = tabView.findViewById(R.id.has_new_fishpool_items);
        }
    }

    private TextView tvMsgUnread;
    private ImageView ivMsgMore;
    /**
     * Finds the unread count text and the "more" image in tab view 3. It registers the unread
     * receiver both on the message subject and with IdleFishTbwMessage. A failure while getting
     * the subject is logged and leaves the receiver unregistered.
     */
    private void initMessageLabel() {
        View tabView = mIndicator.getTabView(3);
        if (tabView != null) {
            tvMsgUnread = (TextView) tabView
                    .findViewById(R.id.tv_msg_unread);
            ivMsgMore = (ImageView) tabView
                    .findViewById(R.id.iv_msg_more);
        }

        try {
            TbwMessageSubject tbwMessageSubject = IdleFishTbwMessage
                    .getInstance()
                    .getTbwMessage()
                    .getTbwMessageSubject();
            tbwMessageSubject.setUnReadReceiver(tbwMessageSubjectUnReadReceiver);
            IdleFishTbwMessage.setUnReadReceiver(tbwMessageSubjectUnReadReceiver);
        } catch (Exception e) {
            TBSUtil.errorLog("Main_InitMessageLabel", e);
        }
    }


    //new things 提示View
    private View mPersonalCenterNewThingsIndicator;
    //new things 提示View消失的观察者
    private Observer mPersonalCenterNewThingsObserver;

    /**
     * While the personal-center guide value is 0, shows the new-things dot on tab view 4 and
     * listens for "personal_center_new_things_has_read". That notification hides the dot and calls
     * updateGuidePersonalCenter. The observer is kept so onDestroy can remove it. Any exception
     * here is swallowed.
     */
    private void initPersonalLable() {
        View tabView = mIndicator.getTabView(4);
        if (tabView != null) {
            mPersonalCenterNewThingsIndicator = tabView.findViewById(R.id.has_new_things);
            try {
                if (GuideDo.getInstance().getGuidePersonalCenter() == 0) {
                    mPersonalCenterNewThingsIndicator.setVisibility(View.VISIBLE);
                    mPersonalCenterNewThingsObserver = NotificationCenter.defaultCenter().addObserver("personal_center_new_things_has_read", new NotificationReceiver() {
                        @Override
                        public void receive(Notification notification) {
                            if (mPersonalCenterNewThingsIndicator != null) {
                                mPersonalCenterNewThingsIndicator.setVisibility(View.GONE);
                            }
                            GuideDo.getInstance().updateGuidePersonalCenter();
                        }
                    });
                } else {
                    mPersonalCenterNewThingsIndicator.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mHomeFragment != null && mHomeFragment.getActionBar() != null) {
            View btnLeftBtn = mHomeFragment.getActionBar().getLeftView();
            if (btnLeftBtn != null) {
                btnLeftBtn.setEnabled(true);
            }
        }
        updateGps();
        publishGuidePopHandler.sendEmptyMessageDelayed(0,1000);
        initTvMessage();
        showPaiImage();
        TBSUtil.ctrlClicked(this, "onResumeMenuTab:" + index);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Acts only on the home tab; called on resume and when home is reselected.
     */
    private void showPaiImage() {
        if (index == HOME_ITEM_INDEX && mHomeFragment != null) {
            mHomeFragment.showPaiView();
        }
    }

    /**
     * When logged in, asks the message subject for its unread count; the badge is changed only by
     * tbwMessageSubjectUnReadReceiver. When logged out on a first install, it shows an empty 10 dp
     * dot, turns on the message list guide and records the first-install state in the saved
     * settings. Otherwise both badge views are hidden.
     */
    private void initTvMessage() {
        if (UserLoginInfo.getInstance().isLogin()) {
            try {
                IdleFishTbwMessage
                        .getInstance()
                        .getTbwMessage()
                        .getTbwMessageSubject()
                        .getUnRead();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ApplicationUtil.getFishApplicationInfo().getSettingDO().getFirstInstanced()) {
            mMessageListFragment.setNeedGuide(true);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvMsgUnread
                    .getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            tvMsgUnread.setText("");
            ivMsgMore.setVisibility(View.GONE);
            tvMsgUnread.setVisibility(View.VISIBLE);
            lp.width = DensityUtil.dip2px(this, 10);
            lp.height = DensityUtil.dip2px(this, 10);
            tvMsgUnread.setLayoutParams(lp);
            ApplicationUtil.getFishApplicationInfo().getSettingDO()
                    .updateFitstInstance();
            ApplicationUtil.getFishApplicationInfo().updateSettingDO();
        } else {
            if (tvMsgUnread != null) {
                tvMsgUnread.setVisibility(View.GONE);
            }
            if (ivMsgMore != null) {
                ivMsgMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps an unread count to the message badge and runs the view changes through DispatchUtil's
     * main queue. A count from 1 to 99 shows the number, so 7 shows "7". A count of 100 or more
     * hides the number and shows the "more" image; both cases use 18 dp. A negative count shows an
     * empty 10 dp dot, and 0 hides both views. Exceptions reported by the subject are ignored.
     */
    private TbwMessageSubjectUnReadReceiver tbwMessageSubjectUnReadReceiver = new TbwMessageSubjectUnReadReceiver() {
        @Override
        public void onMessageSubjectUnReadReceivedChanged(final int unRead) {
            DispatchUtil.getMainQueue().async(new Runnable() {

                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvMsgUnread
                            .getLayoutParams();
                    if (lp == null) {
                        lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }
                    if (unRead > 0) {
                        if (unRead < 100) {
                            tvMsgUnread.setText(unRead + "");
                            ivMsgMore.setVisibility(View.GONE);
                            tvMsgUnread.setVisibility(View.VISIBLE);
                        } else {
                            ivMsgMore.setVisibility(View.VISIBLE);
                            tvMsgUnread.setVisibility(View.GONE);
                        }

                        lp.width = DensityUtil.dip2px(MainActivity.this, 18);
                        lp.height = DensityUtil.dip2px(MainActivity.this, 18);
                    } else if (unRead < 0) {
                        tvMsgUnread.setText("");
                        ivMsgMore.setVisibility(View.GONE);
                        tvMsgUnread.setVisibility(View.VISIBLE);
                        lp.width = DensityUtil.dip2px(MainActivity.this, 10);
                        lp.height = DensityUtil.dip2px(MainActivity.this, 10);
                    } else {
                        tvMsgUnread.setVisibility(View.GONE);
                        ivMsgMore.setVisibility(View.GONE);
                    }
                    tvMsgUnread.setLayoutParams(lp);
                }
            });
        }

        @Override
        public void onExceptionReceived(Exception e) {

        }
    };

    /**
     * Saved in onSaveInstanceState and reset by finish, so the advert shows once for each run of
     * the activity.
     */
    private boolean isStartAdverActivity = false;

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mPublishGuidePop != null) {
                mPublishGuidePop.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Requests location only when more than updateGpsInterval has passed. For example, a resume at
     * creation + 200000 ms does nothing. A resume at creation + 310000 ms requests location and
     * moves lastUpdateGps to that time.
     */
    private void updateGps() {
        if (System.currentTimeMillis() - lastUpdateGps > updateGpsInterval) {
            super.requestLocationUpdates();
            lastUpdateGps = System.currentTimeMillis();
        }
    }

    @Override
    public void finish() {
        if (isFinish) {
            try {
                ApplicationUtil.getFishApplicationInfo().updateSettingDO();
            } catch (Throwable e) {
            }
            isStartAdverActivity = false;
            super.finish();
        }
    }

    @Override
    public void onDestroy() {
        GPSUtil.requestLocationTBS();
        if (GPSStatistic.getInstance().getPercentage() >= 0) {
            TBSUtil.ctrlClicked(this, "gps_succeed_percentage="
                    + GPSStatistic.getInstance().getPercentage());
        }

        if (GPSStatistic.getMyCityInstance().getPercentage() >= 0) {
            TBSUtil.ctrlClicked(this, "city_gps_succeed_percentage="
                    + GPSStatistic.getMyCityInstance().getPercentage());
        }
        super.onDestroy();
        // Undoes what onCreate and jump set up: the live flag, the login receiver, the hot-patch
        // receiver and the download helper.
        JumpUtil.IS_MAIN_ACTIVITY_LIVE = false;
        FishLoginUtil.getInstance().unRegisterLoginReceiver();
        unregisterReceiver(mXposedReceiver);
        DownLoadApk.getInstance(this).release();
        Map<String, String> params = new HashMap<String, String>();
        // Each percentage is sent only when its success count is above 0, which also keeps the
        // divisor above zero. The division is integer, so 30 successes and 10 failures give 30 *
        // 100 / 40 = 75.
        if (DefaultHttpUrlConnectionNetworkFetcher.totalSuccess > 0) {

            params.put("total_percent",
                    String.valueOf(DefaultHttpUrlConnectionNetworkFetcher.totalSuccess * 100 / (DefaultHttpUrlConnectionNetworkFetcher.totalSuccess + DefaultHttpUrlConnectionNetworkFetcher.totalFailed)));
        }
        if (DefaultHttpUrlConnectionNetworkFetcher.httpSuccess > 0) {
            params.put("http_percent", String.valueOf(DefaultHttpUrlConnectionNetworkFetcher.httpSuccess * 100 / (DefaultHttpUrlConnectionNetworkFetcher.httpSuccess + DefaultHttpUrlConnectionNetworkFetcher.httpFailed)));
        }
        if (DefaultHttpUrlConnectionNetworkFetcher.httpsSuccess > 0) {
            params.put("https_percent", String.valueOf(DefaultHttpUrlConnectionNetworkFetcher.httpsSuccess * 100 / (DefaultHttpUrlConnectionNetworkFetcher.httpsSuccess + DefaultHttpUrlConnectionNetworkFetcher.httpsFailed)));
        }
        params.put("total_success", String.valueOf(DefaultHttpUrlConnectionNetworkFetcher.totalSuccess));
        params.put("total_failed", String.valueOf(DefaultHttpUrlConnectionNetworkFetcher.totalFailed));
        params.put("https_success", String.valueOf(DefaultHttpUrlConnectionNetworkFetcher.httpsSuccess));
        params.put("https_failed", String.valueOf(DefaultHttpUrlConnectionNetworkFetcher.httpsFailed));
        params.put("http_success", String.valueOf(DefaultHttpUrlConnectionNetworkFetcher.httpSuccess));
        params.put("http_failed", String.valueOf(DefaultHttpUrlConnectionNetworkFetcher.httpFailed));
        TBSUtil.commitEvent(Event.fresco_download_image, params);
        if (mPersonalCenterNewThingsObserver != null) {
            mPersonalCenterNewThingsObserver.removeSelf();
        }
        RemoteIconManager.getInstance().removeAll();
        // A newer MainActivity may already have replaced the static reference, so it is cleared
        // only when it still points here.
        if (sMainActivity == this) {
            sMainActivity = null;
        }
    }

    /**
     * The exit hint; a previous one is cancelled before a new one is shown, so hints do not queue
     * up.
     */
    private Toast mToast = null;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - touchTime) >= waitTime) {
            try {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(getApplicationContext(), "\u518d\u6309\u4e00\u6b21\u9000\u51fa", Toast.LENGTH_SHORT);
                mToast.show();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }
            touchTime = currentTime;
        } else {
            isFinish = true;
            TaobaoLogin.getInstance().release();
            FaceModel.getInstance().saveFaceInfo();
            finish();
            if (ApplicationUtil.getFishApplicationInfo().isNeedKillProcess()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        parseSchemeIntent(intent);
        setCurrentViewPage();
        jump();
    }

    /**
     * Updates the in-memory value and the cache entry that readLeaveTimeDate loads on the next
     * creation.
     */
    public void setLastLeaveTime(String time) {
        this.lastLeaveMoreFishPage = time;
        WriteCacheData.instant().saveData("lastLeaveMoreFishPageForPool", time);
    }

    /**
     * Returns 0, the home tab, before the pager exists.
     */
    public int getCurrentViewPageItem() {
        return mViewPager == null?0:mViewPager.getCurrentItem();
    }

    /**
     * Given to the pager in initMainNavigateTab. msg.what values 0 to 3 follow the tab index
     * constants and go to the matching per-tab method; other values are ignored.
     */
    private Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    home(msg);
                    break;
                case 1:
                    city(msg);
                    break;
                case 2:
                    message(msg);
                    break;
                case 3:
                    person(msg);
                    break;
                default:
                    break;
            }

        }


    };

    private void home(Message msg) {

    }

    private void city(Message msg) {

    }

    private void message(Message msg) {

    }

    private void person(Message msg) {

    }

    /**
     * Runs 1000 ms after each resume unless the activity is finishing. When the saved check time
     * has expired it asks the server, with publishGuideCallback handling the reply. Otherwise it
     * shows the popup directly if the main publish-guide flag is on. Errors are ignored.
     */
    private Handler publishGuidePopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (!MainActivity.this.isFinishing()) {
                    if (getPublishGuideState().isPGTimeExpire()) {
                        iPublishGuideSerivce.isPublishGuideOn(publishGuideCallback);
                    } else {
                        if (ApplicationUtil.getFishApplicationInfo().isShowPublishGuideMain()) {
                            tipPublishGuidePop();
                        }
                    }

                }
            } catch (Throwable e) {
            }
        }
    };

    /**
     * Handles the publish-guide reply on the UI thread, and only a "200" reply counts. Such a
     * reply restarts the expiry time. A true result then turns on both the main and resale guide
     * flags and shows the popup, while a false or null result turns both flags off. A null data
     * object leaves the flags as they were.
     */
    private CallBack<IPublishGuideSerivce.PublishGuideResponseParameter> publishGuideCallback = new CallBack<IPublishGuideSerivce.PublishGuideResponseParameter>(this) {

        @Override
        public void callBack(final IPublishGuideSerivce.PublishGuideResponseParameter responseParameter) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null != responseParameter && "200".equalsIgnoreCase(responseParameter.getCode())) {
                            getPublishGuideState().updateLastPGTime(System.currentTimeMillis());
                            if (null != responseParameter.data) {
                                IPublishGuideSerivce.PublishGuideResponse response = responseParameter.data;
                                if (null != response.result && response.result) {
                                    ApplicationUtil.getFishApplicationInfo().setShowPublishGuideMain(true);
                                    ApplicationUtil.getFishApplicationInfo().setShowPublishGuideResale(true);
                                    tipPublishGuidePop();
                                } else {
                                    ApplicationUtil.getFishApplicationInfo().setShowPublishGuideMain(false);
                                    ApplicationUtil.getFishApplicationInfo().setShowPublishGuideResale(false);
                                }
                            }
                        }

                    } catch (Throwable e) {
                    }

                }
            });
        }

    };


    /**
     * Creates the state on first use; later calls return the same object.
     */
    private PublishGuideState getPublishGuideState() {
        if (mainPG == null) {
            mainPG = new PublishGuideState(this, "mainPG");
        }
        return mainPG;
    }

    /**
     * Builds the popup on first use and shows it above the post button, centred horizontally and 4
     * dp above its top edge. Example: an icon at x 300, 120 px wide, with a 480 px popup gives x =
     * 300 - (480 - 120) / 2 = 120. An icon at y 1800 with a 180 px tall popup and 8 px padding
     * gives 1612. It shows only when the indicator has a tab view at MESSAGE_ITEM_INDEX; errors
     * are ignored.
     */
    private void tipPublishGuidePop() {
        try {
            initPublishGuidePop();
            if (mIndicator != null && mIndicator.getTabView(MESSAGE_ITEM_INDEX) != null) {
                int[] location = new int[2];
                postIcon.getLocationInWindow(location);//获取在当前窗口内的绝对坐theView的X, Y坐标
                int extraPadding = DensityUtil.dip2px(this, 4f);
                mPublishGuidePop.showAtLocation(postIcon, Gravity.NO_GRAVITY,
                        location[0] - (mPublishGuidePop.getWidth() - postIcon.getWidth()) / 2,
                        location[1] - mPublishGuidePop.getHeight() - extraPadding);

                TBSUtil.ctrlClicked(MainActivity.this, "ReleaseGuideAppear");
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Drops the message tab's page after a logout reported through onActivityResult.
     */
    private void onLoginOut() {
        mViewPager.destroyItem(MESSAGE_ITEM_INDEX);
    }

    /**
     * Creates the 240 x 90 dp popup once, touchable and with outside touches enabled. Its close
     * icon dismisses it and turns off the main publish-guide flag, so later handler runs skip
     * showing it while the check time has not expired.
     */
    private void initPublishGuidePop() {
        if (mPublishGuidePop == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.publish_guide_main, null);
            int width = DensityUtil.dip2px(this, 240f);
            int height = DensityUtil.dip2px(this, 90f);
            mPublishGuidePop = new PopupWindow(contentView, width, height);
            mPublishGuidePop.setTouchable(true);
            mPublishGuidePop.setOutsideTouchable(true);
            mPublishGuidePop.setAnimationStyle(R.style.BottomSlideInFadeOut);

            View image = contentView.findViewById(R.id.close_icon);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mPublishGuidePop.dismiss();
                        ApplicationUtil.getFishApplicationInfo().setShowPublishGuideMain(false);

                        TBSUtil.ctrlClicked(MainActivity.this, "ReleaseGuideClose");
                    } catch (Throwable e) {

                    }
                }
            });
        }
    }


    /**
     * Reads the same-city switch that initConfig saved on an earlier run, false when none was
     * saved, and applies it as the degrade flag.
     */
    private void readConfig() {
        SharedPreferences sharedPreferences = getSharedPreferences("fishUrl", MODE_PRIVATE);
        boolean disablemycity = sharedPreferences.getBoolean("disablemycity", false);
        ApplicationUtil.getFishApplicationInfo().setNeedDegrade(disablemycity);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == SettingsActivity.LOGOUT_CODE) {
            onLoginOut();
        }
        if (getCurrentViewPageItem() == PERSON_ITEM_INDEX) {
            if (mPersonalCenterFragment != null) {
                mPersonalCenterFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @DataManager(CheckUpdateServiceImpl.class)
    private ICheckUpdateService iCheckUpdateService;
    @DataManager(LoginServiceImpl.class)
    private ILoginService iLoginService;
    @DataManager(GetConfigServiceImpl.class)
    private IGetConfigService getConfigService;
    @DataManager(value = HomeServiceImpl.class)
    private IHomeService homeService;
    @DataManager(value = PublishGuideServiceImpl.class)
    private IPublishGuideSerivce iPublishGuideSerivce;
    @DataManager(WhiteListServiceImpl.class)
    private IWhiteListService whiteListService;

    /**
     * Creates a new receiver for the hot-patch broadcast action; called from onCreate, and
     * onDestroy unregisters the receiver it stores.
     */
    public void registerXposedReceiver() {
        mXposedReceiver = new XposedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taobao.xposed.hotpatch.RECEIVER");
        registerReceiver(mXposedReceiver, filter);
    }

    /**
     * On each hot-patch broadcast, resets HotPatchManager, initialises it again with the
     * application and applies the patch.
     */
    public class XposedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i("HotPatchDebug", "start hotpatch reveiver");
            HotPatchManager.getInstance().reset();
            Log.i("HotPatchDebug", "unhooksuccess reveiver");
            HotPatchManager.getInstance().init(getApplication(), null);
            HotPatchManager.getInstance().applyPatch(null);
        }
    }

    /**
     * Set in jump and cleared in onDestroy only when it still refers to the instance being
     * destroyed.
     */
    private static MainActivity sMainActivity;

    /** The main screen last created, or null once it is destroyed; the login service binds push to the session through it. */
    public static MainActivity getMainActivity() {
        return sMainActivity;
    }
}
