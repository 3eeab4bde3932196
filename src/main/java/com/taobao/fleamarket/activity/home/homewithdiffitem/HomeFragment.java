/*
 * Runs the home feed screen: a pull-to-refresh list whose single DiffItemAdapter is filled from
 * several sources. These are the paged feed from homeService (refreshTop loads page 1, addMore
 * loads later pages), keyword, banner and theme data plus nearby ponds from getOtherHomeListItem,
 * and a mission banner from missionService. The flags mIsAddMore, mHasNextPage and the page
 * counters are shared between the scroll listener, both feed loaders and the footer so a scroll to
 * the bottom starts one load-more at a time. Login and logout broadcasts change the mission row
 * and set needRefresh, which onFragmentResume consumes. TipHandler posts delayed messages: 0 plays
 * the tip-bar animation and 1 reloads images for the visible rows.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.BannerInfo;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.GetHomeListImpl;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.GetHomeListInterface;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.KeywordInfo;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.ThemeInfo;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.mission.MissionDialogActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.Mission;
import com.taobao.fleamarket.datamanage.IHomeFishPondService;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.HomeFishPondServiceImp;
import com.taobao.fleamarket.datamanage.mission.IMissionService;
import com.taobao.fleamarket.datamanage.mission.MissionManager;
import com.taobao.fleamarket.datamanage.mission.impl.MissionServiceImpl;
import com.taobao.fleamarket.home.service.HomeServiceImpl;
import com.taobao.fleamarket.home.service.IHomeService;
import com.taobao.fleamarket.menu.MainActionBar;
import com.taobao.fleamarket.menu.MenuFragment;
import com.taobao.fleamarket.receiver.LoginBroadcastReceiver;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.listview.pulltorefresh.OnScrollFishListener;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshCompleteListener;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.lang.ref.WeakReference;
import java.util.List;

@PageType("feeds")
public class HomeFragment extends MenuFragment implements CommonPageStateView.ActionExecutor {

    private PullToRefreshView mPullToRefreshView;
    private ListView mListView;
    private View mBottomView; //上拉加载更多
    private CommonPageStateView mPageStateView;
    private PageInfo mPageInfo;
    private DiffItemAdapter mAdapter;
    /**
     * Set from each feed response's nextPage; when the list end is reached it decides whether
     * addMore runs or the footer is hidden.
     */
    private boolean mHasNextPage;
    /**
     * Copied from a successful top refresh and sent back as the date of the next top refresh;
     * addMore always sends null instead.
     */
    private String mUpdateOption;
    
    /**
     * Page number of the last feed request: refreshTop resets it to 1, addMore increments it and
     * decrements it again when a response has no items.
     */
    private int mCurrentPageNum;
    /**
     * Gate for scroll-triggered loading: the scroll listener clears it before calling addMore, and
     * it is set true again when a response arrives or the tap-to-load footer is clicked.
     */
    private boolean mIsAddMore = true;
    /**
     * Handles only the two actions registered in onCreateView. On login it may show pending
     * missions and drops the mission row, on logout it re-adds the stored homeMission; every
     * received broadcast sets needRefresh so the next resume reloads the feed.
     */
    private LoginBroadcastReceiver mLoginBroadcastReceiver = new LoginBroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("USER_LOGIN".equals(intent.getAction())) {
                super.onReceive(context, intent);
                if(IntentUtils.getBooleanExtra(intent, "load_mission", false)){
                    showMission();
                }
                if(mAdapter != null){
                    mAdapter.removeHomeMission();
                }
            } else if ("USER_LOGOUT".equals(intent.getAction())) {
                super.onReceive(context, intent);
                if(mAdapter != null){
                    mAdapter.addHomeMission(homeMission);
                }
            }
            needRefresh = true;
        }

    };

    @DataManager(GetHomeListImpl.class)
    private GetHomeListInterface getOtherHomeListItem;
    @DataManager(HomeFishPondServiceImp.class)
    private IHomeFishPondService homeFishPondService;       //鱼塘数据

    private View rootView;
    private boolean needRefresh;    // 在收到登录广播后需要设置为true(默认为false）
    public final static String GROUP_NAME = "home_fish";
    private TipHandler mTipHandler;
    private TextView mSuccessTip;
    /**
     * Stays false until SuccessTip first runs, so the first call only arms it and plays no
     * animation; later calls animate.
     */
    private boolean mIsShowTip;
    private MainActionBar mainActionBar;

    @DataManager(HomeServiceImpl.class)
    private IHomeService homeService;

    @DataManager(MissionServiceImpl.class)
    private IMissionService missionService;
    /**
     * Kept so a logout broadcast can put the same mission row back into the adapter after login
     * removed it.
     */
    private Mission homeMission;

    /**
     * Builds the views and wires their listeners before starting the first loads, because every
     * load callback writes into mAdapter and mPageStateView. The handler is created only once, so
     * the same TipHandler is reused if the view is built again.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(false);
        if(mTipHandler == null){
            mTipHandler = new TipHandler(this);
        }
       rootView = inflater.inflate(
                R.layout.home_fish, container, false);
        rootView.findViewById(R.id.fish_progress_loading).setVisibility(View.VISIBLE);

        scrollToTopView = rootView.findViewById(R.id.home_list_to_top);
        scrollToTopView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrollToTop();
            }
        });

        mSuccessTip = (TextView) rootView.findViewById(R.id.add_success_tip);

        mPullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh_view);
        mListView = (ListView) rootView.findViewById(R.id.list_view);

        // The footer is inflated without a parent and added before setAdapter, since older Android
        // versions reject addFooterView once an adapter is set.
        mBottomView = getActivity().getLayoutInflater().inflate(
                R.layout.home_item_bottom, null);
        mListView.addFooterView(mBottomView);

        mAdapter = new DiffItemAdapter(getActivity(),mListView);
        mListView.setAdapter(mAdapter);
        // The adapter reports the row position it is binding. At position 10 or more the
        // scroll-to-top button is shown, below that it is hidden, e.g. 12 shows it and 3 hides it;
        // the visibility checks skip redundant updates.
        mAdapter.setDiffItemAdapterListener(new DiffItemAdapter.DiffItemAdapterListener() {
            @Override
            public void convertViewPosition(int position) {
                if (scrollToTopView != null) {
                    if (position >= 10) {
                        if (scrollToTopView.getVisibility() != View.VISIBLE) {
                            scrollToTopView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (scrollToTopView.getVisibility() != View.GONE) {
                            scrollToTopView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // A pull gesture reloads feed page 1 and also the keyword, banner, theme and pond data.
        mPullToRefreshView.listener(new OnRefreshListener() {

            public void onRefreshStarted() {
                TBS.Adv.ctrlClicked("Page_Home",
                        CT.Button, "Refresh");
                refreshTop();
                reloadItem();
            }
        });

        mainActionBar = (MainActionBar) rootView.findViewById(R.id.main_action_bar);
        mainActionBar.setMainActionBarOnClickListener(new MainActionBar.MainActionBarOnClickListener() {
            public void onCenterClickListener() {
                scrollToTop();
            }
        });

        mPageStateView = (CommonPageStateView) rootView.findViewById(R.id.fish_progress_loading);
        mPageStateView.setActionExecutor(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("USER_LOGIN");
        intentFilter.addAction("USER_LOGOUT");
        // Registered on every view creation; onFragmentDestroy unregisters it.
        getActivity().registerReceiver(mLoginBroadcastReceiver, intentFilter);
        // The scroll listener is installed only after the first layout pass; the three loads then
        // run in parallel and each fills its own part of the adapter.
        listLayoutObserver();
        loadOtherItemData();
        loadMission();
        refreshTop();
        return rootView;
    }

    /**
     * Reloads the side data and, when application info exists, the nearby ponds using its last
     * stored coordinates.
     */
    private void reloadItem(){
        loadOtherItemData();
        if(ApplicationUtil.getFishApplicationInfo() != null){
            Double lat = ApplicationUtil.getFishApplicationInfo().getLat();
            Double lon = ApplicationUtil.getFishApplicationInfo().getLon();
            loadPond(lat,lon);
        }
    }

    /**
     * On success the mission is kept in homeMission and added as a row; a failure leaves the list
     * unchanged.
     */
    private void loadMission(){
        missionService.loadBanner(new BaseUiCallBack<Mission>() {
            @Override
            public void onSuccess(Mission mission) {
                homeMission = mission;
                mAdapter.addHomeMission(homeMission);
            }

            @Override
            public void onFailed(Mission mission) {
            }
        });
    }

    @Override
    public void onLocationGpsSucceed(Double lat,Double lon){
        loadPond(lat,lon);
    }

    private void loadPond(Double lat,Double lon){
        GetHomeListInterface.HomeFishPondsRequest homeFishPondsListRequest = new GetHomeListInterface.HomeFishPondsRequest(lat,lon);

        getOtherHomeListItem.getHomeFishPonds(homeFishPondsListRequest,new CallBack<GetHomeListInterface.HomePondResponse>(getActivity()) {
            @Override
            public void callBack(GetHomeListInterface.HomePondResponse responseParameter) {
                // Ponds are added only when both data and items are present; any other response
                // changes nothing.
                if(responseParameter.data != null && responseParameter.data.items != null){
                    mAdapter.addPonds(responseParameter.data.items);
                }
            }
        });

    }

    private View scrollToTopView;

    /**
     * Jumps to the first row and, 200 ms later, posts message 1 so loadImage runs against the rows
     * shown after the jump.
     */
    public void scrollToTop() {
        if (mAdapter != null) {
            if (mListView != null) {
                mListView.setSelection(0);
                mTipHandler.sendEmptyMessageDelayed(1, 200);
            }
        }
    }

    /**
     * 列表布局完成后设置滚动监听（加载更多、加载大图）
     */
    private void listLayoutObserver(){
        // Runs once: on the first global layout it installs the scroll listener and then removes
        // itself from the observer.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                mListView.setOnScrollListener(new OnScrollFishListener() {
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // True when the last visible row is the last item, which includes the
                        // footer, e.g. first 20 + 5 visible == 25 total.
                        if (visibleItemCount + firstVisibleItem == totalItemCount) {
                            if (mHasNextPage == true) {
                                mBottomView.setVisibility(View.VISIBLE);
                                // Only one addMore starts per opening of the gate, however many
                                // scroll events reach the end before the response.
                                if (mIsAddMore == true) {
                                    mIsAddMore = false;
                                    TBS.Adv.ctrlClicked("Page_Home",
                                            CT.Button, "LoadMore");
                                    addMore();
                                }
                            } else {
                                mBottomView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void loadBigImage(AbsListView view){
                        mAdapter.loadImage(view);
                    }
                });
                removeOnGlobalLayoutListener(mListView, this);
            }
        };
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Retry action from the page-state view; it reloads the same data as a pull to refresh.
     */
    public void onActionRefresh() {
        refreshTop();
        reloadItem();
    }

    /**
     * Requests feed page 1 with the user id and the last updateOption, and shows the loading state
     * only while the adapter is still empty. The response is handled in three ways: a noData flag
     * shows a tip, items are prepended and paging state updated, and anything else shows the
     * message and either the error page or a fallback tip.
     */
    private void refreshTop() {
        // A load-more may still be pending, so the footer is put back into its loading look before
        // the refresh starts.
        if(mIsAddMore == false){
            resetAddMoreButton();
        }
        if (mPageInfo == null) {
            mPageInfo = new PageInfo();
        }
        mCurrentPageNum = 1;
        mPageInfo.setPageNumber(mCurrentPageNum);
        mPageInfo.setUserId(UserLoginInfo.getInstance().getUserIdByLong());
        mPageInfo.setDate(mUpdateOption);

        homeService.getFishHomeData(mPageInfo,new CallBack<IHomeService.FishHomeResponse>(getActivity()) {
            @Override
            public void callBack(final IHomeService.FishHomeResponse responseParameter) {
                if(responseParameter.data != null){
                    // The server's startTimePoint is saved into the shared PageInfo so later
                    // addMore requests send it back.
                    mPageInfo.setStartTimePoint(responseParameter.data.startTimePoint);
                }
                if(responseParameter.data!=null && responseParameter.data.noData){
                    mPageStateView.setPageCorrect();
                    // The tip text and its delayed animation are applied only after the
                    // pull-to-refresh header finishes closing.
                    mPullToRefreshView.onRefreshComplete(new OnRefreshCompleteListener() {
                        @Override
                        public void onRefreshComplete() {
                            setTip(responseParameter.data.tipDO);
                            mTipHandler.sendEmptyMessageDelayed(0, 200);
                        }
                    });
                    // Restores the page reached by load-more, e.g. after pages 1 to 3 were loaded
                    // mCurrentTempPageNum is 3, so the next addMore asks for page 4 instead of
                    // page 2.
                    mCurrentPageNum = mCurrentTempPageNum;
                    mIsAddMore = true;
                } else if (responseParameter.data != null && responseParameter.data.items != null) {
                    Log.i("jdoe","normal add");
                    // New items are inserted at the top; mCurrentPageNum stays 1 here, so the next
                    // addMore asks for page 2.
                    mAdapter.addItemFromTop(responseParameter.data.items);
                    mHasNextPage = responseParameter.data.nextPage;
                    mUpdateOption = responseParameter.data.updateOption;
                    mPageStateView.setPageCorrect();
                    mPullToRefreshView.onRefreshComplete(new OnRefreshCompleteListener() {
                        @Override
                        public void onRefreshComplete() {
                            setTip(responseParameter.data.tipDO);
                            mTipHandler.sendEmptyMessageDelayed(0, 200);
                        }
                    });
                } else {
                    Toast.showText(getActivity(),responseParameter.getMsg());
                    // With nothing on screen a failure shows the error page; with existing items
                    // it keeps them and shows a fixed tip linking to the city page.
                    if (mAdapter.getCount() == 0) {
                        mPageStateView.setPageError();
                        mPullToRefreshView.onRefreshComplete();
                    } else {
                        mPullToRefreshView.onRefreshComplete(new OnRefreshCompleteListener() {
                            public void onRefreshComplete() {
                                IHomeService.HomeTipDO tipDO = new IHomeService.HomeTipDO();
                                tipDO.tipMsg = "鱼正使劲儿游来，去同城看看吧";
                                tipDO.tipLink = "fleamarket://mycity";
                                setTip(tipDO);
                                mTipHandler.sendEmptyMessageDelayed(0, 200);
                            }
                        });
                    }
                    mCurrentPageNum = mCurrentTempPageNum;
                }
                mIsAddMore = true;
            }
        });

        if (mAdapter.getCount() == 0) {
            mPageStateView.setPageLoading();
        }
    }

    /**
     * Page number recorded after each addMore response; refreshTop copies it back into
     * mCurrentPageNum when a top refresh adds no items.
     */
    private int mCurrentTempPageNum = 1;

    /**
     * Requests the next page with no date. Items that are present are appended: a non-empty page
     * reopens the gate and clears mTryCount, while an empty page with nextPage set switches the
     * footer to tap-to-load. An empty last page leaves the gate closed. A response without items
     * undoes the page increment: the first failure retries at once, and later ones show the
     * tap-to-load footer.
     */
    private void addMore() {
        mCurrentPageNum++;
        mPageInfo.setPageNumber(mCurrentPageNum);
        mPageInfo.setUserId(UserLoginInfo.getInstance().getUserIdByLong());
        mPageInfo.setDate(null);

        homeService.getFishHomeData(mPageInfo,new CallBack<IHomeService.FishHomeResponse>(getActivity()) {
            @Override
            public void callBack(IHomeService.FishHomeResponse responseParameter) {
                // The response can arrive after the activity has gone, in which case nothing is
                // touched.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                if(responseParameter.data != null){
                    mPageInfo.setStartTimePoint(responseParameter.data.startTimePoint);
                }
                if (responseParameter.data != null && responseParameter.data.items != null) {
                    mAdapter.appendItemLast(responseParameter.data.items);
                    mHasNextPage = responseParameter.data.nextPage;
                    if(responseParameter.data.items.size() > 0){
                        Log.i("jdoe","add more success");
                        mIsAddMore = true;
                        mTryCount = 0;
                    } else if (mHasNextPage) {
                        addMoreClickButton();
                    }

                } else {
                    mCurrentPageNum--;
                    mTryCount++;
                    // mTryCount is cleared only by a successful non-empty page, so after a tap a
                    // further failure goes straight to the button without an automatic retry.
                    if(mTryCount <= 1){
                        addMore();
                    }else{
                        addMoreClickButton();
                    }
                }
                mCurrentTempPageNum = mCurrentPageNum;
            }
        });
    }

    /**
     * Consecutive addMore responses without items; allows one immediate retry.
     */
    private int mTryCount = 0;

    /**
     * Hides the spinner and shows a tap prompt. The click only restores the loading look and
     * reopens the gate, so the next scroll event that reaches the end starts the request.
     */
    private void addMoreClickButton() {
        View view = mBottomView.findViewById(R.id.rl_has_fish);
        ProgressBar progressBar = (ProgressBar) mBottomView.findViewById(R.id.loading_view);
        progressBar.setVisibility(View.GONE);
        TextView tv = (TextView) mBottomView.findViewById(R.id.add_more_text);
        tv.setText("点击加载更多");
        view.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                resetAddMoreButton();
                mIsAddMore = true;
            }
        });
    }

    /**
     * Footer back to spinner and loading text with its click handler removed; used before a
     * refresh and after the tap prompt is clicked.
     */
    private void resetAddMoreButton() {
        mBottomView.findViewById(R.id.rl_has_fish).setOnClickListener(null);
        ProgressBar progressBar = (ProgressBar) mBottomView.findViewById(R.id.loading_view);
        progressBar.setVisibility(View.VISIBLE);
        TextView tv = (TextView) mBottomView.findViewById(R.id.add_more_text);
        tv.setText("加载中...");
    }

    /**
     * 在自动登录后或主动登录成功以后显示任务
     */
    private void showMission() {
        showRedirectMission();
        showLoginMission();
    }

    private void showRedirectMission() {
        // A redirect mission also completes any pending login mission before the redirect's result
        // is opened in the web launcher.
        Mission mission = MissionManager.getMissionManager().getMission(Mission.MissionType.RedirectMission);
        if (mission != null) {
            Mission loginMission = MissionManager.getMissionManager().getMission(Mission.MissionType.LoginMission);
            if (loginMission != null) {
                MissionManager.getMissionManager().complete(loginMission);
            }
            MissionManager.getMissionManager().complete(mission);
            WebHybridLauncher.start(getActivity(), mission.getResult());
        }
    }

    private void showLoginMission() {
        // A pending login mission is shown in its own dialog activity.
        Mission mission = MissionManager.getMissionManager().getMission(Mission.MissionType.LoginMission);
        if (mission != null) {
            startActivity(MissionDialogActivity.createIntent(getActivity(), mission));
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if(mAdapter != null){
            mAdapter.stopVoice();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && mAdapter != null) {
            mAdapter.stopVoice();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        showMission();
        mTipHandler.sendEmptyMessageDelayed(1, 200);
        if (needRefresh) {
            refreshTop();
            reloadItem();
            needRefresh = false;
        }
    }

    /**
     * Message 0 plays the tip animation and message 1 loads images for the list's visible rows;
     * other values do nothing.
     */
    private void handlerDo(int flag) {
        if (flag == 0) {
            SuccessTip();
        }
        if(flag == 1){
            if(mListView != null){
                mAdapter.loadImage(mListView);
            }
        }
    }

    /**
     * A null tip keeps the old text but removes the click action; otherwise a click opens the
     * tip's link.
     */
    private void setTip(final IHomeService.HomeTipDO tipDO){

        if(tipDO != null){
            mSuccessTip.setText(tipDO.tipMsg);
            mSuccessTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpUtil.jump(getActivity(),tipDO.tipLink);
                }
            });
        } else {
            mSuccessTip.setOnClickListener(null);
        }
    }

    /**
     * 成功条
     */
    private void SuccessTip() {
        if (mSuccessTip != null && mIsShowTip) {
            float offsets = DensityUtil.dip2px(getActivity(), 36); //这里可以根据文字长度计算
            Animation animation = new TranslateAnimation(0, 0, -offsets, 0);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(1);
            animation.setDuration(500);
            animation.setStartOffset(500);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mSuccessTip.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSuccessTip.setVisibility(View.GONE);
                }
            });
            // Set INVISIBLE before the animation starts; onAnimationStart then makes it VISIBLE.
            mSuccessTip.setVisibility(View.INVISIBLE);
            mSuccessTip.startAnimation(animation);
        }
        mIsShowTip = true;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
    }

    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Unregistering a receiver that is not registered throws, and that exception is swallowed
        // here.
        try {
            if (mLoginBroadcastReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(mLoginBroadcastReceiver);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Holds the fragment only weakly so delayed messages do not keep it alive; a message arriving
     * after it is collected is dropped.
     */
    private static class TipHandler extends Handler {
        private WeakReference<HomeFragment> mTarget;
        TipHandler(HomeFragment activity){
            this.mTarget = new WeakReference<HomeFragment>(activity);
        }
        public void handleMessage(Message msg) {
            HomeFragment homeFragment = mTarget.get();
            if (homeFragment != null) {
                homeFragment.handlerDo(msg.what);
            }
        }
    }

    /**
     * showTime from the last side-data response; showPaiView compares it with the current switch.
     */
    private boolean mShowTime;
    /**
     * Reloads side data only when the list has rows and the switch differs from mShowTime, e.g.
     * mShowTime true and switch false reloads, while equal values do nothing.
     */
    public void showPaiView(){
        if(mAdapter == null || mAdapter.getCount() <= 0 ){
            return;
        }
        boolean flag = HomeServiceImpl.getPaiImageSwitch();
        if (mShowTime == true) {
            if (flag == false) {
                loadOtherItemData();
                Log.i("pai", "2");
            }
        } else {
            if (flag == true) {
                loadOtherItemData();
                Log.i("pai", "1");
            }
        }
    }

    /**
     * Keywords are added only when the list is non-empty, while banners and themes are passed on
     * even when null, then the adapter is notified once. A response without data changes nothing.
     */
    private void loadOtherItemData(){
        getOtherHomeListItem.getHomeList(new CallBack<GetHomeListInterface.HomeResponseData>(getActivity()) {
            @Override
            public void callBack(GetHomeListInterface.HomeResponseData responseParameter) {
                if (responseParameter.data != null) {
                    List<KeywordInfo> keyList = responseParameter.data.keywordInfo;
                    List<ThemeInfo> themeInfoList = responseParameter.data.themeInfoList;
                    List<BannerInfo> bannerInfoList = responseParameter.data.bannerInfoList;
                    if (keyList != null && keyList.size() > 0) {
                        mAdapter.addKeyWordItem(keyList);
                    }
                    mShowTime = responseParameter.data.showTime;
                    mAdapter.addBanners(bannerInfoList);
                    mAdapter.addTheme(themeInfoList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public MainActionBar getMainActionBar(){
        return mainActionBar;
    }

}
