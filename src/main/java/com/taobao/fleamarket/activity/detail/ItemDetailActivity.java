/*
 * Shows one listing's detail page, choosing between a web page fed with JSON and a native
 * fragment, and wiring the title-bar menu and bottom action bar to listing management, purchase,
 * comments and sharing. onCreate reads the intent extras, which parseSchemeIntent may have filled
 * from a URI, into fields and into the shared ItemDetailModel, then builds the title bar and views
 * and calls load. load picks the web path or the native path through isToShowH5; a web failure
 * sets mLoadH5Failed and reruns load, which then takes the native path. When detail data arrives,
 * the success callback fills the menu and bottom bar and then renders into whichever view is
 * active. Management actions report back to the caller through setResult codes 257, 258 and 259
 * and through notifications.
 */
package com.taobao.fleamarket.activity.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.gemini.Variable;
import com.taobao.android.loginbusiness.LoginAction;
import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.detail.datamanager.ItemParams;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.ponds.DataManager.IPondService;
import com.taobao.fleamarket.activity.ponds.DataManager.PondServiceImpl;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.datamanage.ICommentService;
import com.taobao.fleamarket.datamanage.IGetConfigService;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.message.activity.ChatActivity;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.post.util.PostController;
import com.taobao.fleamarket.setting.FeedbackDialogActivity;
import com.taobao.fleamarket.share.ShareParam;
import com.taobao.fleamarket.share.ShareUtils;
import com.taobao.fleamarket.statistic.FishStatistic;
import com.taobao.fleamarket.ui.BottomOperationBar;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.ItemViewGroup;
import com.taobao.fleamarket.ui.Record;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.IdleFishWebViewFragment;
import com.uc.webview.export.WebView;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.jaltefen.message.bean.MessageSubject;
import com.jaltefen.message.bean.type.MessageType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@PageType(value = "feeds")
public class ItemDetailActivity extends BaseFragmentActivity {
    /**
     * Remote switch read by initFeedBack; the delayed feedback prompt is scheduled only when its
     * value is above 0 (default 0) and the app settings ask for feedback.
     */
    private static Variable<Integer> fmMarketRate = Variable.defineSwitch("fmMarketRate",0);
    //传入参数
    private String mItemId;// 商品Id
    /**
     * Also copied into the model, and on the web path it appends "#comment=1" to the page URL.
     */
    private boolean mScrollToComment;//是否需要滚动到评论
    /**
     * Managers get the top and hide entries in the title-bar menu, and see the report action
     * inside that menu rather than as right-hand text.
     */
    private boolean mIsManager;// 是否有管理评论的权限
    private String mFishPondTopicId;//TopicId
    /**
     * A snapshot hides the bottom bar and the title bar's right side, forces the native page
     * through isToShowH5 and skips the comment request.
     */
    private boolean mIsSnapShot;// 是否为快照
    /**
     * Checked after detail data loads: when set, the bottom bar's comment input is opened from the
     * login success callback.
     */
    private boolean mShowKeyboard;//是否打开键盘
    //聚合子Fragment
    private ItemDetailFragment mDetailFragment;//视图Fragment
    /**
     * Only created on the web path; loadDetailData's success callback dereferences it whenever
     * isToShowH5 is true.
     */
    private IdleFishWebViewFragment mHybridFragment;//视图混合Fragment
    // topBar
    private FishTitleBar mTitleBar;

    /**
     * Null until isToShowH5 first runs; after that the switch-and-snapshot result stays fixed for
     * this activity, so later switch changes have no effect on this page.
     */
    private Boolean h5Variable = null;
    private CommonPageStateView mPageStateView;
    private BottomOperationBar bottomOperationBar;

    /**
     * Labels shown by the title-bar more menu; the click listener matches them by substring, and
     * topItem rewrites index 0, so initMenu must add the top entry first.
     */
    private ArrayList<String> mMenuItem = new ArrayList<String>();
    /**
     * Keeps initMenu from adding entries again when detail data loads more than once, for example
     * after a refresh from the error view.
     */
    private boolean mHasInitMenu = false;
    /**
     * Registered in initBottomBar only when the bar exists and the page is not a snapshot, so both
     * observers may stay null; onDestroy removes them when set.
     */
    private Observer mReplyObserver;
    private Observer mDeleteObserver;
    @DataManager(PondServiceImpl.class)
    private IPondService mPondService;
    @DataManager(PostServiceImpl.class)
    private IPostService postService;
    /**
     * Set while a top or untop request is in flight so a second tap shows a notice instead of
     * sending another request; the callback clears it on every path.
     */
    private boolean mIsProcessing;
    /**
     * Set only by parseSchemeIntent when sourceTrack is Page_ItemDetail; it turns off page-type
     * filtering in isPageTypeFilter.
     */
    private boolean mIsFromItemDetailRecommend;//是否从详情推荐页进入
    /**
     * Built in initTitleBar and handed to the title bar each time the more menu pops up.
     */
    private DialogInterface.OnClickListener mMenuItemClick;
    //H5详情页开关及其地址
    public static final Variable<Integer> ITEM_DETAIL_H5_SWITCH = Variable.defineVariable("fmItemDetailWebView", 0);
    /**
     * Web detail page URL used only when the environment is Release; other environments take the
     * URL from the environment properties.
     */
    public static final Variable<String> ITEM_DETAIL_URL_SWITCH = Variable.defineVariable("fmItemDetailWebViewURL", "http://h5.m.taobao.com/app/idle/detail.html");

