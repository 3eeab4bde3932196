/*
 * Shows a pond's topic list as a ViewPager of pages with an indicator strip, and a title bar
 * button that publishes a new topic. onCreate injects annotated fields first, reads the pond from
 * the intent, then builds the pager and the indicator. A pond object passed in the intent is
 * preferred. When only a valid id is present, the pond is fetched with pondService and handed to
 * the pager adapter when the reply arrives. Selecting the second or third page asks for login.
 * Results from started screens either refresh the pages or add an item to them.
 */
package com.taobao.fleamarket.subject.view;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.login.LoginCallback;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.annotation.AnnotationInjector;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.bean.FishPondParameter;
import com.taobao.fleamarket.databinding.SubjectActivityBinding;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.ponds.service.IPondService;
import com.taobao.fleamarket.ponds.service.PondServiceImpl;
import com.taobao.fleamarket.util.LocationManager;
import com.taobao.fleamarket.util.LogUtil;

/**
 * 鱼塘话题列表
 */
@PageName("FishPoolTopicList")
public class SubjectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate; it gives access to titleBar, viewPager and rootLl.
     */
    private SubjectActivityBinding binding;

    private Long fishPoolId;
    private FishPondInfo pondInfo;

    private SubjectActionHelper publisher;
    private PageIndicatorHelper indicatorHelper;
    private SubjectPagerAdapter pagerAdapter;
    @DataManager(PondServiceImpl.class)
    private IPondService pondService;

    /**
     * The id parse and the extras are in separate try blocks, so a bad or missing id still lets
     * the extras be read.
     */
    public void loadFromIntent(Intent intent) {
        try {
            String fId = intent.getData().getQueryParameter("fishPoolId");
            fishPoolId = Long.parseLong(fId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            alreadyLike = NavigationHelper.getBoolean(intent, "isAlreadyLike", false);
            fishPoolAdmin = NavigationHelper.getBoolean(intent, "isFishPoolAdmin", false);
            subjectId = NavigationHelper.getString(intent, "subjectId");
            FishPondInfo _fishPondInfo = NavigationHelper.getObject(intent, FishPondInfo.class);
            LogUtil.debug("fleadev", "fishPondInfo=" + _fishPondInfo);
            // The extra wins only when its id is positive, and it also replaces the id from the
            // URI: query id 5 and extra id 7 give fishPoolId 7.
            if (_fishPondInfo != null && _fishPondInfo.id != null && _fishPondInfo.id > 0) {
                pondInfo = _fishPondInfo;//优先处理传过来的鱼塘信息
                fishPoolId = _fishPondInfo.id;
            } else {
                // finish() only schedules the close, so onCreate still builds the views after this
                // branch.
                if (!(fishPoolId != null && fishPoolId > 0)) {//如果鱼塘信息与鱼塘id都无效,则关闭界面。
                    this.finish();
                    LogUtil.error("fleadev", "mFishpoolId=" + fishPoolId);
                } else {
                    // Runs inside onCreate before initViewPager, so pagerAdapter is still null at
                    // this call; the callback checks for that before it uses the adapter.
                    loadPondInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean alreadyLike, fishPoolAdmin;
    private String subjectId;

    private void loadPondInfo() {
        FishPondParameter parameter = new FishPondParameter();
        parameter.setFishPoolId(fishPoolId);
        parameter.setLat(LocationManager.getInstance().getLatitude());
        parameter.setLang(LocationManager.getInstance().getLongitude());
        // pondService is injected by AnnotationInjector.inject at the top of onCreate; while it is
        // null no request is sent and pondInfo stays unset.
        if (pondService != null) {
            pondService.getPondInfo(parameter, new CallBack(this) {
                @Override
                public void callBack(ResponseParameter responseParameter) {
                    onPondInfoLoaded((IPondService.FishPondInfoResponse) responseParameter);
                }

                public void onPondInfoLoaded(IPondService.FishPondInfoResponse responseParameter) {
                    // Only defaultFishPool from the reply is kept; an empty reply leaves pondInfo
                    // as it was.
                    if (responseParameter != null && responseParameter.getData() != null) {
                        pondInfo = responseParameter.getData().defaultFishPool;
                        if (pagerAdapter != null) {
                            pagerAdapter.setFishPondInfo(pondInfo);
                            pagerAdapter.refresh((Intent) null);
                        }
                    }

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before loadFromIntent, so pondService is set before
        // loadPondInfo can use it.
        AnnotationInjector.inject(this);
        super.onCreate(savedInstanceState);
        loadFromIntent(getIntent());
        binding = DataBindingUtil.setContentView(this, R.layout.subject_activity);
        binding.titleBar.setBarClickInterface(this);
        binding.titleBar.setTitle("话题");
        binding.titleBar.setRightText("发布话题");
        initViewPager();

        // Inflated without a parent and inserted as the second child of rootLl, below the first
        // child.
        View indicatorsView = getLayoutInflater().inflate(R.layout.subject_indicators_view, null);
        indicatorHelper = new PageIndicatorHelper(indicatorsView, binding.viewPager, this);
        // initViewPager runs before indicatorHelper exists, so the listener's early callbacks skip
        // it; this call sets the indicator to page 0 by hand.
        indicatorHelper.onPageSelected(0);//默认选择第一个
        binding.rootLl.addView(indicatorsView, 1);
    }

    private void initViewPager() {
        pagerAdapter = new SubjectPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFishPondInfo(pondInfo);
        if (publisher == null) {
            publisher = new SubjectActionHelper();
        }
        pagerAdapter.setActionHelper(publisher);
        binding.viewPager.setOffscreenPageLimit(3);//离屏最多保留三个页面
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (indicatorHelper != null) {
                    indicatorHelper.onPageScrolled(i, v, i1);
                }
            }

            @Override
            public void onPageSelected(int i) {
                if (indicatorHelper != null) {
                    indicatorHelper.onPageSelected(i);
                }
                // Each of pages 0, 1 and 2 logs its own event name; any other index logs nothing.
                if (i == 0) {
                    ArchiveTracker.trackEvent(SubjectActivity.this, "AllTopic");
                } else if (i == 1) {
                    ArchiveTracker.trackEvent(SubjectActivity.this, "MyRelevant");
                } else if (i == 2) {
                    ArchiveTracker.trackEvent(SubjectActivity.this, "MyPublished");
                }
                // Pages 1 and 2 need a logged-in user; after login succeeds, the pond info is
                // fetched again and the adapter is refreshed through the callback.
                if ((i == 2 || i == 1) && !UserLoginInfo.getInstance().isLogin()) {
                    LoginHelper.login(new LoginCallback(SubjectActivity.this) {
                        @Override
                        public void onSuccess() {
                            loadPondInfo();
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (indicatorHelper != null) {
                    indicatorHelper.onPageScrollStateChanged(i);
                }
            }
        });
        binding.viewPager.setCurrentItem(0, true);
    }

    @Override
    public void onBarRightClick() {
        super.onBarRightClick();
        // Until pondInfo is set, by the intent or by the async fetch, the publish button does
        // nothing.
        if (pondInfo != null)
            publisher.publish(pondInfo, this, SubjectActionHelper.ACTION_TYPE);
    }

    @Override
    public void onClick(View view) {
        // Indicator views carry tags of the form "tv" plus a page index, and this activity is
        // passed to PageIndicatorHelper as their listener: tag "tv2" selects page 2.
        if (view.getTag() != null) {
            String tag = view.getTag().toString();
            if (tag.startsWith("tv")) {
                int index = Integer.parseInt(tag.substring(2));
                binding.viewPager.setCurrentItem(index, true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 201 refreshes the pages with the returned intent, and 258 adds the returned
        // item; any other code is only logged.
        if (resultCode == 201) {
            pagerAdapter.refresh(data);
        } else if (resultCode == 258) {
            pagerAdapter.addResult(data);
        }
        LogUtil.error("fleadev", "SubjectActivity====>onActivityResult,resultCode=" + resultCode);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what AnnotationInjector.inject set up in onCreate, after the base class has
        // finished its own teardown.
        AnnotationInjector.release(this);
    }
}
