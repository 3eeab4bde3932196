/*
 * Builds and drives a personal-center screen: the view is injected and wired with click handlers,
 * then each resume decides whether to load cached and remote user page info or to reload it. Page
 * info comes from a local cache under USER_INFO_CACHE_KEY and from the user info service into
 * mIdleUserPageInfo, which updateUserInfo renders into the header, four item-count entries, the
 * coins entry and a server-driven list of extra entries. Most item entries open their target only
 * from a LoginHelper.login success callback. Notification observers registered in
 * onActivityCreated set needRefresh, which the next resume turns into a remote reload, and
 * onFragmentDestroy removes them.
 */
package com.taobao.fleamarket.activity.person;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.taobao.android.dispatchqueue.AsyncDispatcher;
import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.hotpatch.arpc.download.BaseThread;
import com.taobao.fleamarket.activity.jump.IntentJumpHelper;
import com.taobao.fleamarket.activity.login.LoginCallback;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.widget.BigIconEntry;
import com.taobao.fleamarket.activity.person.widget.CommonEntry;
import com.taobao.fleamarket.activity.person.widget.EntryGroup;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.IdleUserPageInfo;
import com.taobao.fleamarket.datamanage.IUserInfoService;
import com.taobao.fleamarket.datamanage.LocalDataReader;
import com.taobao.fleamarket.datamanage.LocalDataStore;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.UserInfoServiceImpl;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.orange.OrangeConfigUtil;
import com.taobao.fleamarket.guide.GuideManager;
import com.taobao.fleamarket.menu.MenuFragment;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.setting.SettingsActivity;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

@PageName("Personal")
public class PersonalCenterFragment extends MenuFragment {
    public static final int LOGOUT = 1;

    private static final String TAG = "PersonalCenterFragment";
    /**
     * Key shared by saveUserInfo, which writes the page info here, and loadCachedUserInfo, which
     * reads it back and overwrites it with null when it belongs to another nick.
     */
    private static final String USER_INFO_CACHE_KEY = "user_info_cache";

    /**
     * loadRemoteUserInfo calls this service without a null check, so it must be set before the
     * first resume reaches a remote load.
     */
    @DataManager(UserInfoServiceImpl.class)
    private IUserInfoService mUserInfoService;

    @DataManager(PostServiceImpl.class)
    private IPostService mPostService;

    /**
     * All XView fields stay null until XUtil.inject runs in initView, so nothing may touch them
     * before onCreateView.
     */
    @XView(R.id.entry_homepage)
    private BigIconEntry mHomePageEntry;
    @XView(R.id.divider_my_coins)
    private View mDividerMyCoins;

    @XView(R.id.entry_my_coins)
    private CommonEntry myCoins;
    @XView(R.id.pp_security)
    private CommonEntry ppSecurity;

    @XView(R.id.entry_setttings)
    private CommonEntry mSettingsEntry;

    @XView(R.id.extensible_module)
    private View mExtensibleModule;

    @XView(R.id.entry_group_items)
    private EntryGroup mItemsEntryGroup;

    @XView(R.id.extensible_entries)
    private EntryGroup mExtensibleEntries;

    /**
     * Last page info from the cache or the service; null means nothing is loaded yet or the user
     * logged out, and the goto methods fall back when it is null.
     */
    private IdleUserPageInfo mIdleUserPageInfo;

    /**
     * Becomes true only when a remote response carries data; resume uses it with mIdleUserPageInfo
     * to choose between a full loadData and a conditional reload.
     */
    private boolean mUserInfoHasUpdated;

    /**
     * Set by the item notification observers and cleared by every remote callback, successful or
     * not; when true the next resume calls reloadData.
     */
    private boolean needRefresh;

    /**
     * Created lazily by showLogingProgress and nulled by dismissLoginProgress, so each login wait
     * after a dismiss gets a fresh dialog.
     */
    private ProgressDialog mLoginProgress = null;// 等待ProgressDialog
    private BaseThread mLoginTraceThread = null;// 登录跟踪线程
    private BroadcastReceiver mLoginReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting false makes the first resume take the loadData path, which reads the cache and
        // then asks the server.
        mUserInfoHasUpdated = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // Inflated without a parent; the fragment framework attaches the returned view, and
        // initView wires it before that happens.
        View view = inflater.inflate(R.layout.personal_center, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observers are registered here and removed in onFragmentDestroy, so each registration has
        // exactly one matching removal.
        initObserver();
    }