    private ItemDetailModel mItemDetailModel;
    /**
     * Once true, isToShowH5 returns false for the rest of this activity, so every later load,
     * including refreshes, goes native.
     */
    private boolean mLoadH5Failed;

    /**
     * The model is created here rather than in onCreate so getIntentData can write into it, and
     * the same instance is given to the native fragment and returned by getItemDetailModel.
     */
    public ItemDetailActivity() {
        mItemDetailModel = new ItemDetailModel();
    }

    /**
     * Fills the itemId extra from the URI by trying the itemId query parameter, then the last path
     * segment, then the id parameter, then the whole query string; for a path ending in /123 with
     * no itemId parameter the extra becomes "123". An empty result leaves the extra untouched, so
     * onCreate will reject the page. intent.getData() must be non-null, since every step calls
     * into it.
     */
    @Override
    public void parseSchemeIntent(final Intent intent) {
        //详情页解析Uri中的itemId字段
        String itemId = intent.getData().getQueryParameter("itemId");
        if (StringUtil.isEmptyOrNullStr(itemId)) {
            itemId = intent.getData().getLastPathSegment();
            if (StringUtil.isEmptyOrNullStr(itemId)) {
                itemId = intent.getData().getQueryParameter("id");
            }
            if (StringUtil.isEmptyOrNullStr(itemId)) {
                itemId = intent.getData().getQuery();
            }
        }
        if (!StringUtil.isEmptyOrNullStr(itemId)) {
            intent.putExtra("itemId", itemId);
        }
        //详情页解析Uri中的withAwards字段并传入Intent
        String withAwards = intent.getData().getQueryParameter("withAwards");
        // withAwards is copied into the extras only when present and non-empty.
        if (!StringUtil.isEmptyOrNullStr(withAwards)) {
            intent.putExtra("withAwards", withAwards);
        }
        //判断是否是从详情推荐页进入(sourceTrack:Page_ItemDetail)
        String sourceTrack = intent.getData().getQueryParameter("sourceTrack");
        if ("Page_ItemDetail".equals(sourceTrack)) {
            mIsFromItemDetailRecommend = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView adds content, otherwise
        // Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_detail_layout);
        // Runs before initTitleBar, so its own title-bar branch sees a null mTitleBar here;
        // initTitleBar repeats the snapshot setup.
        getIntentData();
        // Without an item id nothing can be requested, so the page shows an error toast and
        // closes; the return keeps view setup and loading from running on a finishing activity.
        if (StringUtil.isEmpty(mItemId)) {
            Toast.showText(this, "打开宝贝详情页面,参数错误!");
            finish(); return;
        }

        // Order matters: the title bar, state view and bottom bar must exist before load and its
        // callbacks call into them.
        initTitleBar();
        initView();
        load();
        initFeedBack();
    }

    //开关打开、非快照且H5未加载失败时展示H5详情页
    public boolean isToShowH5() {
        // Example: a switch value of 1 on a non-snapshot page caches true, so this returns true
        // until a web failure sets mLoadH5Failed; a null or 0 switch, or a snapshot, caches false
        // and the native page is always used.
        if(h5Variable == null) {
            h5Variable = ITEM_DETAIL_H5_SWITCH.getValue() != null && ITEM_DETAIL_H5_SWITCH.getValue() == 1 && !mIsSnapShot;
        }
        // Equivalent to h5Variable && !mLoadH5Failed.
        return !h5Variable || mLoadH5Failed ? false : true;
    }

    private void load() {
        //H5详情页或原生详情页二选一
        if (isToShowH5()) {
            // The web path requests detail data later, from onPageFinished, so the page is ready
            // to receive the injected data.
            loadWebFragment();
        }else{
            loadDetailFragment();
            // The native path adds the fragment first, then requests the data that the fragment is
            // filled with.
            loadDetailData();
        }
    }

    public void loadDetailFragment() {
        //加载Fish原生详情页的主Fragment
        mPageStateView.setPageLoading();
        // A fragment is built and added only when none is attached; a reload after a refresh keeps
        // the attached one and only shows the loading state.
        if (mDetailFragment == null || !mDetailFragment.isAdded()) {
            mDetailFragment = new ItemDetailFragment();
            mDetailFragment.setIntent(getIntent());
            mDetailFragment.setItemId(mItemId);
            mDetailFragment.setScrollToComment(mScrollToComment);//是否跳转到评论处
            mDetailFragment.setFishPondTopicId(mFishPondTopicId);//鱼塘的TopicId
            mDetailFragment.setIsSnapShot(mIsSnapShot);//是否是快照
            mDetailFragment.setViewModel(mItemDetailModel);//Model
            // Committing on a finishing activity is skipped; commitAllowingStateLoss avoids the
            // exception a plain commit throws after state is saved, and any other failure is only
            // logged.
            if(!isFinishing()){
                try {
                    getSupportFragmentManager().beginTransaction().add(R.id.item_detail_native, mDetailFragment).commitAllowingStateLoss();
                } catch (Throwable e) {
                    TBSUtil.errorLog("loadDetailFragment", e);
                }
            }
        }
    }

    private void loadWebFragment() {
        //加载混合H5的主Fragment
        String url;
        // Release builds take the remotely switchable URL; other environments use their own
        // configured detail URL.
        if(EnvUtil.ENV_PROPERTIES.getEnv().equals(MtopEnv.Release)){
            url = ITEM_DETAIL_URL_SWITCH.getValue();
        }else{
            url = EnvUtil.ENV_PROPERTIES.getItemDetailUrl();
        }
        if(mScrollToComment){
            // The hash asks the web page to open at the comment section.
            url += "#comment=1";
        }

        mPageStateView.setPageLoading();
        // An attached fragment is reloaded instead of being recreated, so its listener stays the
        // one set on creation.
        if (mHybridFragment == null || !mHybridFragment.isAdded()) {
            mHybridFragment = IdleFishWebViewFragment.getInstance(this, url);
            mHybridFragment.addFragment(R.id.item_detail_fragment);
            mHybridFragment.setWebViewListener(new IdleFishWebViewFragment.WebViewListener() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Data is requested only while the web path is still active; after a failure
                    // the native path has already made its own request.
                    boolean isLoadMtopData = !mLoadH5Failed;
                    if(isLoadMtopData) {
                        loadDetailData();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Any load error abandons the web page for the native one.
                    didLoadWebFail("onReceivedError", null);
                }

            });
        } else {
            mHybridFragment.reloadUrl();
        }
        // Without a WebView nothing can be rendered or injected, so the page falls back to native
        // at once.
        if(mHybridFragment.getWebView() == null ) {
            didLoadWebFail("loadWebFragment", null);
        }
    }

