/*
 * Shows one listed item's detail page: it reads ItemParams from an intent extra or a scheme URI,
 * builds a detail model and a comment model from them, and fills the list header, the collapsing
 * head view, the list adapter and the bottom bar. Control runs in a fixed chain: initView must
 * come first, then loadDetailData; only a successful detail load builds the title menu and
 * requests comments, and only when comments run out are recommendations fetched. The adapter's
 * item list is shared state that several callbacks edit in place, keeping a single PRICE row at
 * its end and an optional PRAISE row just before it. Menu actions, comment actions and bottom-bar
 * actions go through login, call the models, and report top, shield or delete back to the caller
 * with result codes.
 */
package com.taobao.fleamarket.detail.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.taobao.android.gemini.Variable;
import com.taobao.android.loginbusiness.LoginAction;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.mission.MissionDialogActivity;
import com.taobao.fleamarket.annotation.AnnotationUtil;
import com.taobao.fleamarket.annotation.function.pagetype.PageTypeStatistics;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.Mission;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.datamanage.IGetConfigService;
import com.taobao.fleamarket.datamanage.mission.MissionManager;
import com.taobao.fleamarket.detail.CommentModel;
import com.taobao.fleamarket.detail.ItemDetailModel;
import com.taobao.fleamarket.detail.bean.BidSum;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.detail.bean.ItemViewType;
import com.taobao.fleamarket.detail.service.CommentResponseParameter;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.view.BottomOperationBar;
import com.taobao.fleamarket.detail.view.ItemDetailHeadUnfoldingView;
import com.taobao.fleamarket.detail.view.ItemDetailHeadView;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.message.activity.ChatActivity;
import com.taobao.fleamarket.poplayer.PoplayerUtils;
import com.taobao.fleamarket.post.util.PostController;
import com.taobao.fleamarket.setting.FeedbackDialogActivity;
import com.taobao.fleamarket.share.ShareParam;
import com.taobao.fleamarket.share.ShareSDK;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.ju.track.util.JsonUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.jaltefen.message.bean.MessageSubject;
import com.jaltefen.message.bean.type.MessageType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 宝贝详情页
 */
@PageName("ItemDetail")
@PageType("feeds")
@XContentView(R.layout.detail_main)
public class ItemDetailActivity extends BaseFragmentActivity {

    /**
     * Extra key shared by the static start helpers, which put the serialized ItemParams under it,
     * and by onCreate, which reads it back.
     */
    private static final String ITEM_PARAMS = "ItemParams";
    /**
     * Remote switch with default 0; initFeedBack schedules the feedback dialog only when its value
     * is above 0.
     */
    private static Variable<Integer> fmMarketRate =  Variable.defineSwitch("fmMarketRate",0);
    @XView(R.id.list_view)
    private FishListView mListView;
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView mPullRefreshView;
    @XView(R.id.bottom_bar_detail)
    private BottomOperationBar bottomOperationBar;
    @XView(R.id.state_view)
    private CommonPageStateView mPageStateView;//页面三种状态 loading 错误 正常
    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;//顶部标题栏

    @XView(R.id.head_unfolding_view)
    private ItemDetailHeadUnfoldingView mheadUnfoldingView;

    private ItemDetailModel mItemDetailModel;//Core核心数据对象
    public static boolean isPraiseExist = false;
    private long TotalPrice;
    /**
     * Built in initView and added as the list header; its getTop() is what the scroll listener
     * uses to decide when to collapse mheadUnfoldingView.
     */
    private ItemDetailHeadView itemDetailHeadView;
    /**
     * Filled by parseSchemeIntent for URI launches, then replaced in onCreate when the ITEM_PARAMS
     * extra is present. Its showKeyboard and scrollToComment flags are one-shot: each is cleared
     * the first time it is acted on, so reloads do not repeat the action.
     */
    private ItemParams mItemParams;//解析intent中的信息
    private CommentModel mCommentModel;//Core核心数据对象

    /**
     * Its item list holds detail rows, comment rows, recommendation rows, at most one PRICE row
     * and at most one PRAISE row; callbacks below change the list directly and then call
     * notifyDataSetChanged.
     */
    private ItemDetailAdapter itemDetailAdapter = new ItemDetailAdapter();

    /**
     * Entries are plain display strings in a fixed order: SHARING first, then for pool admins
     * TOPIC, TOP or TOP_CANCEL at index 2, SHIELD, and maybe REPORT. topItem rewrites index 2 and
     * relies on that order.
     */
    private ArrayList<String> mMenuItem = new ArrayList<String>();//标题栏弹出项
    /**
     * Keeps initMenu from appending the same entries again when loadDetailData runs a second time
     * through the page-state refresh action.
     */
    private boolean mHasInitMenu = false;//是否初始化过标题栏菜单,如果已经初始化过,不许要再初始化
    /**
     * Set in onCreate when the source track is "Page_xyItemDetail"; isPageTypeFilter returns false
     * while it is true.
     */
    private boolean mIsFromItemDetailRecommend; // 是否来自ItemDetail推荐