    @Override
    public void onStop() {
        // Closing the dialog and interrupting the tracking thread here keeps neither alive after
        // the page leaves the screen.
        dismissLoginProgress();
        super.onStop();
    }

    /**
     * 初始化界面
     * 
     * @param view
     */
    private void initView(View view) {
        // Must run first: every click handler and title below goes through fields that inject
        // fills.
        XUtil.inject(this, view);
        mHomePageEntry.click(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ArchiveTracker.trackClick(getActivity(), "Info");
                gotoUserHomePage();
            }
        });
        // Entries are added in the order on shelf, sold, bought, favourite; updateUserInfo writes
        // their counts through entry(1) to entry(4) in that same order, so adding or reordering
        // entries here shifts those numbers.
        mItemsEntryGroup.addEntry()
                        .icon(R.drawable.entry_icon_on_shelf)
                        .title(getResources().getString(R.string.entry_on_shelf))
                        .click(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                ArchiveTracker.trackClick(getActivity(), "OnSale");
                                gotoOnShelf();
                            }
                        });
        mItemsEntryGroup.addEntry()
                        .icon(R.drawable.entry_icon_sold)
                        .title(getResources().getString(R.string.entry_sold))
                        .click(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                ArchiveTracker.trackClick(getActivity(), "SoldOut");
                                gotoSold();
                            }
                        });
        mItemsEntryGroup.addEntry()
                        .icon(R.drawable.entry_icon_bought)
                        .title(getResources().getString(R.string.entry_bought))
                        .click(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                ArchiveTracker.trackClick(getActivity(), "Bought");
                                gotoBought();
                            }
                        });
        mItemsEntryGroup.addEntry()
                        .icon(R.drawable.entry_icon_favourite)
                        .title(getResources().getString(R.string.entry_favourite))
                        .click(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                ArchiveTracker.trackClick(getActivity(), "MyCollect");
                                gotoFavourite();
                                // Marks favourites as read, turns off this entry's dot and posts a
                                // notification so other listeners can clear their own new-things
                                // markers.
                                GuideManager.getInstance().markFavouriteRead();
                                mItemsEntryGroup.entry(4).lightOffIndicator();
                                NotificationCenter.getInstance()
                                    .postNotification("personal_center_new_things_has_read");
                            }
                        });
        // A read state of 0 counts as unread and lights the favourite indicator; any other value
        // turns it off.
        if (GuideManager.getInstance().getFavouriteReadState() == 0)
        {
            mItemsEntryGroup.entry(4).lightOnIndicator();
        }
        else
        {
            mItemsEntryGroup.entry(4).lightOffIndicator();
        }

        // Opens without a login gate, unlike the item entries above.
        ppSecurity.icon(R.drawable.entry_icon_pp).title("交易安全").click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArchiveTracker.trackClick(getActivity(), "PPSecurity");
                PPSecurity.getInstance().startPPSecurity(getActivity());
            }
        });

        mSettingsEntry.icon(R.drawable.entry_icon_settings)
                      .title(getResources().getString(R.string.entry_settings))
                      .click(new OnClickListener()
                      {
                          @Override
                          public void onClick(View v)
                          {
                              ArchiveTracker.trackClick(getActivity(), "Set");
                              gotoSettings();
                          }
                      });

        myCoins.icon(R.drawable.icon_big_coins).title("我的鱼贝").click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMyCoins();
            }
        });
    }

    /**
     * After login, opens scoreUrl from the page info when present; otherwise only the Daily
     * environment opens a fixed test page, so in other environments with no scoreUrl the tap does
     * nothing.
     */
    private void gotoMyCoins() {
        LoginHelper.login(new LoginCallback(getActivity()){
            @Override
            public void onSuccess() {
                if ((mIdleUserPageInfo != null) && (mIdleUserPageInfo.scoreUrl != null)) {
                    IntentJumpHelper.jump(getActivity(), mIdleUserPageInfo.scoreUrl);
                }else if (EnvConfig.instance.getEnv().equals(MtopEnv.Daily)) {
                    WebHybridLauncher.start(getActivity(),"http://h5.waptest.example/2shou/myIntegral/index.html");
                }
            }
        });
    }

    /**
     * Handles a person-center deep link on the host Activity's intent by reading its index query
     * parameter and routing through jump; for example index=2 opens the bought list.
     */
    private void jumpIfNecessary()
    {
        if (getActivity() != null)
        {
            Intent intent = getActivity().getIntent();
            if (IntentJumpHelper.shouldJump(getActivity(), intent, R.string.jump_person_center))
            {
                try
                {
                    // A missing index makes getQueryParameter return null, and
                    // Integer.parseInt(null) throws NumberFormatException, so such a link opens
                    // nothing.
                    int index = Integer.parseInt(intent.getData().getQueryParameter("index"));
                    jump(index);
                }
                catch (NumberFormatException e)
                {
                    return;
                }
                finally
                {
                    // Runs even when parsing fails, replacing the Activity intent with an empty
                    // one so the same link is not handled again on the next resume.
                    getActivity().setIntent(new Intent());
                }
            }
        }
    }

    private void gotoSettings()
    {
        // A detached fragment has no Activity to start from, so the tap is ignored.
        if (getActivity() != null)
        {
            SettingsActivity.startActivityForResult(getActivity());
        }
    }

    private void gotoFavourite()
    {
        LoginHelper.login(new LoginCallback(
                getActivity())
        {

            @Override
            public void onSuccess()
            {
                startActivity(FavorListActivity.createIntent(getActivity()));
            }
        });
    }

    private void gotoBought()
    {
        LoginHelper.login(new LoginCallback(
                getActivity())
        {

            @Override
            public void onSuccess()
            {
                BoughtItemsActivity.startActivity(getActivity());
            }
        });
    }

    private void gotoSold()
    {
        LoginHelper.login(new LoginCallback(
                getActivity())
        {

            @Override
            public void onSuccess()
            {
                // With no page info loaded, a successful login still opens nothing, because the
                // sold screen needs the income fields.
                if (mIdleUserPageInfo != null)
                {
                    SoldItemsActivity.startActivity(getActivity(), mIdleUserPageInfo.tradeIncomeContent,
                            mIdleUserPageInfo.tradeIncome);
                }
            }
        });
    }

    private void gotoOnShelf()
    {
        LoginHelper.login(new LoginCallback(
                getActivity())
        {

            @Override
            public void onSuccess()
            {
                // Without page info both share values fall back to empty strings; with page info
                // the fields are passed as they are.
                String shareContent, shareUrl;
                if (mIdleUserPageInfo == null)
                {
                    shareContent = "";
                }
                else
                {
                    shareContent = mIdleUserPageInfo.commonShareContent;
                }
                if (mIdleUserPageInfo == null)
                {
                    shareUrl = "";
                }
                else
                {
                    shareUrl = mIdleUserPageInfo.shareUrl;
                }

                OnShelfItemsActivity.startActivity(getActivity(), shareContent, shareUrl);
            }
        });
    }

    private void showLogingProgress()
    {
        // The dialog appears only when the remote config value is "true", and the default "true"
        // is used when the key is absent.
        if ("true".equals(
                OrangeConfigUtil.getConfig("login_need_progress_dialog", "true")))
        {
            if (mLoginProgress == null)
            {
                mLoginProgress = new ProgressDialog(getActivity());
                mLoginProgress.setMessage("请稍候...");
                mLoginProgress.setCanceledOnTouchOutside(false);
            }
            // A new tracking thread is built on every call; after 3600 ms without an interrupt it
            // checks the login state and forces the login page if the user is still logged out.
            mLoginTraceThread = new BaseThread() {// 跟踪登录线程，3.6秒如果还没获取登录信息，强制弹登录框

                @Override
                public void run() {
                    try {
                        Thread.sleep(3600);
                    } catch (InterruptedException e) {
                        // 被中断表示已取消跟踪
                        return;
                    }
                    if (!UserLoginInfo.getInstance().isLogin())
                    {
                        // The forced login is handed to AsyncDispatcher rather than run on the
                        // tracking thread itself.
                        AsyncDispatcher.getInstance().async(new Runnable() {
                            @Override
                            public void run() {
                                openLoginPageForce();
                            }
                        });
                    }
                }
            };
            mLoginProgress.show();
            mLoginTraceThread.start();
        }
    }

    /**
     * On success the wait dialog is closed and reloadData runs, so the header and counts switch to
     * the newly logged-in user.
     */
    private void openLoginPageForce()
    {
        LoginHelper.login(new LoginCallback(getActivity()){
            @Override
            public void onSuccess()
            {
                dismissLoginProgress();
                reloadData();//加载数据
            }
        });
    }

    /**
     * Repeated calls do nothing extra because both fields are nulled; the next showLogingProgress
     * then builds a new dialog.
     */
    private void dismissLoginProgress()
    {
        if (mLoginProgress != null)
        {
            mLoginProgress.dismiss();
        }
        mLoginProgress = null;

        if (mLoginTraceThread != null)
        {
            mLoginTraceThread.interrupt();
        }
        mLoginTraceThread = null;
    }

    /**
     * Logged-in users go to their profile with their nick and id; otherwise the wait dialog and
     * the login page open together, and the tracking thread opens login again after 3.6 s only if
     * the user is still logged out.
     */
    private void gotoUserHomePage(){
        if (UserLoginInfo.getInstance().isLogin()) {
            String userId =UserLoginInfo.getInstance().getUserId();
            String nick = UserLoginInfo.getInstance().getNick();
            startActivity(UserInfoActivity.createIntent(getActivity(),nick,userId));
        } else {
            showLogingProgress();
            openLoginPageForce();
        }
    }

    @Override
    public void onFragmentResume() {
        // Closes a dialog left over from a login round trip as soon as the page comes back.
        dismissLoginProgress();
        super.onFragmentResume();
        resume();
    }

    /**
     * Decides what to load: no info or no remote update yet leads to loadData; otherwise a reload
     * happens when a notification set needRefresh or the logged-in user id differs from the cached
     * info's userId, such as after an account switch or logout.
     */
    private void resume(){
        jumpIfNecessary();
        if(mIdleUserPageInfo == null||!mUserInfoHasUpdated){
            loadData();
        }else{
            if(needRefresh||!StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), mIdleUserPageInfo.userId)){
                reloadData();
            }
        }
    }


    private void loadData(){
            // Logged in: cached info is shown first, then the server is asked unless a remote
            // update already arrived. Logged out: the current state is rendered directly.
            if (UserLoginInfo.getInstance().isLogin()){
                loadCachedUserInfo();//从缓存加载数据，之后请求网络加载最新数据
                if (!mUserInfoHasUpdated){
                    loadRemoteUserInfo();
                }
            }else{
                updateUserInfo();
            }
    }


    private void reloadData(){
        if (UserLoginInfo.getInstance().isLogin()){
            loadRemoteUserInfo();//已登录则直接加载网络数据
        }else{
            // Drops the previous user's data so the logged-out state is drawn, and the next user's is loaded.
            mIdleUserPageInfo = null;
            mUserInfoHasUpdated = false;
            updateUserInfo();
        }
    }

    /**
     * Guards against the view not yet being injected, since the avatar-change observer can call
     * this at any time.
     */
    private void setAvatarAndNick(){
        if(mHomePageEntry!=null){
            String avatarId = UserLoginInfo.getInstance().getUserId();
            // The user id serves as the avatar identifier; a blank id falls back to the default
            // avatar drawable.
            if(StringUtil.isNotBlank(avatarId)) {
                mHomePageEntry.icon(avatarId);
            }else{
                mHomePageEntry.icon(R.drawable.default_user_avatar);
            }

            String nick =  UserLoginInfo.getInstance().getNick();
            // A blank nick leaves the previous title in place instead of clearing it.
            if(StringUtil.isNotBlank(nick)){
                mHomePageEntry.title(nick);
            }
        }
    }

    /**
     * Renders the whole page from mIdleUserPageInfo and the login state; it reads only fields, so
     * it can run after a cache read, a remote callback or a logout.
     */
    private void updateUserInfo(){

        setAvatarAndNick();

        // The extra module is hidden and emptied on every render so rebuilding the menu list never
        // duplicates entries.
        mExtensibleModule.setVisibility(View.GONE);
        mExtensibleEntries.removeAllViews();



        if(mIdleUserPageInfo != null){

        }

        if (mIdleUserPageInfo == null)
        {

            if (!UserLoginInfo.getInstance().isLogin())
            {
                // Logged-out header: not-logged-in title, empty subtitle and a login-now button.
                mHomePageEntry.title(getResources().getString(R.string.not_login));
                mHomePageEntry.subTitle("", null);
                mHomePageEntry.button(getResources().getString(R.string.login_now));
            }
            else
            {
                mHomePageEntry.enableArrow();
            }

            // Without page info every count subtitle is cleared, so stale numbers from a previous
            // user are not left on screen.
            mItemsEntryGroup.entry(1).subTitle("");
            mItemsEntryGroup.entry(2).subTitle("");
            mItemsEntryGroup.entry(3).subTitle("");
            mItemsEntryGroup.entry(4).subTitle("");
            myCoins.subTitle("");

        }
        else
        {
            myCoins.setVisibility(View.VISIBLE);
            mDividerMyCoins.setVisibility(View.VISIBLE);
            myCoins.subTitle(mIdleUserPageInfo.score);
            // An empty idle nick keeps whatever title setAvatarAndNick already set.
            if (!StringUtil.isEmpty(mIdleUserPageInfo.idleNick))
            {
                mHomePageEntry.title(mIdleUserPageInfo.idleNick);
            }
            mHomePageEntry.subTitle(
                    StringUtil.defaultString(mIdleUserPageInfo.tradeIncomeContent, ""),
                    mIdleUserPageInfo.tradeIncome);

            mHomePageEntry.enableArrow();

            // A null count is shown as 0; for example idleSoldNum null gives "0" and idleSoldNum
            // 12 gives "12".
            mItemsEntryGroup.entry(1).subTitle(Long.toString(mIdleUserPageInfo.idleSellingNum == null ? 0
                    : mIdleUserPageInfo.idleSellingNum));
            mItemsEntryGroup.entry(2).subTitle(Long.toString(mIdleUserPageInfo.idleSoldNum == null ? 0
                    : mIdleUserPageInfo.idleSoldNum));
            mItemsEntryGroup.entry(3).subTitle(Long.toString(mIdleUserPageInfo.idleBuyNum == null ? 0
                    : mIdleUserPageInfo.idleBuyNum));
            mItemsEntryGroup.entry(4).subTitle(Long.toString(mIdleUserPageInfo.myFavorNum == null ? 0
                    : mIdleUserPageInfo.myFavorNum));

            updateExtensibleEntries();

        }

    }

    /**
     * Builds one entry per non-null menu from the page info; for example menus [null, A] produce a
     * single entry and show the module.
     */
    private void updateExtensibleEntries() {
        if(mIdleUserPageInfo.menus != null && mIdleUserPageInfo.menus.size()>0){
            for(final IdleUserPageInfo.Menu menu :mIdleUserPageInfo.menus){
                if(menu == null)
                    continue;
                final CommonEntry commonEntry = mExtensibleEntries.addEntry().title(menu.getName()).icon(menu.getIcon());
                commonEntry.click(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu name doubles as the web page title; the indicator is turned off
                        // locally on tap.
                        WebHybridLauncher.startWithTitle(getActivity(),menu.getUrl(),menu.getName());
                        commonEntry.lightOffIndicator();
                    }
                });

                // Only the exact string "true" lights the unread indicator; null or any other
                // value leaves it off.
                if(menu.getUnRead()!=null&&menu.getUnRead().equals("true")) {
                    commonEntry.lightOnIndicator();
                }
            }
            // The module becomes visible only when at least one entry was added, so a list of only
            // nulls keeps it hidden.
            if(mExtensibleEntries.getChildCount()>0){
                mExtensibleModule.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载用户信息
     */
    private void loadRemoteUserInfo()
    {
        // Skipped when the fragment is detached or the user id is blank; nothing is rendered in
        // that case.
        if (getActivity() != null)
        {
            final String userId = UserLoginInfo.getInstance().getUserId();
            if (!StringUtil.isBlank(userId))
            {
                mUserInfoService.getPageInfo(userId,
                        new CallBack<IUserInfoService.IdleUserPageInfoResponse>(getActivity()) {
                            @Override
                            public void callBack(IUserInfoService.IdleUserPageInfoResponse ret) {
                                // Cleared even on a failed response, so a failure does not cause a
                                // retry on every resume.
                                needRefresh = false;
                                if (ret != null && ret.data != null) {
                                    mIdleUserPageInfo = ret.data;
                                    saveUserInfo();
                                    mUserInfoHasUpdated = true;
                                }
                                // Always re-renders, so a failed response shows whatever page info
                                // was already held.
                                updateUserInfo();
                            }
                        });
            }
        }
    }

    /**
     * 保存用户信息
     * 
     * @param pageInfo
     */
    private void updateUserInfo(IdleUserPageInfo pageInfo)
    {
        // Only replaces and caches the info; the screen keeps its previous render until the
        // no-argument updateUserInfo runs.
        mIdleUserPageInfo = pageInfo;
        saveUserInfo();
    }

    public static void start(Context context) {
        // Opens the page through IntentJumpHelper with the person-center URI instead of starting
        // it directly.
        IntentJumpHelper.jump(context, "fleamarket://person_center");
    }

    /**
     * Handles are kept so onFragmentDestroy can remove each observer it registered.
     */
    private Observer itemDeleteObserver;
    private Observer itemPostObserver;
    private Observer itemBuyObserver;
    private Observer itemLikeObserver;
    private Observer itemUnlikeObserver;
    private Observer itemAvaChangeObserver;

    private void initObserver() {
        // 监听ITEM_DELETE，刷新数据
        itemDeleteObserver = NotificationCenter.getInstance().addObserver("ITEM_DELETE", new NotificationReceiver() {
                    @Override
                    public void receive(Notification notification) {
                        // Item changes only flag a refresh; the reload itself waits for the next
                        // resume.
                        needRefresh = true;
                    }
                });
        itemPostObserver = NotificationCenter.getInstance().addObserver("POST_SUCCESS", new NotificationReceiver() {
                    @Override
                    public void receive(Notification notification) {
                        needRefresh = true;
                    }
                });
        itemBuyObserver = NotificationCenter.getInstance().addObserver("TRADE_PAY", new NotificationReceiver() {
                    @Override
                    public void receive(Notification notification) {
                        needRefresh = true;
                    }
                });
        itemLikeObserver = NotificationCenter.getInstance().addObserver("ITEM_LIKE", new NotificationReceiver() {
                    @Override
                    public void receive(Notification notification) {
                        needRefresh = true;
                    }
                });

        itemUnlikeObserver = NotificationCenter.getInstance().addObserver("ITEM_UN_LIKE", new NotificationReceiver() {
                    @Override
                    public void receive(Notification notification) {
                        needRefresh = true;
                    }
                });

        itemAvaChangeObserver = NotificationCenter.getInstance().addObserver("AVAT_CHANGE", new NotificationReceiver() {
                    @Override
                    public void receive(Notification notification) {
                        // An avatar change updates the header immediately instead of waiting for a
                        // resume.
                        setAvatarAndNick();
                    }
                });
    }

    @Override
    public void onFragmentDestroy() {
        // The dialog and thread are stopped before the observers are removed, leaving nothing of
        // this fragment running after destroy.
        dismissLoginProgress();
        super.onFragmentDestroy();
        // 取消这些通知监听
        NotificationCenter.getInstance().removeObserver(itemDeleteObserver);
        NotificationCenter.getInstance().removeObserver(itemPostObserver);
        NotificationCenter.getInstance().removeObserver(itemBuyObserver);
        NotificationCenter.getInstance().removeObserver(itemLikeObserver);
        NotificationCenter.getInstance().removeObserver(itemUnlikeObserver);
        NotificationCenter.getInstance().removeObserver(itemAvaChangeObserver);
    }

    @Override
    public void onAgainChanged() {
    }

    /**
     * Reads the cached page info and uses it only if its nick equals the logged-in nick; for
     * example cached nick "a" with login nick "b" clears the cache entry and the held info, so
     * that data is not shown for the other account.
     */
    private void loadCachedUserInfo(){
        new LocalDataReader(){
            @Override
            public void action(boolean valid, Object data){
                // An invalid or empty cache result changes nothing, leaving the remote load to
                // fill the page.
                if(valid && data != null) {
                    mIdleUserPageInfo = (IdleUserPageInfo)data;
                    if (mIdleUserPageInfo!=null && StringUtil.isEqual(mIdleUserPageInfo.nick, UserLoginInfo.getInstance().getNick())){
                        updateUserInfo();
                    }else{
                        LocalDataStore.getInstance().saveData(USER_INFO_CACHE_KEY, null);
                        mIdleUserPageInfo = null;
                        updateUserInfo();
                    }
                }
            }
        }.readData(USER_INFO_CACHE_KEY);
    }

    private void saveUserInfo(){
        // A null info is not written, so this path never clears the cache; only loadCachedUserInfo
        // writes null to it.
        if(mIdleUserPageInfo!=null)
            LocalDataStore.getInstance().saveData(USER_INFO_CACHE_KEY,mIdleUserPageInfo);
    }

    private void jump(int index)
    {
        // Indexes 0 to 3 map to on shelf, sold, bought and favourite; any other value, negative or
        // larger, falls back to on shelf.
        switch (index)
        {
            case 0:
                gotoOnShelf();
                break;
            case 1:
                gotoSold();
                break;
            case 2:
                gotoBought();
                break;
            case 3:
                gotoFavourite();
                break;

            default:
                // 默认跳转到在售页面
                gotoOnShelf();
                break;
        }
    }
}