    /**
     * Setting the flag before load matters: isToShowH5 then returns false and load takes the
     * native path, adding the fragment and requesting data. The error is logged with the throwable
     * when one is given, otherwise with the message.
     */
    private void didLoadWebFail(String errorMsg, Throwable throwable) {
        //切换到默认的Native详情页
        mLoadH5Failed = true;
        load();
        if(throwable != null) {
            TBSUtil.errorLog("didLoadWebFail", throwable);
        } else {
            TBSUtil.errorLog("didLoadWebFail", errorMsg);
        }
    }

    private void loadDetailData() {
        //加载详情数据（包括评论的异步请求）
        mPageStateView.setPageLoading();
        // The model keeps the loaded listing; the callbacks read it back through getItemDetailDO.
        mItemDetailModel.requestDetailData(this, mItemId, mFishPondTopicId, mIsSnapShot,
                new RequestCallBack() {

                    @Override
                    public void onSuccess() {
                        // initMenu needs the loaded topped state and fillBottomBar needs the
                        // seller and counters, so both wait for this callback.
                        initMenu();
                        fillBottomBar();

                        if (isToShowH5()) {
                            //WebView和Native中交互功能
                            mHybridFragment.setJavaScriptEnabled(true);
                            // The listing is converted to a JSON object, given the login user id,
                            // nick and the needRecommand flag, and passed as the argument of the
                            // page's idleFishDetailRender function; any throwable here switches to
                            // the native page.
                            JSONObject infoStr = (JSONObject) JSON.toJSON(mItemDetailModel.getItemDetailDO());
                            //注入相关信息到页面
                            infoStr.put("loginUserId", UserLoginInfo.getInstance().getUserId());
                            infoStr.put("loginUserNick", UserLoginInfo.getInstance().getNick());
                            infoStr.put("needRecommand", mItemDetailModel.getItemDetailDO().needRecommand);
                            try {
                                mHybridFragment.getWebView().loadUrl("javascript:idleFishDetailRender(" + infoStr.toJSONString() + ")");
                            } catch (Throwable e) {
                                didLoadWebFail("loadUrl", e);
                            }
                        } else {
                            // Called again so a fragment exists even if none was attached; an
                            // attached one is reused.
                            loadDetailFragment();
                            mDetailFragment.fillDetailData();
                        }

                        // Must come after loadDetailFragment, which itself sets the loading state.
                        mPageStateView.setPageCorrect();
                    }

                    @Override
                    public void onFail(String msg) {
                        if (mPageStateView != null) {
                            mPageStateView.setPageError(msg);
                        }
                    }
                });
        // Comments are requested only for the native, non-snapshot page; the web page gets none
        // from here.
        if(!isToShowH5() && !mIsSnapShot){
            //请求评论(非H5并且不是快照页面的前提下进行请求)
            mItemDetailModel.requestCommentData(this, mItemId, ItemDetailModel.TOP_REFRESH, new RequestCallBack() {

                @Override
                public void onSuccess() {
                    if(mDetailFragment != null && mDetailFragment.isAdded()) {
                        mDetailFragment.fillCommentsData();
                    }
                }

                @Override
                public void onFail(String msg) {
                    Toast.showText(ItemDetailActivity.this, msg);
                    // A failed refresh keeps comments already shown; the empty state appears only
                    // when the list exists and has no entries.
                    if (mItemDetailModel.getCommentList() != null && mItemDetailModel.getCommentList().size() == 0) {
                        if(mDetailFragment != null && mDetailFragment.isAdded()) {
                            mDetailFragment.emptyComments();
                        }
                    }
                }
            });
        }
    }