    @Override
    public void parseSchemeIntent(Intent intent) {
        // The item id is taken from the first non-empty of: query parameter "itemId", the last
        // path segment, query parameter "id", and the whole raw query. For example, a URI with no
        // path segments and the query "id=123" falls through to the third choice and yields "123".
        String itemId = intent.getData().getQueryParameter("itemId");
        if (StringUtil.isEmptyOrNullStr(itemId)) {
            itemId = intent.getData().getLastPathSegment();
            if (StringUtil.isEmptyOrNullStr(itemId)) {
                itemId = intent.getData().getQueryParameter("id");
            }
            if (StringUtil.isEmptyOrNullStr(itemId)){
                itemId = intent.getData().getQuery();
            }
        }

        try {
            // The whole query is URL-decoded as UTF-8 and mapped onto ItemParams fields by
            // htmlParamToObject; any exception is printed and swallowed, which leaves mItemParams
            // as it was.
            String param = intent.getData().getEncodedQuery();
            if(param != null){
                param = URLDecoder.decode(param, "utf-8");
                if(!StringUtil.isEmptyOrNullStr(param)){
                    mItemParams = (ItemParams) StringUtil.htmlParamToObject(param, ItemParams.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The id found above overrides any itemId that came from the parsed query; if none was
        // found and parsing failed, mItemParams stays null and onCreate finishes the page.
        if (!StringUtil.isEmptyOrNullStr(itemId)) {
            if(mItemParams == null){
                mItemParams = new ItemParams();
            }
            mItemParams.setItemId(itemId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added to the window, so this comes
        // ahead of view injection.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不要标题栏
        AnnotationUtil.enterAnnotation(this);
        XUtil.injectActivity(this);//X框架
        // An ITEM_PARAMS extra takes precedence over whatever parseSchemeIntent produced from the
        // URI.
        ItemParams itemParams = (ItemParams) IntentUtils.getSerializable(getIntent(), ITEM_PARAMS);
        if(itemParams != null) {
            mItemParams = itemParams;
        }

        // Without an item id the page shows a toast and finishes: no models are built and the
        // network receiver is not registered, which is why onDestroy guards its unregister call.
        if (mItemParams == null || StringUtil.isEmptyOrNullStr(mItemParams.getItemId())) {
            Toast.showText(this, "打开宝贝详情页面,参数错误!");
            finish();
        }else {
            if ("Page_xyItemDetail".equals(mItemParams.getSourceTrack())) {
                mIsFromItemDetailRecommend = true;
            }
            //添加统计参数
            Map<String, String> trackParams = mItemParams.getTrackParams();
            // The params may carry no track map, so a new one is created; "item_id" is always set
            // from the item id before the JSON extras are merged.
            if (trackParams == null) {
                trackParams = new HashMap<String, String>();
            }
            trackParams.put("item_id", mItemParams.getItemId());
            // JSON track parameters are merged over the map with putAll, so a key such as
            // "item_id" inside the JSON replaces the value set above; parse failures are ignored.
            if (!StringUtil.isEmptyOrNullStr(mItemParams.getTrackParamsJson())) {
                try {
                    Map<String, String> tpj = JsonUtil.jsonToMap(mItemParams.getTrackParamsJson());
                    trackParams.putAll(tpj);
                } catch (Throwable e) {

                }
            }
            TBSUtil.updatePageProperties(this, trackParams);

            // Both models are built from the same params, and the comment model is handed the
            // detail model so it can read item data when it makes its own requests.
            mItemDetailModel = ItemDetailModel.builder(mItemParams);
            mCommentModel = CommentModel.builder(mItemParams);
            mCommentModel.setItemDetailDO(mItemDetailModel);
            // loadDetailData's success callback uses itemDetailHeadView, the adapter wiring and
            // the bottom bar listener, all of which initView prepares.
            initView();// 初始化视图
            loadDetailData();// 需要先初始化视图,再加载数据
            tbsAlgorithm();

            // The receiver is registered only on this success path and is unregistered in
            // onDestroy.
            IntentFilter mFilter=new IntentFilter();
            mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(myNetReceiver, mFilter);
        }
    }

    /**
     * 获取宝贝详情数据
     */
    private void loadDetailData() {
        // Shows the loading state on every call, including the retry from the page-state view's
        // refresh action.
        mPageStateView.setPageLoading();
        mItemDetailModel.requestDetailData(this, new RequestCallBack() {

            @Override
            public void onSuccess() {
                // A reply that reports success but has no ItemDetailDO is treated as a failure and
                // routed to onFail with a fixed message.
                if (mItemDetailModel != null && mItemDetailModel.getItemDetailDO() != null) {

                    // initMenu comes first so the title menu exists once data is known; it returns
                    // at once on later reloads because of mHasInitMenu.
                    initMenu();
                    fillBottomBar();
                    itemDetailHeadView.setVisibility(View.VISIBLE);
                    itemDetailHeadView.setItemDetailModel(mItemDetailModel);
                    mheadUnfoldingView.setData(mItemDetailModel);
                    ItemDetailAdapterUtils.setAdapterItemData(itemDetailAdapter, mItemDetailModel.getItemDetailDO());
                    mPageStateView.setPageCorrect();

                    // The flag is cleared before the comment box opens, so a refresh of the detail
                    // does not open the keyboard again.
                    if (mItemParams != null && mItemParams.isShowKeyboard()) {
                        mItemParams.setShowKeyboard(false);
                        bottomOperationBar.openComment();
                    }
                    // Comments are requested only after the detail succeeds, always as a top
                    // refresh, because the comment callbacks write into adapter rows and the
                    // bottom bar filled above.
                    requestCommentData(true);
                } else {
                    onFail("获取宝贝详情失败!");
                }
            }

            @Override
            public void onFail(String msg) {
                // The state view may be gone if the reply arrives late, hence the null check
                // before showing the error.
                if (mPageStateView != null) {
                    mPageStateView.setPageError(msg);
                }
            }
        });
    }

    /**
     * 请求评论数据
     */
    private void requestCommentData(boolean isTop) {
        // Snapshot pages never load comments. isTop picks CommentModel.TOP_REFRESH; otherwise 0 is
        // passed, which onNextPage uses to ask for the next page.
        if (mItemParams != null && !mItemParams.isSnapshot()) {
            mCommentModel.requestCommentData(this, isTop ? CommentModel.TOP_REFRESH : 0,
                                             new TopPriceRequestCallback() {

                                                 @Override
                                                 public void onSuccess() {
                                                     // Skips the update when the list view is no longer
                                                     // available by the time the reply arrives.
                                                     if(mListView!=null){
                                                         ItemDetailAdapterUtils.setAdapterCommentData(itemDetailAdapter, mCommentModel.getCommentList());
                                                         mListView.hasMore(mCommentModel.isHasNext());

                                                         // Recommendations are fetched only once the comment
                                                         // model reports no further page, so with several
                                                         // comment pages they arrive after the last page
                                                         // loads through onNextPage.
                                                         if (!mCommentModel.isHasNext()) {
                                                             requestRecommend();
                                                         }
                                                         bottomOperationBar.setItemDetailDO(mItemDetailModel.getItemDetailDO());

                                                         // One-shot scroll: the flag is cleared first, and
                                                         // the target position adds one to the adapter size
                                                         // to offset for the header view added in initView,
                                                         // so with 5 adapter rows it selects position 6.
                                                         if (mItemParams != null && mItemParams.isScrollToComment()) {
                                                             mItemParams.setScrollToComment(false);
                                                             if (itemDetailAdapter.getItemList() != null) {
                                                                 mListView.setSelection(itemDetailAdapter.getItemList()
                                                                                                                 .size() + 1);
                                                             }
                                                         }
                                                         // Tells the list that the paging request has
                                                         // finished so it can fire onNextPage again; the
                                                         // failure path does the same.
                                                         mListView.requestNextPageComplete();
                                                     }
                                                 }


                                                 @Override
                                                 public void onFail(String msg) {
                                                     // A failed comment request shows its message only
                                                     // when it has one; empty or null messages fail
                                                     // silently.
                                                     if (!StringUtil.isEmptyOrNullStr(msg)) {
                                                         Toast.showText(ItemDetailActivity.this, msg);
                                                     }

                                                     if (mListView != null) {
                                                         mListView.requestNextPageComplete();
                                                     }
                                                 }


                                                 @Override
                                                 public void onData(IItemSearchService.CommentData commentsData) {

                                                     // Bid totals always update the header, the
                                                     // collapsing head and the bottom bar's price limit,
                                                     // but a PRICE row is added only when bidTotal is
                                                     // non-zero; a zero total leaves any existing PRICE
                                                     // row untouched here.
                                                     if (commentsData.bidSum != null) {
                                                         itemDetailHeadView.setTotalCount(commentsData.bidSum);
                                                         mheadUnfoldingView.setTotalCount(commentsData.bidSum);
                                                         BidSum bidSum = commentsData.bidSum;
                                                         bottomOperationBar.PriceLimit(commentsData);
                                                         bidSum = bidSum.bidTotal == 0 ? null : bidSum;
                                                         if (bidSum != null) {
                                                             ItemDetailBean highest = new ItemDetailBean();
                                                             highest.viewType = ItemViewType.PRICE;
                                                             highest.itemBean = commentsData.bidSum;
                                                             // Removes the first old PRICE row; the break right
                                                             // after remove stops the for-each before its
                                                             // iterator would step over the changed list.
                                                             for (ItemDetailBean item : itemDetailAdapter.getItemList()) {
                                                                 if (item.viewType == ItemViewType.PRICE) {
                                                                     itemDetailAdapter.getItemList()
                                                                                      .remove(item);
                                                                     break;
                                                                 }
                                                             }
                                                             // Adding at size() appends, so the PRICE row always
                                                             // ends up last; onLike relies on this when it
                                                             // inserts the PRAISE row at size() - 1.
                                                             itemDetailAdapter.getItemList()
                                                                              .add(itemDetailAdapter.getItemList()
                                                                                                  .size(), highest);
                                                             itemDetailAdapter.notifyDataSetChanged();
                                                         }
                                                     }
                                                 }

                                             });
        }
    }

    /**
     * 请求推荐数据
     */
    private void requestRecommend() {
        // Runs only when the detail data asks for recommendations via needRecommand; a failed
        // request is ignored and the list keeps what it has.
        if(mItemDetailModel.getItemDetailDO() != null && mItemDetailModel.getItemDetailDO().needRecommand){
            mItemDetailModel.recommend(this, new RequestCallBack() {
                @Override
                public void onSuccess() {
                    ItemDetailAdapterUtils.setAdapterReCommendData(itemDetailAdapter, mItemDetailModel.getRecommendList());
                }

                @Override
                public void onFail(String msg) {
                }
            });
        }
    }

    /**
     * 主模块数据加载完成,填充底部bar,判断是否要显示留言引导
     */
    private void fillBottomBar() {
        // Snapshots hide the bar again here as well as in initView; otherwise the bar gets the
        // freshly loaded ItemDetailDO.
        if (mItemParams != null && mItemParams.isSnapshot()) {
            bottomOperationBar.setVisibility(View.GONE);
        } else {
            ItemDetailDO itemDetailDO = mItemDetailModel.getItemDetailDO();
            bottomOperationBar.setItemDetailDO(itemDetailDO);
            // The price guide appears only for buyable items and only while the "price" key is
            // absent from the "item_price_guide" preferences, and showPriceEntryGuide writes that
            // key, so it appears once per app data.
            if (itemDetailDO.canBuy && isTheFirstTimeChat()) {
                showPriceEntryGuide();
            }
        }
    }

    /**
     * 初始化交互View
     */
    private void initView() {
        // Title bar setup must come before initMenu, since it installs mMenuItemClick, which the
        // menu dialog in onBarMoreClick uses.
        initTitleBar();
        initFeedBack();
        // The refresh action reruns the full detail load; the menu is not rebuilt because of
        // mHasInitMenu.
        mPageStateView.setActionExecutor(new CommonPageStateView.ActionExecutor() {
            @Override
            public void onActionRefresh() {
                loadDetailData();// 重新请求加载宝贝详情数据
            }
        });
        // Hides the bottom bar before any data arrives, so snapshot pages never show it even
        // briefly.
        if(mItemParams!=null&&mItemParams.isSnapshot()){
            bottomOperationBar.setVisibility(View.GONE);
        }
        bottomOperationBar.setOnActionListener(onActionListener);
        mListView.setAdapter(itemDetailAdapter);
        // The header view is created here, not in onCreate, because the detail callback needs it
        // to exist before it sets its model.
        itemDetailHeadView = new ItemDetailHeadView(this);
        mListView.addHeaderView(itemDetailHeadView);
        mListView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onScrollTooLong(boolean arg0) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Collapsing-head logic: once the real header's top is back at 0 the collapsing
                // head hides; while it is GONE and the first visible position is past 0 it slides
                // in from the top; otherwise show() is called on every scroll event.
                if (itemDetailHeadView != null) {
                    // 头部完全可见时收起折叠头
                    if (itemDetailHeadView != null && itemDetailHeadView.getTop() == 0) {
                        mheadUnfoldingView.hide();
                    }

                    if (mheadUnfoldingView.getVisibility() == View.GONE) {
                        if (firstVisibleItem > 0) {
                            Animation an = AnimationUtils.loadAnimation
                                    (ItemDetailActivity.this, R.anim.slide_in_from_top);
                            mheadUnfoldingView.setVisibility(View.VISIBLE);
                            mheadUnfoldingView.startAnimation(an);
                        }
                    } else {
                        mheadUnfoldingView.show();
                    }
                }
            }

            @Override
            public void onNextPage() {
                // Further comment pages are requested only while the comment model reports a next
                // page; requestCommentData(false) passes 0 as the mode.
                if (mCommentModel.isHasNext()) {
                    requestCommentData(false);
                }
            }

            @Override
            public void onListScrollStopped() {

            }
        });
    }

    // 是否是首次发起会话
    private boolean isTheFirstTimeChat(){
        // Only the presence of the "price" key matters, not its value; showPriceEntryGuide stores
        // 1 under it.
        SharedPreferences preferences = getSharedPreferences("item_price_guide", Context.MODE_PRIVATE);
        return !preferences.contains("price");
    }

    // 出价引导气泡
    private PopupWindow mPriceEntryGuide;
    private void showPriceEntryGuide() {
        initPriceEntryGuide();
        // Anchored at bottom-left with a y offset equal to the bar height, so the bubble sits just
        // above the bottom bar.
        mPriceEntryGuide.showAtLocation(bottomOperationBar, Gravity.BOTTOM | Gravity.LEFT, 0, bottomOperationBar.getHeight());
        SharedPreferences preferences = getSharedPreferences("item_price_guide", Context.MODE_PRIVATE);
        // The key is written as soon as the bubble is shown, so closing it or leaving the page
        // still counts as seen; apply() saves asynchronously.
        preferences.edit().putInt("price", 1).apply();
    }
    // 初始化出价引导气泡
    private void initPriceEntryGuide() {
        // Built lazily, once, and then reused; its size is 220 by 120 dp converted to pixels.
        if (mPriceEntryGuide == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.detail_price_item_guide, null);
            mPriceEntryGuide = new PopupWindow(contentView, DensityUtil.dip2px(this, 220), DensityUtil.dip2px(this, 120));
            mPriceEntryGuide.setTouchable(true);
            // Outside touches are enabled so the bubble can be dismissed by tapping around it, and
            // the close icon dismisses it explicitly.
            mPriceEntryGuide.setOutsideTouchable(true);
            mPriceEntryGuide.setAnimationStyle(R.style.BottomSlideInFadeOut);

            View image = contentView.findViewById(R.id.close_icon);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPriceEntryGuide.dismiss();
                }
            });
        }
    }

    // 关闭出价引导气泡
    private void dissmissPriceEntryGuide() {
        // Safe to call before the bubble has ever been built or after it has been closed; both
        // checks guard that.
        if (mPriceEntryGuide != null && mPriceEntryGuide.isShowing()) {
            mPriceEntryGuide.dismiss();
        }
    }

    // 加上判断去控制marketrate
    private void initFeedBack() {
        // Two gates must both pass: the remote switch above 0 and the app setting's
        // needFeedBack(); then the dialog opens after a 3 second delay.
        if(fmMarketRate.getValue() > 0){
            if(ApplicationUtil.getFishApplicationInfo().getSettingDO().needFeedBack()){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed task checks isFinishing so the feedback dialog is not
                        // started after the user has left this page.
                        if (!isFinishing()) {
                            FeedbackDialogActivity.startActivity(ItemDetailActivity.this);
                        }
                    }
                },3 * 1000);
            }
        }
    }

    /**
     * 初始化顶部标题栏
     */
    private void initTitleBar() {
        mTitleBar.setBarClickInterface(this);
        // On a snapshot only the title changes and mMenuItemClick stays null; initMenu also
        // returns early for snapshots, so no menu entries exist.
        if (mItemParams!=null&&mItemParams.isSnapshot()) {
            mTitleBar.setTitle("宝贝快照");
        } else {
            mMenuItemClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Entries are matched with contains, not equals, so TOP_CANCEL ("取消置顶"), which
                    // contains TOP ("置顶"), also runs topItem and toggles the state either way.
                    // TOPIC is tested outside the else-if chain; its text contains none of the
                    // other labels, so it triggers only addIntoTopic.
                    if (which < mMenuItem.size()) {
                        String item = mMenuItem.get(which);
                        if (!StringUtil.isEmptyOrNullStr(item)) {
                            if (item.contains(Message.TOPIC)) {
                                if (mItemDetailModel != null && mItemDetailModel.getItemDetailDO() != null) {
                                    mItemDetailModel.addIntoTopic(ItemDetailActivity.this, mItemDetailModel.getItemDetailDO());
                                }
                            }
                            if (item.contains(Message.TOP)) {
                                topItem();
                            } else if (item.contains(Message.SHIELD)) {
                                shieldItem();
                            } else if (item.contains(Message.REPORT)) {
                                gotoItemReport();
                            } else if (item.contains(Message.SHARING)) {
                                doShare();
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * 初始化弹出菜单
     */
    private void initMenu() {
        // No menu for snapshots; for other items it is built once from the first successful detail
        // load.
        if (mItemParams!=null && mItemParams.isSnapshot()) {
            return;
        }
        if (mHasInitMenu) {
            return;
        }

        mHasInitMenu = true;

        // Enables the title bar's more button; the entries themselves are read from mMenuItem when
        // the dialog pops.
        mTitleBar.setRightMoreEnable();
        mMenuItem.add(Message.SHARING);

        // Pool admins get topic, top or cancel-top, and shield entries; every user gets sharing,
        // and report only on items that are not their own.
        if (mItemDetailModel.getItemDetailDO() != null && mItemDetailModel.getItemDetailDO().isFishPoolAdmin) {

            mMenuItem.add(Message.TOPIC);

            // Compares the string form of fishpoolTopitem with "99", which puts the cancel entry
            // at index 2; any other value puts the plain top entry there.
            if ("99".equals(String.valueOf(mItemDetailModel.getItemDetailDO().fishpoolTopitem))) {
                mMenuItem.add(Message.TOP_CANCEL);
            } else {
                mMenuItem.add(Message.TOP);
            }

            mMenuItem.add(Message.SHIELD);

            if (!mItemDetailModel.isMyItem()) {
                mMenuItem.add(Message.REPORT);
            }
        } else {
            if (!mItemDetailModel.isMyItem()) { // 不是我发布的宝贝加入举报
                mMenuItem.add(Message.REPORT);
            }
        }
    }

    /**
     * 屏蔽操作
     */
    private void shieldItem() {
        mItemDetailModel.shieldItem(this, new RequestCallBack() {

            @Override
            public void onSuccess() {
                // Records result code 258 with the item id for the calling list; like every
                // setResult here, it takes effect only when the activity finishes, and a later
                // call replaces it.
                setScreenResult(mItemParams.getItemId());
                Toast.showText(ItemDetailActivity.this, "屏蔽成功");
            }

            @Override
            public void onFail(String msg) {
                msg = StringUtil.isEmptyOrNullStr(msg) ? "操作失败" : msg;
                Toast.showText(ItemDetailActivity.this, msg);
            }
        });
    }

    /**
     * 置顶操作
     */
    private void topItem() {
        mItemDetailModel.topItem(this, new RequestCallBack() {

            @Override
            public void onSuccess() {

                // On success the local isTop flag is flipped and the entry at index 2 (after
                // SHARING and TOPIC in the admin layout) is swapped between TOP and TOP_CANCEL, so
                // the next menu shows the opposite action; the head view and caller result are
                // then refreshed.
                if (mMenuItem != null && mMenuItem.size() > 1) {
                    if (mItemDetailModel.isTop()) {
                        mItemDetailModel.setIsTop(false);
                        mMenuItem.set(2, Message.TOP);
                        Toast.showText(ItemDetailActivity.this, "取消置顶成功");
                    } else {
                        mItemDetailModel.setIsTop(true);
                        mMenuItem.set(2, Message.TOP_CANCEL);
                        Toast.showText(ItemDetailActivity.this, "置顶成功");
                    }
                    itemDetailHeadView.setItemDetailModel(mItemDetailModel);
                    setTopResult();
                }

            }

            @Override
            public void onFail(String msg) {
                if(StringUtil.isEmptyOrNullStr(msg)){
                    // With no server message the fallback text is chosen from the unchanged isTop
                    // flag, so an item that is currently topped reports a failed cancel.
                    if(mItemDetailModel.isTop()){
                        Toast.showText(ItemDetailActivity.this, "取消置顶失败");
                    }else{
                        Toast.showText(ItemDetailActivity.this, "置顶失败");
                    }
                }else{
                    Toast.showText(ItemDetailActivity.this, msg);
                }
            }
        });
    }

    /**
     * 通知列表页更新
     */
    private void setTopResult() {
        // Result code 257 carries the item id and the new isTop value; if the user then shields
        // the item, code 258 replaces it, since only the last setResult before finish is
        // delivered.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("itemId", mItemParams.getItemId());
        bundle.putBoolean("isTop", mItemDetailModel.isTop());
        intent.putExtras(bundle);
        setResult(257, intent);
    }

    /**
     * 通知列表页屏蔽
     */
    private void setScreenResult(String itemId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("itemId", itemId);
        intent.putExtras(bundle);
        setResult(258, intent);
    }

    /**
     * 通知列表页删除某条数据
     */
    public void setDeleteResult(String itemId) {
        // Result code 259 with the item id; public so other classes can report a deletion the same
        // way.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("itemId", itemId);
        intent.putExtras(bundle);
        setResult(259, intent);
    }

    /**
     * 跳转到举报页面
     */
    private void gotoItemReport() {
        // The report page opens only after login succeeds; the item id is appended to the report
        // address as its query parameter.
        FishLogin.login(new FishLoginCallBack(this) {
            @Override
            public void onSuccess() {
                String url = "https://www.taobao.com/market/2/report.php?itemid="+mItemParams.getItemId();
                String title = "举报";
                WebHybridLauncher.startWithTitle(ItemDetailActivity.this,url,title);
            }
        });
    }

    /**
     * 发布失败的draft,去解决
     */
    private void draftResolve() {
        // A resolved draft is announced with the same ITEM_DELETE notification as a deletion, but
        // the page stays open.
        mItemDetailModel.draftResolve(this, new RequestCallBack() {
            @Override
            public void onSuccess() {
                Toast.showText(ItemDetailActivity.this, "解决了");
                sendDeleteNotify();
            }

            @Override
            public void onFail(String msg) {
                Toast.showText(ItemDetailActivity.this, msg);
            }
        });
    }

    /**
     * tbs统计
     */
    private void tbsAlgorithm() {
        // userId is added only for a logged-in user with a non-empty id; happen_time is the
        // current time in milliseconds. Any throwable is printed and dropped so statistics cannot
        // break page creation.
        try {
            HashMap<String, String> properties = new HashMap<String, String>();
            if (!StringUtil.isEmptyOrNullStr(UserLoginInfo.getInstance().getUserId())) {
                properties.put("userId", "" + UserLoginInfo.getInstance().getUserId());
            }
            properties.put("itemId", "" + mItemParams.getItemId());
            properties.put("happen_time", "" + System.currentTimeMillis());
            TBSUtil.commitEvent(Event.item_detail_statistics, properties);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 宝贝删除之后发出推送
     */
    private void sendDeleteNotify(){
        // Posts an ITEM_DELETE notification whose userInfo maps "item_id" to this item's id; the
        // body is always null and setBody ignores its argument.
        NotificationCenter.defaultCenter().post(new PersonNotification(Message.ITEM_DELETE) {
            @NotNull
            @Override
            public Map<Object, Object> userInfo() {
                Map<Object,Object> map = new HashMap<>();
                map.put(Message.ITEM_ID,mItemParams.getItemId());
                return map;
            }
            @Override
            public Object body() {
                return null;
            }
            @Override
            public void setBody(Object obj) {

            }
        });
    }

    /**
     * 删除宝贝确认对话框
     */
    private void delItemDialog() {
        // Deletes straight away with no confirmation step. setDeleteResult runs before finish so
        // the caller gets code 259, and finish does not end this callback, so the notification
        // still posts.
        mItemDetailModel.delItem(this, new RequestCallBack() {

            @Override
            public void onSuccess() {
                Toast.showText(ItemDetailActivity.this, "删除宝贝成功!");
                setDeleteResult(mItemParams.getItemId());
                finish();// 删除成功就关闭详情页面.
                sendDeleteNotify();
            }

            @Override
            public void onFail(String msg) {
                Toast.showText(ItemDetailActivity.this, "删除宝贝失败!");
            }
        });
    }

    /**
     * 立即购买,跳转到订单页或聊天页
     */
    private void toBuy() {
        ItemDetailDO itemDetailDO = mItemDetailModel.getItemDetailDO();
        if (itemDetailDO != null) {
            //订单功能是否可用,当关闭订单功能的时候,直接将进入聊天页面
            String lifeSwitch = IGetConfigService.FishResponse.getInstance().getDisableChat();
            // A config value of "1" sends the buyer to order building, unless the seller's user id
            // string equals the logged-in user's id; any other value opens a chat about the item
            // with the seller instead.
            if("1".equals(lifeSwitch)){
                if (String.valueOf(itemDetailDO.userId).equals(UserLoginInfo.getInstance().getUserId())) {
                    android.widget.Toast.makeText(this,"不能购买自己的商品",android.widget.Toast.LENGTH_SHORT).show();
                }else{
                    BuildOrderActivity.startActivity(this, itemDetailDO);
                }
            }else{
                // The chat subject links the current user's id, the seller's id and the item id
                // parsed as a Long, and carries the seller's nick for display.
                MessageSubject messageSubject = MessageSubject.createSendMessageSubject(MessageType.CHAT,
                        UserLoginInfo.getInstance().getUserIdByLong(), mItemDetailModel.getItemDetailDO().userId, Long.valueOf(itemDetailDO.id));
                messageSubject.setPeerUserNick(itemDetailDO.userNick);
                startActivity(ChatActivity.createIntent(this, messageSubject));
            }
        }
    }

    /**
     * 编辑宝贝
     */
    private void editPostItem() {
        // The click is logged even when there is no item data; the editor opens only when
        // ItemDetailDO is loaded.
        TBSUtil.ctrlClicked(this, "EditDetail");
        if (mItemDetailModel.getItemDetailDO() != null) {
            PostController.startActivity(this, mItemDetailModel.getItemDetailDO().id);
        }
    }

    /**
     * 分享
     */
    private void doShare() {
        ItemDetailDO itemDetailDO = mItemDetailModel.getItemDetailDO();
        // Sharing needs loaded data with at least one image; the first image, the item title, the
        // wxurl link, a fixed title and the pool id are passed to the share sheet.
        if(itemDetailDO!=null&&itemDetailDO.imageUrls!=null&&itemDetailDO.imageUrls.size()>0){

            String title = "发现一个便宜的闲置宝贝！戳进捡漏！";
            String userId = String.valueOf(itemDetailDO.userId);
            if (userId != null && UserLoginInfo.getInstance().isLogin()
                && StringUtil.isEqual(userId, UserLoginInfo.getInstance().getUserId())) {
            }

            ShareParam shareParam = new ShareParam();
            shareParam.setImageUrl(itemDetailDO.imageUrls.get(0));
            shareParam.setText(itemDetailDO.title);
            shareParam.setUrl(itemDetailDO.wxurl);
            shareParam.setTitle(title);
            shareParam.setFishPoolId(String.valueOf(itemDetailDO.fishpoolId));
            // 点击分享
            TBS.Adv.ctrlClicked(CT.Button, "Sharing");
            ShareSDK.getInstance(this, "detail", mItemDetailModel.getItemDetailDO().id, shareParam).show();
        }
    }

    /**
     * 弹出删除评论确认对话框
     */
    public void delCommentDialog(final Long commentId) {
        // A null id ends the call before any dialog is shown; the negative button does nothing
        // beyond the dialog's own dismissal.
        if (commentId == null) {
            return;
        }

        new AlertDialog.Builder(this).setTitle("删除评论").setMessage("确认删除该评论吗?").setNegativeButton("取消",
                                                                                                                                                                             new DialogInterface.OnClickListener() {
                                                                                                                                                                                 public void onClick(DialogInterface dialog, int whichButton) {

                                                                                                                                                                                 }
                                                                                                                                                                             }
        ).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TBSUtil.ctrlClicked(ItemDetailActivity.this, "DeleteComment");
                mCommentModel.deleteComment(ItemDetailActivity.this, commentId, new CommentRequestCallBack() {

                    @Override
                    public void onSuccess() {
                        // After a successful delete the comments reload from the top so the
                        // removed entry disappears and paging restarts.
                        requestCommentData(true);
                    }

                    @Override
                    public void onData(CommentResponseParameter.CommentResult deleteResult) {
                        // Unlike the comment callbacks, this one also clears the PRICE row when
                        // bidTotal reaches 0, since the last bid may have been deleted; a non-zero
                        // total replaces the row and appends it at the end again.
                        if (deleteResult.bidSum != null) {
                            itemDetailHeadView.setTotalCount(deleteResult.bidSum);
                            mheadUnfoldingView.setTotalCount(deleteResult.bidSum);
                            BidSum bidSum = deleteResult.bidSum;
                            bottomOperationBar.PriceLimit(deleteResult);
                            if (bidSum.bidTotal == 0) {//如果都删完了 则移除底价
                                for (ItemDetailBean item : itemDetailAdapter.getItemList()) {
                                    if (item.viewType == ItemViewType.PRICE) {
                                        itemDetailAdapter.getItemList()
                                                         .remove(item);
                                        break;
                                    }
                                }
                                itemDetailAdapter.notifyDataSetChanged();
                            } else {
                                ItemDetailBean highest = new ItemDetailBean();
                                highest.viewType = ItemViewType.PRICE;
                                highest.itemBean = bidSum;
                                for (ItemDetailBean item : itemDetailAdapter.getItemList()) {
                                    if (item.viewType == ItemViewType.PRICE) {
                                        itemDetailAdapter.getItemList()
                                                         .remove(item);
                                        break;
                                    }
                                }
                                itemDetailAdapter.getItemList()
                                                 .add(itemDetailAdapter.getItemList()
                                                                       .size(), highest);
                                itemDetailAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onFail(String msg) {
                        // Shows the server message when present, otherwise a fixed delete-failed
                        // text.
                        if (StringUtil.isEmptyOrNullStr(msg)) {
                            Toast.showText(ItemDetailActivity.this, "删除留言失败!");
                        } else {
                            Toast.showText(ItemDetailActivity.this, msg);
                        }
                    }
                });
            }
        }
        ).show();

    }

    /**
     * 回复评论
     */
    public void replyComment(Comment item) {
        // Both a comment and the bottom bar are required; the bar then switches its input to reply
        // to that comment.
        if (item != null && bottomOperationBar != null) {
            TBSUtil.ctrlClicked(this, "ReplyComment");
            bottomOperationBar.replyComment(item);
        }
    }

    /**
     * 评论长按
     */
    public void onCommentLongClick(Comment item) {
        if (item == null) {
            return;
        }

        ArrayList<String> operations = new ArrayList<String>();

        // A logged-in user whose id equals the comment's sellerId may delete; anyone whose id
        // differs from the comment's reporterId may report. So a user equal to both gets only
        // delete and cancel, and a user equal only to reporterId gets no options at all.
        if (UserLoginInfo.getInstance().isLogin()) {
            if (StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), String.valueOf(item.sellerId))) {
                operations.add("删除");
            }

            if (!StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), String.valueOf(item.reporterId))
                && !operations.contains("举报")) { // 自己的评论不出现举报

                operations.add("举报");
            }
        } else {//没有登陆的默认写一个举报
            if (!operations.contains("举报")) {
                operations.add("举报");
            }
        }

        // The dialog opens only when at least one real option exists; cancel is appended last so
        // it never stands alone.
        if (operations != null && operations.size() > 0) {
            operations.add("取消"); // 补充取消菜单
            final String[] items = operations.toArray(new String[operations.size()]);
            new AlertDialog.Builder(this).setItems(
                    items,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel has no branch in commentOperation, so picking it just closes
                            // the dialog.
                            if (which < items.length) {
                                commentOperation(items[which], item);
                            }

                            dialog.cancel();
                        }
                    }
            ).setCancelable(true).show();
        }
    }

    /**
     * 根据选择的操作执行不同的操作
     *
     * @param operate 选项卡
     */
    private void commentOperation(String operate, final Comment comment) {
        // The dialog's label text is the dispatch key; a comment without a commentId cannot be
        // deleted or reported, so the call returns.
        if (operate == null || comment == null || comment.commentId == null) {
            return;
        }

        // Both actions go through login first, and the callback then opens the delete confirmation
        // or sends the report.
        if (operate.equals("删除")) {
            FishLogin.login(new FishLoginCallBack(this) {
                @Override
                public void onSuccess() {
                    delCommentDialog(comment.commentId);
                }
            });
        } else if (operate.equals("举报")) {
            FishLogin.login(new FishLoginCallBack(this) {
                @Override
                public void onSuccess() {
                    reportComment(comment);
                }
            });
        }

    }

    /**
     * 举报评论
     */
    private void reportComment(final Comment item) {
        // The outcome is only shown as a toast; the comment list is not reloaded.
        TBSUtil.ctrlClicked(this, "CommentReport");
        mCommentModel.reportComment(ItemDetailActivity.this, item, new RequestCallBack() {
            @Override
            public void onSuccess() {
                Toast.showText(ItemDetailActivity.this, "举报成功");
            }

            @Override
            public void onFail(String msg) {
                if (StringUtil.isEmptyOrNullStr(msg)) {
                    Toast.showText(ItemDetailActivity.this, "举报失败");
                } else {
                    Toast.showText(ItemDetailActivity.this, msg);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 优惠图显示: the link's withAwards=1 shows the waiting award, as the older detail does
        Mission mission = MissionManager.getMissionManager().getMission(Mission.MissionType.AwardsMission);
        // Checked on every resume, not only the first one, so the mission dialog is started
        // whenever withAwards is "1" and the award mission exists.
        if (mItemParams != null && "1".equals(mItemParams.getWithAwards()) && mission != null) {
            startActivity(MissionDialogActivity.createIntent(this, mission));
        }
    }

    @Override
    public void onBarRightClick() {
        // The right bar button goes straight to the report page, behind the same login step as the
        // menu's report entry.
        TBSUtil.ctrlClicked(this, "DetailReport");
        gotoItemReport();
    }

    /**
     * Cached by the receiver on each connectivity change; nothing else here reads them.
     */
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Wi-Fi changes do nothing; a switch to ethernet or mobile, or the loss of any usable
            // network, notifies the adapter's video item listener when one is set.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if(netInfo != null && netInfo.isAvailable()) {
                    netInfo.getTypeName();
                    if(netInfo.getType()==ConnectivityManager.TYPE_WIFI) {
                    } else if(netInfo.getType()==ConnectivityManager.TYPE_ETHERNET) {
                        if(itemDetailAdapter!=null&&itemDetailAdapter.getVideoItemNetChangeListener()!=null){
                            itemDetailAdapter.getVideoItemNetChangeListener().netChange();
                        }
                    }else if(netInfo.getType()==ConnectivityManager.TYPE_MOBILE) {
                        if(itemDetailAdapter!=null&&itemDetailAdapter.getVideoItemNetChangeListener()!=null){
                            itemDetailAdapter.getVideoItemNetChangeListener().netChange();
                        }
                    }
                }else{
                    if(itemDetailAdapter!=null&&itemDetailAdapter.getVideoItemNetChangeListener()!=null){
                        itemDetailAdapter.getVideoItemNetChangeListener().netChange();
                    }
                }
            }
        }
    };

    @Override
    public boolean isPageTypeFilter() {
        // Returns false only when the page was opened from the item-detail recommendation source;
        // every other launch returns true.
        return !mIsFromItemDetailRecommend ? true : false;
    }




    /**
     * 菜单项与通知的常量
     */
    static class Message {
        /**
         * Menu labels shown to the user and matched with contains in the menu click listener;
         * REPORT uses the same text as the comment long-press option.
         */
        static final String TOPIC = "加入专题";

        static final String TOP = "置顶";

        static final String TOP_CANCEL = "取消置顶";

        static final String SHIELD = "屏蔽";

        static final String REPORT = "举报";

        static final String SHARING = "分享";// Sharing

        /**
         * Name and key of the notification posted after a delete or a resolved draft, mapping
         * item_id to the item id.
         */
        static final String ITEM_DELETE = "ITEM_DELETE";

        static final String ITEM_ID = "item_id";
    }

    private BottomOperationBar.OnActionListener onActionListener = new BottomOperationBar.OnActionListener() {

        @Override
        public void onManageItem() {
            ItemDetailDO itemDetailDO = mItemDetailModel.getItemDetailDO();
            // Drafts whose itemStatus is set and is not -2 get the three-option draft menu with
            // the resolve action; every other item, including such drafts without a status, gets
            // the two-option menu.
            if (itemDetailDO != null && ItemInfo.AuctionType.DRAFT.type.equals(itemDetailDO.auctionType)
                && itemDetailDO.itemStatus != null && itemDetailDO.itemStatus.intValue() != -2) {
                AlertDialogUtil.builderItemsSelect(ItemDetailActivity.this, "宝贝管理", R.array.draft_item_manager,
                                                   new AlertDialogUtil.OnClickListener() {
                                                       @Override
                                                       public void onClick(DialogInterface dialog, String title, int which) {
                                                           // The index follows the order of the array resource:
                                                           // 0 edit, 1 delete, 2 resolve; other indexes are
                                                           // ignored.
                                                           switch (which) {
                                                               case 0:// 编辑
                                                                   editPostItem();
                                                                   break;
                                                               case 1:// 删除
                                                                   delItemDialog();
                                                                   break;
                                                               case 2:// 去解决
                                                                   draftResolve();
                                                                   break;
                                                               default:
                                                                   break;
                                                           }
                                                       }
                                                   }
                );
            } else {
                AlertDialogUtil.builderItemsSelect(ItemDetailActivity.this, "宝贝管理", R.array.item_manager,
                                                   new AlertDialogUtil.OnClickListener() {
                                                       @Override
                                                       public void onClick(DialogInterface dialog, String title, int which) {
                                                           switch (which) {
                                                               case 0:// 编辑
                                                                   editPostItem();
                                                                   break;
                                                               case 1:// 删除
                                                                   delItemDialog();
                                                                   break;
                                                               default:
                                                                   break;
                                                           }
                                                       }
                                                   }
                );
            }
        }

        @Override
        public void onComment(Comment commentDO) {
            // 发评论
            dissmissPriceEntryGuide();
            if (commentDO != null) {
                mCommentModel.comment(ItemDetailActivity.this, commentDO, new CommentRequestCallBack() {
                    @Override
                    public void onSuccess() {
                        dissmissPriceEntryGuide();
                        if (mListView != null) {
                            if (itemDetailAdapter.getItemList() != null) {
                                // Jumps to the adapter size, near the end of the list, before
                                // reloading comments from the top, so the new comment area is on
                                // screen.
                                mListView.setSelection(itemDetailAdapter.getItemList()
                                                                        .size());
                            }
                            requestCommentData(true);
                            Toast.showText(ItemDetailActivity.this, "留言成功!");
                        }
                    }

                    @Override
                    public void onData(CommentResponseParameter.CommentResult commentResult) {
                        if (commentResult.bidSum != null) {
                            itemDetailHeadView.setTotalCount(commentResult.bidSum);
                            mheadUnfoldingView.setTotalCount(commentResult.bidSum);
                            BidSum bidSum = commentResult.bidSum;
                            bottomOperationBar.PriceLimit(commentResult);
                            // Same PRICE-row replacement as the comment request: a zero bidTotal
                            // becomes null and leaves the list unchanged, otherwise the old PRICE
                            // row is removed and the new one appended last.
                            bidSum = bidSum.bidTotal == 0 ? null : bidSum;
                            if (bidSum != null) {
                                ItemDetailBean highest = new ItemDetailBean();
                                highest.viewType = ItemViewType.PRICE;
                                highest.itemBean = bidSum;
                                for (ItemDetailBean item : itemDetailAdapter.getItemList()) {
                                    if (item.viewType == ItemViewType.PRICE) {
                                        itemDetailAdapter.getItemList()
                                                         .remove(item);
                                        break;
                                    }
                                }
                                itemDetailAdapter.getItemList()
                                                 .add(itemDetailAdapter.getItemList()
                                                                       .size(), highest);
                                itemDetailAdapter.notifyDataSetChanged();

                                // 我的出价是最高价时通知poplayer
                                if (UserLoginInfo.getInstance()
                                    .isMe(bidSum.topUserId + ""))
                                {
                                    // The broadcast fires only when the current user is the top
                                    // bidder, the bar's myPrice equals the top bid price, and this
                                    // comment itself carried a bid price.
                                    if (bottomOperationBar.myPrice != null && bidSum.topBidPrice != null && bottomOperationBar.myPrice.equals(bidSum.topBidPrice)) {
                                        if (commentDO.bidPrice != null) {
                                            PoplayerUtils.sendBroadcastToPoplayer(ItemDetailActivity.this, "poplayer://highestBid");
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // The message is shown as-is, with no fallback text for an empty message.
                        Toast.showText(ItemDetailActivity.this, msg);
                    }
                });
            }
        }

        @Override
        public void onBuy() {
            // 立即购买
            PageTypeStatistics.getInstance().statisticWithPageTypeArg(ItemDetailActivity.this,"feeds", "BuyNow");
            FishLogin.login(new FishLoginCallBack(ItemDetailActivity.this) {

                @Override
                public void onSuccess() {
                    toBuy();
                    dissmissPriceEntryGuide();
                }

                @Override
                public void onFailed(LoginAction action) {
                    // The parent's failure handling runs first, then a toast explains that login
                    // is required.
                    super.onFailed(action);
                    Toast.showText(ItemDetailActivity.this,"亲,需要登录后才能进行此操作!");
                }
            });
        }

        @Override
        public void onLike() {
            if (mItemDetailModel != null && mItemDetailModel.getItemDetailDO() != null) {
                // The statistic is picked from the favored state before the toggle: an
                // already-liked item logs CancelLike.
                if (mItemDetailModel.getItemDetailDO().favored) {
                    TBSUtil.ctrlClicked(ItemDetailActivity.this, "CancelLike");
                } else {
                    //Like的统计
                    PageTypeStatistics.getInstance().statisticWithPageTypeArg(ItemDetailActivity.this,"feeds", "Like");
                }

                mItemDetailModel.subscribe(ItemDetailActivity.this, new RequestCallBack() {
                    @Override
                    public void onSuccess() {
                        if (bottomOperationBar != null) {
                            // On success the bar redraws from the model, which reflects the new
                            // like state.
                            bottomOperationBar.fillView();
                        }
                        if (itemDetailAdapter != null && mItemDetailModel.getItemDetailDO() != null) {
                            try {
                                for (ItemDetailBean item : itemDetailAdapter.getItemList()) {
                                    // Any PRAISE row is removed first and then rebuilt, so at most
                                    // one exists; break ends the loop right after the removal.
                                    if (item.viewType == ItemViewType.PRAISE) {
                                        itemDetailAdapter.getItemList().remove(item);
                                        break;
                                    }
                                }

                                // 有人赞才去显示
                                if (mItemDetailModel.getItemDetailDO().favorNum > 0) {
                                    ItemDetailBean highest = new ItemDetailBean();
                                    highest.viewType = ItemViewType.PRAISE;
                                    highest.itemBean = mItemDetailModel.getItemDetailDO();
                                    boolean hasPrice = false;
                                    for (ItemDetailBean item : itemDetailAdapter.getItemList()) {
                                        if (item.viewType == ItemViewType.PRICE) {
                                            hasPrice = true;
                                            break;
                                        }
                                    }
                                    // Since the PRICE row is always appended last, the PRAISE row
                                    // goes just before it: with 10 rows ending in PRICE, PRAISE is
                                    // inserted at 9 and PRICE moves to 10. Without a PRICE row it
                                    // is appended.
                                    if (hasPrice) {
                                        itemDetailAdapter.getItemList().add(itemDetailAdapter.getItemList().size() - 1, highest);
                                    } else {
                                        itemDetailAdapter.getItemList().add(itemDetailAdapter.getItemList().size(), highest);
                                    }
                                }
                            } catch (Throwable e) {

                            }

                            // Called even if the list edits threw, so the view matches whatever
                            // state the list reached.
                            itemDetailAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        Toast.showText(ItemDetailActivity.this, msg);
                    }
                });
            }
        }

        @Override
        public void onShare() {
            // The keyboard is hidden first so the share sheet is not covered by the soft input.
            bottomOperationBar.hideSoftInput();
            doShare();
        }

    };

    /**
     * 选择标题菜单点击/长按监听
     */
    private DialogInterface.OnClickListener mMenuItemClick;

    /**
     * from must be an Activity, because the cast is needed for startActivityForResult; the request
     * code is always 0.
     */
    static public void startActivityForResult(Context from, ItemParams parameters) {
        Intent intent = new Intent(from, ItemDetailActivity.class);
        intent.putExtra(ITEM_PARAMS, parameters);
        ((Activity)from).startActivityForResult(intent, 0);
    }

    static public void startActivity(Context from, ItemParams parameters) {
        Intent intent = new Intent(from, ItemDetailActivity.class);
        intent.putExtra(ITEM_PARAMS, parameters);
        from.startActivity(intent);
    }

    /**
     * Builds params that hold only the item id; track, keyboard and scroll flags stay at their
     * defaults.
     */
    static public void startActivity(Context from, String itemId) {
        ItemParams itemParams = new ItemParams();
        itemParams.setItemId(itemId);
        startActivity(from, itemParams);
    }

    /** The same as startActivity, under the names that the cards and the recommend list use. */
    static public void start(Context from, ItemParams parameters) {
        startActivity(from, parameters);
    }

    static public void start(Context from, String itemId) {
        startActivity(from, itemId);
    }

    /**
     * Another name for startActivity with full params.
     */
    static public void open(Context from, ItemParams parameters) {
        startActivity(from, parameters);
    }

    /**
     * Another name for startActivity with only an item id.
     */
    static public void startItemDetailById(Context from, String itemId) {
        startActivity(from, itemId);
    }

    /**
     * Another name for startActivityForResult, with the same requirement that from is an Activity.
     */
    static public void startForResult(Context from, ItemParams parameters) {
        startActivityForResult(from, parameters);
    }

    @Override
    public void onBarMoreClick() {
        TBSUtil.ctrlClicked(this, "DetailMore");
        // Shows the current menu list; before the detail has loaded, or on snapshots, that list is
        // empty.
        mTitleBar.popMoreDialog(mMenuItem, mMenuItemClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only when onCreate found an item id; unregistering one that
        // was never registered throws IllegalArgumentException, which the catch absorbs.
        if (myNetReceiver != null) {
            try {
                unregisterReceiver(myNetReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, never the request code; code 10 from any child page
        // opens the bottom bar's price input.
        switch (resultCode) {
            case 10:
                bottomOperationBar.openDataPrice();
                break;
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returnValue;
		// Touches that reach the activity while any view has focus only hide the soft keyboard,
		// and the return value is the hide call's result instead of the default handling.
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			returnValue = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		} else {
			returnValue = super.onTouchEvent(event);
		}

		return returnValue;

	}

}