    private void fillBottomBar() {
        //快照页面隐藏底部bar
        if(mIsSnapShot) {
            bottomOperationBar.setVisibility(View.GONE);
        } else {
            //填充底部Bar
            ItemDetailDO itemDetailDO = mItemDetailModel.getItemDetailDO();
            // isDraft is true when the auction type equals the draft type, and is passed to the
            // bar with the subscription, counters and buy flag.
            boolean isDraft = ItemInfo.AuctionType.DRAFT.type.equals(itemDetailDO.auctionType);
            bottomOperationBar.setItemId(mItemId);
            //底部Bar中显示关注数和留言数
            bottomOperationBar.setStatus(itemDetailDO.subscribed, itemDetailDO.collectNum, itemDetailDO.commentNum, itemDetailDO.canBuy, isDraft);
            //底部Bar中设定用户ID
            bottomOperationBar.setUserId(itemDetailDO.userId == null ? 0 : itemDetailDO.userId);
            bottomOperationBar.setUserNick(itemDetailDO.userNick);
            //底部Bar中进行分享
            bottomOperationBar.setWXUrl(itemDetailDO.wxurl);
            bottomOperationBar.setShare(itemDetailDO.commonShareContent, itemDetailDO.description);
            bottomOperationBar.setTitle(itemDetailDO.title);
            //切换底部Bar中按钮位置状态
            setBottomBarOperation();
            // setBottomBarOperation needs the loaded seller id, which is why it runs here rather
            // than in initBottomBar.
            if (mShowKeyboard) {
                FishLogin.login(new FishLoginCallBack(this) {
                    @Override
                    public void onSuccess() {
                        bottomOperationBar.openCommentInput();
                    }
                });
            }
        }
    }

    private void initView() {
        mPageStateView = (CommonPageStateView) findViewById(R.id.state_view);
        // The error view's refresh action reruns load, which chooses web or native again.
        mPageStateView.setActionExecutor(new CommonPageStateView.ActionExecutor() {
            @Override
            public void onActionRefresh() {
                load();
            }
        });

        initBottomBar();
    }

    private void initBottomBar() {
        //根据不同操作(发布评论、关注、购买等),从底部导航栏作响应
        bottomOperationBar = (BottomOperationBar) findViewById(R.id.bottom_bar_detail);
        // A layout without the bar skips all listeners and observers.
        if(bottomOperationBar != null) {
            if(mIsSnapShot) {
                //快照页面 隐藏底部Bar
                bottomOperationBar.setVisibility(View.GONE);
            } else {
                //底部Bar的各种功能操作
                bottomOperationBar.setOnActionListener(onActionListener);
                bottomOperationBar.setRecordListener(new Record.ReordListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String path, long recordTime) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                //底部Bar中分享按钮的事件
                bottomOperationBar.setShareClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomOperationBar.hideSoftInput();
                        doShare();
                    }
                });
                //OperatinoBar-Activity
                bottomOperationBar.setActivity(this);
                // A reply notification asks for login and then, if its parameters entry is a reply
                // request, hands it to the bar to start the reply; other payloads are ignored.
                mReplyObserver = NotificationCenter.defaultCenter().addObserver("notification_reply", new NotificationReceiver() {

                    @Override
                    public void receive(Notification notification) {
                        FishLogin.login(new FishLoginCallBack(ItemDetailActivity.this) {
                            @Override
                            public void onSuccess() {
                                Object params = notification.userInfo().get("parameters");
                                if (params != null && params instanceof ICommentService.ReplyRequestParameter) {
                                    bottomOperationBar.replycomment((ICommentService.ReplyRequestParameter) params);
                                }
                            }
                        });
                    }
                });
                // A comment-deletion notification is forwarded to the bar regardless of its
                // content.
                mDeleteObserver = NotificationCenter.defaultCenter().addObserver("DELETE_COMMENT", new NotificationReceiver() {

                    @Override
                    public void receive(Notification notification) {
                        bottomOperationBar.deleteComment();
                    }
                });
            }
        }
    }

    /* -------------------------------Switches--------*/
    private void initFeedBack(){
        // The prompt appears 3000 ms later and is skipped if the activity is finishing by then;
        // the Handler is created on the thread running onCreate and posts back to it.
        if(fmMarketRate.getValue() > 0 && ApplicationUtil.getFishApplicationInfo().getSettingDO().needFeedBack()){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isFinishing()){
                        FeedbackDialogActivity.startActivity(ItemDetailActivity.this);

                    }
                }
            },3000);
        }
    }
    /* -------------------------------Native的TitleBar逻辑部分--------*/

    private void initTitleBar() {
        // The activity receives title-bar clicks through onBarRightClick and onBarMoreClick.
        mTitleBar = (FishTitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBarClickInterface(this);
        if (mIsSnapShot) {
            mTitleBar.setTitle("宝贝快照");
            mTitleBar.hideRight();
        }
        // The label decides the action: both 置顶 and 取消置顶 contain 置顶 and go to topItem, 屏蔽 hides
        // the item and 举报 opens the report page; an index past the list or an empty label does
        // nothing.
        mMenuItemClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < mMenuItem.size()) {
                    String menuName = mMenuItem.get(which);
                    if (StringUtil.isEmptyOrNullStr(menuName)) {
                        return;
                    }
                    if (menuName.contains("置顶")) {
                        topItem();
                    } else if (menuName.contains("屏蔽")) {
                        shieldItem();
                    } else if (menuName.contains("举报")) {
                        gotoItemReport();
                    }
                }
            }
        };
    }

    /**
     * Missing boolean extras fall back to false; the values are mirrored into the model so it
     * carries the item id, topic, snapshot and scroll flags for its requests.
     */
    public void getIntentData() {
        //传入参数
        Intent intent = getIntent();
        if (intent != null) {
            mItemId = IntentUtils.getStringExtra(intent, "itemId");
            mScrollToComment = IntentUtils.getBooleanExtra(intent, "scrollToComment", false);
            mIsManager = IntentUtils.getBooleanExtra(intent, "isManager", false);
            mFishPondTopicId = IntentUtils.getStringExtra(intent, "fishpondTopic");
            mIsSnapShot = IntentUtils.getBooleanExtra(intent, "isSnapShot", false);
            mShowKeyboard = IntentUtils.getBooleanExtra(intent, "showKeyboard", false);
            if (mIsSnapShot && mTitleBar != null) {
                mTitleBar.setTitle("宝贝快照");
                mTitleBar.hideRight();
            }
            //Model层赋值
            mItemDetailModel.fishPondTopicId = mFishPondTopicId;
            mItemDetailModel.isSnapShot = mIsSnapShot;
            mItemDetailModel.scrollToComment = mScrollToComment;

            mItemDetailModel.itemId = mItemId;
        }
    }

    //TitleBar中右侧文本按钮模式切换
    public void setReportVisible(boolean mine) {
        // Nothing changes for the seller's own listing. Others get 举报 either as a menu entry for
        // managers, added once even when this runs repeatedly, or as right-hand text, whose click
        // opens the report page.
        if (!mine) {
            if (mIsManager) {
                if (!mMenuItem.contains("举报")) {
                    mMenuItem.add("举报");
                }
                mTitleBar.setRightMoreEnable();
            } else {
                mTitleBar.setRightText("举报");
            }
        }
    }

    //初始化TitleBar后面的弹出按钮展示内容
    private void initMenu() {
        if (mHasInitMenu) {
            return;
        }
        if (mIsManager) {
            // The topped state is compared as text: a value of 99 makes the first entry 取消置顶,
            // anything else 置顶. This entry must sit at index 0 because topItem later rewrites that
            // slot.
            if ("99".equals(String.valueOf(mItemDetailModel.getItemDetailDO().fishpoolTopitem))) {
                mMenuItem.add("取消置顶");
            } else {
                mMenuItem.add("置顶");
            }
            mMenuItem.add("屏蔽");
            mTitleBar.setRightMoreEnable();
        }
        mHasInitMenu = true;
    }

    private void shieldItem() {
        // Confirming sends a removal request with the pond id, topic id and item id; only a true
        // pushResult counts as success, and it records result code 258 with the item id for the
        // caller.
        AlertDialogUtil.showDialog(this, null, "亲，你真的要屏蔽宝贝吗？", "是", "否", new AlertDialogUtil.AlertDialogCallBack() {

            @Override
            public void ok() {
                mPondService.PondItemRemove(String.valueOf(mItemDetailModel.getItemDetailDO().fishpoolId), mFishPondTopicId, mItemId, new CallBack<IPondService.ResultResponse>(ItemDetailActivity.this) {

                    @Override
                    public void callBack(IPondService.ResultResponse param) {
                        if (param != null && param.data != null) {
                            if (param.data.pushResult) {
                                setScreenResult(mItemId);
                                Toast.showText(ItemDetailActivity.this, "屏蔽成功");
                            } else {
                                Toast.showText(ItemDetailActivity.this, "操作失败");
                            }
                        } else {
                            Toast.showText(ItemDetailActivity.this, "操作失败");
                        }
                    }
                });

            }

            @Override
            public void cancel() {
            }
        });
    }

    private void topItem() {
        if (mIsProcessing) {
            // have processing;
            Toast.showText(this, "正在处理中");
        } else {
            // Analytics are counted only for topping, not for untopping.
            if (!mItemDetailModel.isTop()) {
                FishStatistic.getInstance().controlClick("Page_FishPool", "TopItem");
            }
            mIsProcessing = true;
            // The flag sent is "0" to untop a topped item and "1" to top it.
            mPondService.itemPush2Top(mItemId, String.valueOf(mItemDetailModel.getItemDetailDO().fishpoolId), mItemDetailModel.isTop() ? "0" : "1",
                    mFishPondTopicId, new CallBack<IPondService.ResultResponse>(this) {
                        @Override
                        public void callBack(IPondService.ResultResponse param) {
                            if (param != null && param.data != null) {
                                if (param.data.pushResult) {
                                    // On success the model state flips and menu slot 0 is
                                    // relabelled so the next tap does the opposite; for example a
                                    // topped item becomes untopped and the slot reads 置顶 again.
                                    if (mItemDetailModel.isTop()) {
                                        mItemDetailModel.setIsTop(false);
                                        mMenuItem.set(0, "置顶");
                                        Toast.showText(ItemDetailActivity.this, "取消置顶成功");
                                    } else {
                                        mItemDetailModel.setIsTop(true);
                                        mMenuItem.set(0, "取消置顶");
                                        Toast.showText(ItemDetailActivity.this, "置顶成功");
                                    }
                                    setTopResult();
                                } else {
                                    // A refused request shows the message returned with the
                                    // response.
                                    Toast.showText(ItemDetailActivity.this, param.data.msg);
                                }
                            } else {
                                if (mItemDetailModel.isTop()) {
                                    Toast.showText(ItemDetailActivity.this, "取消置顶失败");
                                } else {
                                    Toast.showText(ItemDetailActivity.this, "置顶失败");
                                }

                            }
                            mIsProcessing = false;
                        }
                    });
        }
    }

    /**
     * Result code 257 carries the item id and the new topped state; setResult keeps only the last
     * call, so a later hide or delete result replaces it.
     */
    private void setTopResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("itemId", mItemId);
        bundle.putBoolean("isTop", mItemDetailModel.isTop());
        intent.putExtras(bundle);
        setResult(257, intent);
    }

    /**
     * Result code 258 carries the id of the hidden item.
     */
    private void setScreenResult(String itemId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("itemId", itemId);
        intent.putExtras(bundle);
        setResult(258, intent);
    }

    /**
     * Result code 259 carries the id of the deleted item; delItemDialog sets it before finishing.
     */
    public void setDeleteResult(String itemId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("itemId", itemId);
        intent.putExtras(bundle);
        setResult(259, intent);
    }

    private void gotoItemReport() {
        // The report page opens only after login succeeds, with the item id URI-encoded into its
        // query.
        FishLogin.login(new FishLoginCallBack(this) {

            @Override
            public void onSuccess() {
                String url = "https://www.taobao.com/market/2/report.php?itemid=" + Uri.encode(mItemId);
                String title = "举报";
                WebHybridLauncher.startWithTitle(ItemDetailActivity.this, url, title);
            }
        });
    }

    /**
     * Sends the resolve request only for a non-empty id; success needs a non-null result whose
     * result flag is true, after which the same ITEM_DELETE notification as a deletion is posted.
     */
    private void draftResolve() {
        if (!StringUtil.isEmptyOrNullStr(mItemId)) {
            postService.draftResolve(mItemId, new CallBack<IPostService.DraftResponse>(this) {

                        @Override
                        public void callBack(IPostService.DraftResponse param) {
                            if (param != null && param.result != null && param.result.result) {
                                Toast.showText(getActivity(), "解决了");
                                sendDeleteNotify();
                            }
                        }
                    }
            );
        }
    }

    private void sendDeleteNotify() {
        // Observers of ITEM_DELETE get no body and, on each userInfo call, a new map holding the
        // item id under item_id.
        NotificationCenter.defaultCenter().post(new PersonNotification("ITEM_DELETE") {

            @Override
            public void setBody(Object body) {
            }

            @Override
            public Object body() {
                return null;
            }

            @Override
            @NotNull
            public Map<Object, Object> userInfo() {
                Map<Object, Object> params = new HashMap<Object, Object>();
                params.put("item_id", mItemId);
                return params;
            }
        });
    }

    private void delItemDialog() {
        // The negative button only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle("删除宝贝").setMessage("确认删除该宝贝吗?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                TBS.Adv.ctrlClicked(CT.Button, "DeleteDetail");
                if (mItemId != null) {
                    postService.deleteItemById(mItemId, new CallBack<ResponseParameter>(ItemDetailActivity.this) {

                        @Override
                        public void callBack(ResponseParameter responseParameter) {
                            // Only response code 200 counts; the result is then recorded before
                            // finish so the caller receives it, and the deletion notification is
                            // posted.
                            if (responseParameter != null && "200".equalsIgnoreCase(responseParameter.getCode())) {
                                Toast.showText(getActivity(), "删除宝贝成功!");
                                setDeleteResult(mItemId);
                                finish();
                                sendDeleteNotify();
                            } else {
                                Toast.showText(getActivity(), "删除宝贝失败!");
                            }
                        }
                    });
                }
            }
        }).show();
    }
    /* -------------------------------FishTitleBar点击事件--------*/

    @Override
    public void onBarRightClick() {
        // Right-hand text is set to 举报 only for non-managers viewing someone else's listing, so a
        // right click means report.
        gotoItemReport();
    }

    @Override
    public void onBarMoreClick() {
        // Shows the current menu labels; mMenuItemClick maps the chosen index back to an action.
        mTitleBar.popMoreDialog(mMenuItem, mMenuItemClick);
    }

    /* -------------------------------底部Bar中的Listener实现--------*/
    private BottomOperationBar.OnActionListener onActionListener = new BottomOperationBar.OnActionListener() {

        @Override
        public void onManageItem() {//[详情界面中]底部点击宝贝管理事件
            ItemDetailDO itemDetailDO = mItemDetailModel.getItemDetailDO();
            // An unsolved draft is a draft-type auction with a known status other than -2; it gets
            // a three-entry menu whose third entry resolves the draft, while every other listing
            // gets the two-entry menu.
            boolean isDraftUnsolved = itemDetailDO != null && ItemInfo.AuctionType.DRAFT.type.equals(itemDetailDO.auctionType) && itemDetailDO.itemStatus != null && itemDetailDO.itemStatus != -2;
            if (isDraftUnsolved) {
                AlertDialogUtil.builderItemsSelect(ItemDetailActivity.this, "宝贝管理", R.array.draft_item_manager, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, String item, int layout) {
                        // Index 0 edits, 1 asks to delete, 2 resolves the draft; other indices do
                        // nothing.
                        switch (layout) {
                            case 0:
                                editPostItem();
                                break;
                            case 1:
                                delItemDialog();
                                break;
                            case 2:
                                draftResolve();
                                break;
                            default:
                                break;
                        }
                    }
                });
            } else {
                AlertDialogUtil.builderItemsSelect(ItemDetailActivity.this, "宝贝管理", R.array.item_manager, new AlertDialogUtil.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, String item, int layout) {
                        switch (layout) {
                            case 0:
                                editPostItem();
                                break;
                            case 1:
                                delItemDialog();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }

        @Override
        public void onComment(Comment commentInfo) {
            // On the native page the comments are reloaded from the top after a post; on the web
            // page the posted comment is stamped with the current time and appended through the
            // page's script API, and a null comment does nothing.
            if(!isToShowH5()) {
                //底部Bar的发布评论事件
                mItemDetailModel.requestCommentData(ItemDetailActivity.this, mItemId, ItemDetailModel.TOP_REFRESH, new RequestCallBack() {

                    @Override
                    public void onSuccess() {
                        mDetailFragment.fillCommentsData();
                    }

                    @Override
                    public void onFail(String msg) {
                        Toast.showText(ItemDetailActivity.this, "服务器出错");
                    }
                });
            } else if(commentInfo != null) {
                //H5发布评论成功事件
                commentInfo.reportTime = DateUtil.format(new Date(), DateUtil.fmt);
                mHybridFragment.getWebView().loadUrl("javascript:IdleAPI.Comment.add(" + JSON.toJSONString(commentInfo) + ")");
            }
        }

        @Override
        public void onBuy() {
            //底部Bar的[购买]事件
            FishLogin.login(new FishLoginCallBack(ItemDetailActivity.this) {

                @Override
                public void onSuccess() {
                    // toBuy runs first; setBottomBarOperation then redraws the bar because the
                    // user is now logged in and may be the seller.
                    toBuy();
                    setBottomBarOperation();

                }

                @Override
                public void onFailed(LoginAction loginAction) {
                    super.onFailed(loginAction);
                    Toast.showText(ItemDetailActivity.this, "亲,需要登录后才能进行此操作!");
                }
            });
        }
    };

    //依据本人与否的不同状态 切换底部Bar中的视图位置
    private void setBottomBarOperation() {
        //評論與訂閱處理
        boolean isMine = false;
        // The double negation reduces to: logged in and the seller id, as text, equals the login
        // id. Example: seller 42 with login id "42" gives true; a logged-out user gives false.
        if (!(!UserLoginInfo.getInstance().isLogin() || !String.valueOf(mItemDetailModel.getItemDetailDO().userId).equals(UserLoginInfo.getInstance().getUserId()))) {
            isMine = true;
        }
        bottomOperationBar.myBody(isMine);
        //標題處理
        setReportVisible(isMine);
    }

    //底部Bar中[购买]时的逻辑
    private void toBuy() {
        // A chat switch value of "1" sends the buyer to order building, refusing the seller's own
        // item with a toast; any other value opens a chat with the seller about this item instead.
        if (mItemDetailModel.getItemDetailDO() != null) {
            ItemDetailDO itemDetailDO = mItemDetailModel.getItemDetailDO();
            String disableChat = IGetConfigService.FishResponse.getInstance().getDisableChat();
            if ("1".equals(disableChat)) {// 开关
                String userid = String.valueOf(itemDetailDO.userId);
                if (userid.equals(UserLoginInfo.getInstance().getUserId())) {
                    android.widget.Toast.makeText(this, "不能购买自己的商品", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, BuildOrderActivity.class);
                intent.putExtra("itemTitle", itemDetailDO.title);
                intent.putExtra("itemPrice", itemDetailDO.price);
                intent.putExtra("oldPrice", itemDetailDO.originalPrice);
                intent.putExtra("id", itemDetailDO.id);
                intent.putExtra("city", itemDetailDO.city);
                intent.putExtra("picUrl", itemDetailDO.picUrl);
                intent.putExtra("offline", itemDetailDO.offline);
                intent.putExtra("postPrice", itemDetailDO.postPrice);
                String area = StringUtil.getAddressFromItemInfo(itemDetailDO);
                intent.putExtra("area", area);
                intent.putExtra("canBuy", itemDetailDO.canBuy);
                intent.putExtra("templateId", itemDetailDO.templateId);
                startActivity(intent);
            } else {

                // The item id must be numeric text, since Long.parseLong throws otherwise.
                MessageSubject messageSubject = MessageSubject.createSendMessageSubject(MessageType.CHAT,
                        UserLoginInfo.getInstance().getUserIdByLong(),
                        mItemDetailModel.getItemDetailDO().userId,
                        Long.parseLong(itemDetailDO.id));
                messageSubject.setPeerUserNick(itemDetailDO.userNick);
                startActivity(ChatActivity.createIntent(this, messageSubject));
            }
        }
    }

    //底部Bar中[编辑]时的逻辑
    private void editPostItem() {
        TBS.Adv.ctrlClicked(CT.Button, "EditDetail");
        // Editing needs loaded data; before that, the click is only counted in analytics.
        if (mItemDetailModel.getItemDetailDO() != null) {
            PostController.startActivity(this, mItemDetailModel.getItemDetailDO().id);
        }
    }

    //底部Bar中[分享]时的逻辑
    private void doShare() {
        ItemDetailDO mItemInfo = mItemDetailModel.getItemDetailDO();
        // Sharing needs at least one image, and the first becomes the share image; the seller gets
        // a different share title from other users.
        if (mItemInfo != null && mItemInfo.imageUrls != null && mItemInfo.imageUrls.size() > 0) {
            String title = "这个宝贝不错吧?";
            String userId = String.valueOf(mItemInfo.userId);
            if (null != userId && UserLoginInfo.getInstance().isLogin() && StringUtil.isEqual(userId, UserLoginInfo.getInstance().getUserId())) {
                title = "亲, 来看看我的宝贝吧!";
            }
            ShareParam shareParam = new ShareParam();
            shareParam.setImageUrl(mItemInfo.imageUrls.get(0));
            shareParam.setText(mItemInfo.commonShareContent);
            shareParam.setUrl(mItemInfo.wxurl);
            shareParam.setTitle(title);

            ShareUtils.doShare(this, shareParam);
        }
    }

    public boolean isFromItemDetailRecommend() {
        //是否从详情推荐页进入
        return mIsFromItemDetailRecommend;
    }

    /**从详情推荐页进入时不做页面类型过滤*/
    @Override
    public boolean isPageTypeFilter() {
        // Pages entered from the detail recommendation skip page-type filtering; all others keep
        // it.
        return !mIsFromItemDetailRecommend;
    }



    /* -------------------------------外部调用入口--------*/

    //需要请求结果
    public static void startActivityForResult(Context context, ItemParams itemParams) {
        // The context must be an Activity because of the cast below; the request code is 0, and
        // the extras use the keys getIntentData reads.
        final Intent intent = new Intent(context, ItemDetailActivity.class);
        intent.putExtra("itemId", itemParams.getItemId());
        intent.putExtra("scrollToComment", itemParams.isScrollToComment());
        intent.putExtra("withAwards", itemParams.getWithAwards());
        intent.putExtra("fishpondTopic", itemParams.getFishpondTopic());
        intent.putExtra("isSnapShot", itemParams.isSnapshot());
        intent.putExtra("showKeyboard", itemParams.isShowKeyboard());
        intent.putExtra("isManager", itemParams.isManager());
        intent.putExtra("isTop", itemParams.isTop());
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * Same extras as startActivityForResult, but any Context works and no result is delivered
     * back.
     */
    public static void startActivity(Context context, ItemParams itemParams) {
        Intent intent = new Intent(context, ItemDetailActivity.class);
        intent.putExtra("itemId", itemParams.getItemId());
        intent.putExtra("scrollToComment", itemParams.isScrollToComment());
        intent.putExtra("withAwards", itemParams.getWithAwards());
        intent.putExtra("fishpondTopic", itemParams.getFishpondTopic());
        intent.putExtra("isSnapShot", itemParams.isSnapshot());
        intent.putExtra("showKeyboard", itemParams.isShowKeyboard());
        intent.putExtra("isManager", itemParams.isManager());
        intent.putExtra("isTop", itemParams.isTop());
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String itemId) {
        // Builds default parameters from the item id alone.
        startActivity(context, new ItemParams.ItemParamsBuilder(itemId).build());
    }

    @Override
    public void onDestroy() {
        // Observers are removed so the notification center stops calling into a destroyed
        // activity.
        super.onDestroy();
        if (mReplyObserver != null) {
            mReplyObserver.removeSelf();
        }
        if (mDeleteObserver != null) {
            mDeleteObserver.removeSelf();
        }
    }
    //Model层对象对外暴露
    public ItemDetailModel getItemDetailModel() {
        // Returns the same model the fragment was given, so callers see the data as it is loaded.
        return mItemDetailModel;
    }

    public String getItemId(){
        return mItemId;
    }

}
