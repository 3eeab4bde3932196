/*
 * Shows the detail page for a topic or an activity (donation, bazaar or charity sale), with its
 * comments and the actions on it. onCreate resolves ItemParams from the intent and builds two
 * models from it: ItemDetailModel for the detail and ItemDetailService for the comments, which is
 * linked to the detail model. loadDetailPage must succeed before loadCommentPage runs. Both feed
 * rows into the single ItemDetailAdapter list, which sits under an ItemDetailHeadView. The
 * title-bar menu, the bottom bar's actions and the comment publish model all act on that shared
 * detailModel, commentModel and adapter list. Changes the caller should know about are reported
 * back through setResult codes and an ITEM_DELETE event.
 */
package com.taobao.fleamarket.detail.subject.activity;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.taobao.android.loginbusiness.LoginAction;
import com.taobao.android.notificationcenter.d;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.login.LoginCallback;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.annotation.AnnotationInjector;
import com.taobao.fleamarket.annotation.track.action.ActionTracker;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.ItemEventMessage;
import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.datamanage.IGetConfigService;
import com.taobao.fleamarket.detail.ItemDetailModel;
import com.taobao.fleamarket.detail.ItemDetailService;
import com.taobao.fleamarket.detail.activity.BuildOrderActivity;
import com.taobao.fleamarket.detail.activity.CommentRequestCallBack;
import com.taobao.fleamarket.detail.activity.ItemDetailAdapter;
import com.taobao.fleamarket.detail.activity.ItemDetailAdapterHelper;
import com.taobao.fleamarket.detail.activity.RequestCallBack;
import com.taobao.fleamarket.detail.activity.TopPriceRequestCallback;
import com.taobao.fleamarket.detail.bean.ActivityDO;
import com.taobao.fleamarket.detail.bean.BidSum;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.detail.bean.CommentPic;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.detail.bean.ItemViewType;
import com.taobao.fleamarket.detail.service.CommentResponseParameter;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.view.BottomOperationBar;
import com.taobao.fleamarket.detail.view.ItemDetailHeadView;
import com.taobao.fleamarket.fishwidget.CommentPublishView;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.function.orange.OrangeConfig2;
import com.taobao.fleamarket.message.activity.ChatActivity;
import com.taobao.fleamarket.post.publish.picture.PostUploadPhoto;
import com.taobao.fleamarket.setting.FeedbackDialogActivity;
import com.taobao.fleamarket.share.ShareParam;
import com.taobao.fleamarket.share.ShareSDK;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.IntentUtil2;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.LocationManager;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.jaltefen.message.bean.MessageSubject;
import com.jaltefen.message.bean.type.MessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 话题和活动(捐赠、义卖、市集)详情页面
 */
@PageName("FishPoolTopicDetail")
@PageType("feeds")
@XContentView(R.layout.subject_main)
public class SubjectDetailActivity extends BaseFragmentActivity {

    @XView(R.id.title_bar)
    private FishTitleBar titleBar;
    @XView(R.id.state_view)
    private CommonPageStateView stateView;
    @XView(R.id.bottom_bar_detail)
    private BottomOperationBar bottomBar;
    @XView(R.id.list_view)
    private FishListView listView;

    /**
     * One list holds the detail rows, the price and praise rows, and the comment rows. Several
     * methods below edit getItemList() directly and then call notifyDataSetChanged, so the row
     * order they assume has to be kept.
     */
    private ItemDetailAdapter adapter = null;//总的Adapter
    private ItemDetailHeadView headView;
    /**
     * Labels for the title bar's more dialog. The click listener matches entries by label text,
     * and toggleTop rewrites index 1 in place, so buildMenuItems has to keep the top/untop label
     * at that index.
     */
    private ArrayList<String> menuItems = new ArrayList<String>();
    /**
     * Set once buildMenuItems has run. Later detail reloads (retry, or after an edit) then don't
     * append a second copy of every entry.
     */
    private boolean isMenuInitialized = false;
    private ItemDetailModel detailModel;
    private ItemDetailService commentModel;
    private ItemParams itemParams;
    /**
     * Created with the activity, handed to the bottom bar in initViews, and also given every
     * onActivityResult so it can pick up chosen photos.
     */
    private SubjectCommentPublishModel publishModel = new SubjectCommentPublishModel();
    /**
     * Built lazily by createPriceGuide and reused after that. It stays null if the guide was never
     * needed, which dismissPriceGuide checks for.
     */
    private PopupWindow priceGuidePopup;

    /**
     * Remote config read with a default of "0". scheduleFeedback only schedules the feedback
     * dialog when its int value is above zero.
     */
    private static OrangeConfig2 marketRateConfig = OrangeConfig2.create("fmMarketRate", "0");
    public static boolean isDebugMode = false;

    /**
     * True only when the source track is "Page_xySubjectDetail". isPageTypeFilter reads it.
     */
    private boolean fromXySubjectDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is attached, so this
        // comes ahead of the injection calls.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AnnotationInjector.inject(this);
        XUtil.injectActivity(this);
        // Params come first from the navigation data and then from a serialized "ItemParams"
        // extra. An "id" query parameter, if present, overrides the item id from either source.
        itemParams = NavigationHelper.parseParams(getIntent(), ItemParams.class);
        // The home's topic card hands the params as an extra, the way the item detail takes them.
        if (itemParams == null) {
            itemParams = (ItemParams) IntentUtils.getSerializable(getIntent(), "ItemParams");
        }
        //添加id形式的参数兼容,
        String id = NavigationHelper.getQueryParameter(getIntent(), "id");
        if (!StringUtil.isEmpty(id)) {
            if (itemParams == null) {
                // A bare "id" link carries no other params, so an empty ItemParams is made just to
                // hold the id.
                itemParams = new ItemParams();
            }
            itemParams.setItemId(id);
        }
        // Nothing can be loaded without an item id. The toast and finish run, and the return keeps
        // the rest of onCreate from touching the unset models and views.
        if (itemParams == null || StringUtil.isEmpty(itemParams.getItemId())) {
            ToastUtil.show(this, "打开话题详情页面,参数错误!");
            finish();
            return;
        }

        if ("Page_xySubjectDetail".equals(itemParams.getSourceTrack())) {
            fromXySubjectDetail = true;
        }

        //添加埋点参数
        Map<String, String> trackParams = itemParams.getTrackParams();
        if (trackParams == null) {
            trackParams = new HashMap<String, String>();
        }
        // item_id is put before the JSON params are merged, so a JSON entry with the same key
        // overrides it. If the JSON fails to parse, the error is swallowed and only the base
        // params are tracked.
        trackParams.put("item_id", itemParams.getItemId());
        if (!StringUtil.isEmpty(itemParams.getTrackParamsJson())) {
            try {
                Map<String, String> tpj = com.taobao.ju.track.b.a.a(itemParams.getTrackParamsJson());
                trackParams.putAll(tpj);
            }catch (Throwable e){}
        }
        ArchiveTracker.updatePageProperties(this, trackParams);
        // The default is filled in before the models are created, so both models are built from
        // the same params with the topic set.
        if (StringUtil.isEmpty(itemParams.getFishpondTopic())) {
            itemParams.setFishpondTopic("-3");
        }
        detailModel = ItemDetailModel.create(itemParams);
        // The comment service shares the detail model, so comment callbacks can read the loaded
        // detail.
        commentModel = ItemDetailService.create(itemParams);
        commentModel.setItemDetailModel(detailModel);
        // The adapter is created before initViews because initViews attaches it to the list.
        adapter = new ItemDetailAdapter();
        initViews();
        loadDetailPage();
        trackItemDetail();//话题详情页面展示统计
    }

    /**
     * Reloads the detail in place (the third argument is true) without showing the loading state.
     * It is used after a sign-up comment. On success it re-renders the header and adds the detail
     * rows again. A failure leaves the page as it was.
     */
    private void refreshDetail() {
        detailModel.refreshDetail(this, new RequestCallBack() {
            @Override
            public void onSuccess() {
                if (detailModel != null && detailModel.getItemDetailDO() != null) {
                    headView.setItemDetailModel(detailModel);
                    ItemDetailAdapterHelper.addDetailItems(adapter, detailModel.getItemDetailDO());
                } else {
                    onFail("获取话题详情失败!");
                }
            }

            @Override
            public void onFail(String msg) {

            }
        }, true);
    }

    /**
     * Shows the loading state and fetches the detail. On success it fills the menu, bottom bar,
     * header, title and detail rows, marks the page correct, and only then starts the first
     * comment page. On failure the state view shows the error, and its refresh action calls this
     * method again.
     */
    private void loadDetailPage() {
        stateView.setPageLoading();
        detailModel.loadDetail(this, new RequestCallBack() {
            @Override
            public void onSuccess() {
                if (detailModel != null && detailModel.getItemDetailDO() != null) {

                    //获取话题种类
                    HashMap<String, String> properties = new HashMap<>();
                    // Picks the tracked page type. With no activityDO the type stays "topic". With
                    // an activityDO whose type equals DONATION.type it becomes "donation". An
                    // activity whose type matches none of the three listed stays "activity".
                    String typeStr = "topic";
                    if (detailModel.getItemDetailDO() != null && detailModel.getItemDetailDO().activityDO != null) {
                        int type = detailModel.getItemDetailDO().activityDO.type;
                        typeStr = "activity";
                        if (type == ActivityDO.ActivityType.BAZAAR.type) {
                            typeStr = "market";
                        } else if (type == ActivityDO.ActivityType.DONATION.type) {
                            typeStr = "donation";
                        } else if (type == ActivityDO.ActivityType.SAIL.type) {
                            typeStr = "yimai";
                        }
                    }
                    properties.put("type", typeStr);
                    ArchiveTracker.updatePageProperties(SubjectDetailActivity.this, properties);

                    // The menu can only be built once the detail is known, because the admin and
                    // owner checks read the loaded ItemDetailDO.
                    buildMenuItems();
                    updateBottomBar();
                    headView.setVisibility(View.VISIBLE);
                    headView.setItemDetailModel(detailModel);

                    if (detailModel.getItemDetailDO().activityDO != null && detailModel.getItemDetailDO().activityDO.type == ActivityDO.ActivityType.DONATION.type) {
                        titleBar.setTitle("捐赠详情");
                    }
                    ItemDetailAdapterHelper.addDetailItems(adapter, detailModel.getItemDetailDO());
                    stateView.setPageCorrect();
                    // The keyboard request is used once and then cleared, so a retry or the reload
                    // after an edit does not open the comment input again.
                    if (itemParams != null && itemParams.isShowKeyboard()) {
                        //已经打开过了.下次进来也不再打开了
                        itemParams.setShowKeyboard(false);
                        bottomBar.openComment();
                    }
                    // Comments wait for the detail, because the comment success path passes
                    // detailModel's ItemDetailDO to the bottom bar.
                    loadCommentPage(true);
                } else {
                    // A success with no data goes through onFail, so the user sees the error state
                    // and the retry action.
                    onFail("获取话题详情失败!");
                }
            }

            @Override
            public void onFail(String msg) {
                if (stateView != null) {
                    stateView.setPageError(msg);
                }
            }
        });
    }

    /**
     * Loads a page of comments, passing 1 when isTop is true (initial load and reloads after
     * publishing or deleting) and 0 for the next page. Snapshots skip comments entirely, so the
     * list gets no comment rows for them.
     */
    private void loadCommentPage(final boolean isTop) {
        if (itemParams != null && !itemParams.isSnapshot()) {
            commentModel.loadComments(this, isTop?1:0, new TopPriceRequestCallback() {

                @Override
                public void onSuccess() {
                    if (listView != null) {
                        // addCommentItems is given the model's whole comment list.
                        ItemDetailAdapterHelper.addCommentItems(adapter, commentModel.getComments());
                        // hasMore decides whether the list keeps calling onNextPage as the user
                        // scrolls.
                        listView.hasMore(commentModel.hasMore());
                        bottomBar.setItemDetailDO(detailModel.getItemDetailDO());
                        // Scrolling to the comments happens once per params, on the first
                        // successful comment load, and the flag is then cleared.
                        if (itemParams != null && itemParams.isScrollToComment()) {
                            //已经打开过了.下次进来也不再打开了
                            itemParams.setScrollToComment(false);
                            if (adapter.getItemList() != null) {
                                // The header view takes list position 0, so adapter row positions
                                // are shifted by one. The added 1 accounts for that offset.
                                listView.setSelection(adapter.getItemList().size() + 1);
                            }
                        }
                        // The list is released in both success and failure, so another page
                        // request can fire later.
                        listView.requestNextPageComplete();
                    }
                }

                @Override
                public void onData(IItemSearchService.CommentData commentsData) {

                }

                @Override
                public void onFail(String msg) {
                    if (!StringUtil.isEmpty(msg)) {
                        ToastUtil.show(SubjectDetailActivity.this, msg);
                    }
                    if (listView != null) {
                        listView.requestNextPageComplete();
                    }
                }
            });
        }
    }

    /**
     * For snapshots the bar stays hidden. Otherwise the bar gets the loaded detail. The caller has
     * already checked that ItemDetailDO is non-null, which the canBuy read depends on.
     */
    private void updateBottomBar() {
        if (itemParams != null && itemParams.isSnapshot()) {
            bottomBar.setVisibility(View.GONE);
        } else {
            ItemDetailDO itemDetailDO = detailModel.getItemDetailDO();
            bottomBar.setItemDetailDO(itemDetailDO);

            //可购买且未展示过时显示价格引导
            if (itemDetailDO.canBuy && shouldShowPriceGuide()) {
                showPriceGuide();
            }
        }
    }

    private void initViews() {

        initTitleBar();

        // The feedback dialog is scheduled once per page open, before any data loads.
        scheduleFeedback();

        //这里增加加载失败的点击事情
        stateView.setActionExecutor(new CommonPageStateView.ActionExecutor() {
            @Override
            public void onActionRefresh() {
                loadDetailPage();
            }
        });

        // Snapshots hide the bar here, before loading, so it never flashes. updateBottomBar hides
        // it again after the load.
        if (itemParams.isSnapshot()) {
            bottomBar.setVisibility(View.GONE);
        }
        bottomBar.setOnActionListener(actionListener);
        bottomBar.setSubjectCommentPublishModel(publishModel);
        listView.setAdapter(adapter);
        // The header starts blank. loadDetailPage makes it visible and hands it the model.
        headView = new ItemDetailHeadView(this);
        listView.addHeaderView(headView);
        listView.listStateListener(new FishListView.ListStateListener() {

            @Override
            public void onScrollTooLong(boolean isTop) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (headView == null)
                    return;

            }


            @Override
            public void onNextPage() {
                // Next pages are requested only while the last response reported more, and always
                // with isTop false.
                if (commentModel.hasMore()) {
                    loadCommentPage(false);
                }
            }

            @Override
            public void onListScrollStopped() {

            }
        });
    }

    /**
     * The guide counts as shown once the key "price" exists in the "item_price_guide" preferences,
     * whatever its value. showPriceGuide writes it.
     */
    private boolean shouldShowPriceGuide() {
        SharedPreferences sp = getSharedPreferences("item_price_guide", MODE_PRIVATE);
        if (sp.contains("price")) {
            return false;
        }
        return true;
    }


    /**
     * Shows the guide and marks it as seen straight away, so it appears only on the first eligible
     * detail even if it is dismissed unread. With BOTTOM gravity the y offset is measured up from
     * the bottom, so an offset of the bar's height places the popup just above the bar.
     */
    private void showPriceGuide() {
        createPriceGuide();
        priceGuidePopup.showAtLocation(bottomBar, Gravity.LEFT | Gravity.BOTTOM, 0, bottomBar.getHeight());
        SharedPreferences sp = getSharedPreferences("item_price_guide", MODE_PRIVATE);
        sp.edit().putInt("price", 1).apply();
    }

    /**
     * Builds the popup once: 220 by 120 dp converted to pixels, touchable, and dismissed by an
     * outside touch or by its close icon.
     */
    private void createPriceGuide() {
        if (priceGuidePopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.detail_price_item_guide, null);
            priceGuidePopup = new PopupWindow(contentView, DisplayUtil.dip2px(this, 220), DisplayUtil.dip2px(this, 120));
            priceGuidePopup.setTouchable(true);
            priceGuidePopup.setOutsideTouchable(true);
            priceGuidePopup.setAnimationStyle(R.style.BottomSlideInFadeOut);
            View image = contentView.findViewById(R.id.close_icon);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    priceGuidePopup.dismiss();
                }
            });
        }
    }


    /**
     * Does nothing when the popup was never built or is not showing, so the comment and chat paths
     * can call it without checks.
     */
    private void dismissPriceGuide() {
        if (priceGuidePopup != null && priceGuidePopup.isShowing()) {
            priceGuidePopup.dismiss();
        }
    }

    private void scheduleFeedback() {
        // Both the remote rate above zero and the location info's needFeedBack are required. The
        // 3000 ms delayed launch is skipped if the page is already finishing by then.
        if (marketRateConfig.getIntValue() > 0 && LocationManager.getInstance().getCurrentInfo().needFeedBack()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        FeedbackDialogActivity.startActivity(SubjectDetailActivity.this);
                    }
                }

            }, 3000);
        }
    }

    private void initTitleBar() {
        titleBar.setShare(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItem();
            }
        });
        // Routes the bar's back, more and right clicks to onBarLeftClick, onBarMoreClick and
        // onBarRightClick.
        titleBar.setBarClickInterface(this);
        // A snapshot only gets its title, and menuClickListener stays null for it.
        if (itemParams != null && itemParams.isSnapshot()) {
            titleBar.setTitle("话题快照");
        } else {
            // Entries are dispatched by label text, not by position, because the list's contents
            // vary by role. "取消置顶" also contains "置顶", so both top labels reach toggleTop. The
            // "置顶" check therefore has to stay first.
            menuClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which < menuItems.size()) {
                        String item = menuItems.get(which);
                        if (StringUtil.isEmpty(item)) {
                            return;
                        }
                        if (item.contains("置顶")) {
                            toggleTop();
                        } else if (item.contains("屏蔽")) {
                            blockItem();
                        } else if (item.contains("举报")) {
                            reportItem();
                        } else if (item.contains("分享")) {
                            shareItem();
                        }
                    }
                }
            };
        }
    }

    /**
     * Builds the menu once: "分享" at index 0 always. A pool admin then gets the top or untop label
     * at index 1, then "屏蔽", then "举报" unless the item is their own. A non-admin gets "举报" only
     * for others' items. For example, an admin viewing another user's topic whose fishpoolTopitem
     * is 99 gets [分享, 取消置顶, 屏蔽, 举报]. The owner of the topic who is not an admin gets only [分享].
     */
    private void buildMenuItems() {
        if (itemParams != null && itemParams.isSnapshot() || isMenuInitialized) {
            return;
        }
        isMenuInitialized = true;
        titleBar.setRightMoreEnable();
        menuItems.add("分享");

        if (detailModel.getItemDetailDO() != null && detailModel.getItemDetailDO().isFishPoolAdmin) {
            // String.valueOf lets the comparison with "99" work whatever the field's type is. Any
            // other value gives the plain "置顶" label.
            if ("99".equals(String.valueOf(detailModel.getItemDetailDO().fishpoolTopitem))) {
                menuItems.add("取消置顶");
            } else {
                menuItems.add("置顶");
            }
            menuItems.add("屏蔽");
            if (!detailModel.isMyItem()) {
                menuItems.add("举报");
            }
        } else if (!detailModel.isMyItem()) {
            menuItems.add("举报");
        }

    }

    /**
     * On success the caller is told, through result code 258, which item was hidden. The page
     * stays open.
     */
    private void blockItem() {
        detailModel.hideItem(this, new RequestCallBack() {
            @Override
            public void onSuccess() {
                setHiddenResult(itemParams.getItemId());
                ToastUtil.show(SubjectDetailActivity.this, "屏蔽成功");
            }

            @Override
            public void onFail(String msg) {
                if (StringUtil.isEmpty(msg)) {
                    msg = "操作失败";
                }

                ToastUtil.show(SubjectDetailActivity.this, msg);
            }
        });
    }

    private void toggleTop() {
        detailModel.toggleTop(this, new RequestCallBack() {
            @Override
            public void onSuccess() {
                // Index 1 is rewritten below, so a menu without an entry there is left as it is.
                if (menuItems == null || menuItems.size() <= 1) {
                    return;
                }

                // The model's top flag is flipped locally instead of reloading the detail. The
                // header is then redrawn from it, and the new state is reported to the caller.
                if (detailModel.isTop()) {
                    detailModel.setTop(false);
                    menuItems.set(1, "置顶");
                    ToastUtil.show(SubjectDetailActivity.this, "取消置顶成功");
                } else {
                    detailModel.setTop(true);
                    menuItems.set(1, "取消置顶");
                    ToastUtil.show(SubjectDetailActivity.this, "置顶成功");
                }
                headView.setItemDetailModel(detailModel);

                setTopResult();
            }

            @Override
            public void onFail(String msg) {
                if (StringUtil.isEmpty(msg)) {
                    // With no server message, the wording follows the current state: if the item
                    // is still marked top, the failed attempt was an untop.
                    if (detailModel.isTop()) {
                        ToastUtil.show(SubjectDetailActivity.this, "取消置顶失败");
                    } else {
                        ToastUtil.show(SubjectDetailActivity.this, "置顶失败");
                    }
                } else {
                    ToastUtil.show(SubjectDetailActivity.this, msg);
                }
            }
        });
    }

    private DialogInterface.OnClickListener menuClickListener;

    /**
     * Returns result code 257 with the item id and the new top state. Each setResult call replaces
     * the previous one, so only the last action before the page closes reaches the caller. For
     * example, topping and then blocking returns only 258.
     */
    private void setTopResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("itemId", itemParams.getItemId());
        bundle.putBoolean("isTop", detailModel.isTop());
        intent.putExtras(bundle);
        setResult(257, intent);
    }

    private void setHiddenResult(String itemId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("itemId", itemId);
        intent.putExtras(bundle);
        setResult(258, intent);
    }

    /**
     * Returns result code 259 with the deleted item's id. deleteTopic calls it before finish so
     * the caller receives it.
     */
    public void setDeletedResult(String itemId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("itemId", itemId);
        intent.putExtras(bundle);
        setResult(259, intent);
    }

    /**
     * Tracks the click, then opens the web report page with the item id appended. The page only
     * opens after a successful login check.
     */
    private void reportItem() {
        ArchiveTracker.ctrlClicked(this, "DetailReport");
        LoginHelper.checkLogin(new LoginCallback(this) {
            @Override
            public void onSuccess() {
                String url = "https://h5.market.example/2shou/report/index.html?itemid=" + itemParams.getItemId();
                String title = "举报";
                WebHybridLauncher.startWithTitle(SubjectDetailActivity.this, url, title);
            }
        });
    }

    /**
     * After success the same ITEM_DELETE event as a deletion is posted, but the page stays open.
     */
    private void markSolved() {
        detailModel.markSolved(this, new RequestCallBack() {
            @Override
            public void onSuccess() {
                ToastUtil.show(SubjectDetailActivity.this, "解决了");
                broadcastItemDelete();
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(SubjectDetailActivity.this, msg);
            }
        });
    }

    /**
     * Sends the view event with the item id and the current epoch milliseconds. The user id is
     * added only when logged in. Any exception is printed rather than thrown, so tracking cannot
     * break onCreate.
     */
    private void trackItemDetail() {
        try {
            HashMap<String, String> properties = new HashMap<String, String>();
            if (!StringUtil.isEmpty(UserLoginInfo.getInstance().getUserId())) {
                properties.put("userId", "" + UserLoginInfo.getInstance().getUserId());
            }
            properties.put("itemId", "" + itemParams.getItemId());
            properties.put("happen_time", "" + System.currentTimeMillis());
            ArchiveTracker.commitEvent(Event.item_detail_statistics,properties);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void broadcastItemDelete() {
        // Posts an ItemEventMessage named ITEM_DELETE with an empty body. Its userInfo map carries
        // the current item id under "item_id".
        d.a().a(new ItemEventMessage("ITEM_DELETE") {
            @Override
            public Object body() {
                return null;
            }

            @Override
            public void setBody(Object body) {

            }

            @NotNull
            @Override
            public Map<Object, Object> userInfo() {
                Map<Object, Object> map = new HashMap<>();
                map.put("item_id", itemParams.getItemId());
                return map;
            }
        });
    }

    @Override
    public void onBarLeftClick() {
        ArchiveTracker.ctrlClicked(this, "Back");
        finish();
    }

    @Override
    public void onBarMoreClick() {
        ArchiveTracker.ctrlClicked(this, "DetailMore");
        // For snapshots the list is empty and the listener is null, because initTitleBar and
        // buildMenuItems skip them.
        titleBar.popMoreDialog(menuItems, menuClickListener);
    }

    @Override
    public void onBarRightClick() {
        reportItem();
    }


    /**
     * On success the deleted result is set before finish so it reaches the caller. The broadcast
     * after finish still runs, because finish only schedules closing the page.
     */
    private void deleteTopic() {
        detailModel.deleteItem(this, new RequestCallBack() {

            @Override
            public void onSuccess() {
                ToastUtil.show(SubjectDetailActivity.this, "删除话题成功!");
                setDeletedResult(itemParams.getItemId());
                finish();
                broadcastItemDelete();
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(SubjectDetailActivity.this, "删除话题失败!");

            }
        });
    }


    private void startChat() {
        ItemDetailDO itemDetailDO = detailModel.getItemDetailDO();
        if (itemDetailDO != null) {
            // When the remote config's disable-chat value is "1", the buy action goes to order
            // building instead of chat. Owners get a toast instead, so they can't order their own
            // item.
            if ("1".equals(IGetConfigService.FishResponse.getInstance().getDisableChat())) {
                if (String.valueOf(itemDetailDO.userId).equals(UserLoginInfo.getInstance().getUserId())) {
                    Toast.makeText(SubjectDetailActivity.this, "不能购买自己的商品", Toast.LENGTH_SHORT).show();
                } else {
                    BuildOrderActivity.startActivity(this, itemDetailDO);
                }
            } else {
                // The chat subject pairs the logged-in user with the item owner, keyed by the item
                // id. That id is parsed as a long, so a non-numeric id throws here.
                MessageSubject messageSubject = MessageSubject.createSendMessageSubject(MessageType.CHAT,
                        UserLoginInfo.getInstance().getUserIdByLong(),
                        detailModel.getItemDetailDO().userId,
                        Long.parseLong(itemDetailDO.id));
                messageSubject.setPeerUserNick(itemDetailDO.userNick);
                startActivity(ChatActivity.createIntent(SubjectDetailActivity.this, messageSubject));
            }
        }
    }


    private void editItem() {
        ArchiveTracker.ctrlClicked(this, "EditDetail");
        if (detailModel.getItemDetailDO() != null) {
            // Opens the edit page with request code 201. onActivityResult reloads when the result
            // code is 201, so the edit page is expected to return that code.
            NavigationHelper.navForResult(this, 201, "postsubject?id=" + detailModel.getItemDetailDO().id);
        }
    }

    /**
     * Shares the loaded detail. The first image (if any) is the picture, the item title is the
     * text, wxurl is the link, and a fixed promotional title is used. The fish pool id goes along
     * with it. Nothing happens before the detail has loaded.
     */
    private void shareItem() {
        ItemDetailDO itemDetailDO = detailModel.getItemDetailDO();
        if (itemDetailDO != null) {
            String title = "发现一个便宜的闲置话题！戳进捡漏！";

            String userId = String.valueOf(itemDetailDO.userId);

            if (userId != null
                    && UserLoginInfo.getInstance().isLogin()
                    && StringUtil.isEqual(userId, UserLoginInfo.getInstance()
                    .getUserId())) {
            }
            ShareParam param = new ShareParam();
            if (itemDetailDO.imageUrls != null && itemDetailDO.imageUrls.size() > 0) {
                param.setImageUrl(itemDetailDO.imageUrls.get(0));
            }
            param.setText(itemDetailDO.title);
            param.setUrl(itemDetailDO.wxurl);
            param.setTitle(title);
            param.setFishPoolId(String.valueOf(itemDetailDO.fishpoolId));
            TBS.a.a(CT.Button, "Share");
            ShareSDK.getInstance(this, "detail",
                    detailModel.getItemDetailDO().id, param).show();

        }
    }

    /**
     * Asks for confirmation and then deletes the comment. A success reloads the first comment
     * page, and onData refreshes the bid summary rows. A null id does nothing.
     */
    public void deleteComment(final Long commentId) {
        if (commentId != null) {
            new AlertDialog.Builder(this).setTitle("删除评论")
                    .setMessage("确认删除该评论吗?")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            ArchiveTracker.ctrlClicked(SubjectDetailActivity.this, "DeleteComment");
                            commentModel.deleteComment(SubjectDetailActivity.this, commentId, new CommentRequestCallBack() {

                                @Override
                                public void onSuccess() {
                                    loadCommentPage(true);
                                }

                                @Override
                                public void onFail(String msg) {
                                    if (StringUtil.isEmpty(msg)) {
                                        ToastUtil.show(SubjectDetailActivity.this, "删除留言失败!");
                                    } else {
                                        ToastUtil.show(SubjectDetailActivity.this, msg);
                                    }

                                }

                                @Override
                                public void onData(CommentResponseParameter.CommentResult deleteResult) {
                                    // A result with a bid summary updates the bar's price limit
                                    // and rebuilds the price rows. When no bids remain, every
                                    // PRICE row is removed. Otherwise the old PRICE rows are
                                    // replaced by one new row at the end.
                                    if (deleteResult.bidSum != null) {
                                        BidSum bidSum = deleteResult.bidSum;
                                        bottomBar.PriceLimit(deleteResult);
                                        //当删除之后，留言为０的时候要把出价去掉，否则　add
                                        if (bidSum.bidTotal == 0) {
                                            // Removal walks backwards so removed rows don't shift
                                            // rows not yet checked. For example, in [A, PRICE, B,
                                            // PRICE], index 3 and then index 1 are removed,
                                            // leaving [A, B].
                                            for (int i = adapter.getItemList().size() - 1; i >= 0; i--) {
                                                if (adapter.getItemList().get(i).viewType == ItemViewType.PRICE) {
                                                    adapter.getItemList().remove(i);
                                                }
                                            }
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            //刷新出价
                                            ItemDetailBean itemDetailBean = new ItemDetailBean();
                                            itemDetailBean.viewType = ItemViewType.PRICE;
                                            itemDetailBean.itemBean = bidSum;
                                            for (int i = adapter.getItemList().size() - 1; i >= 0; i--) {
                                                if (adapter.getItemList().get(i).viewType == ItemViewType.PRICE) {
                                                    adapter.getItemList().remove(i);
                                                }
                                            }
                                            // Inserting at size() appends, which puts the new
                                            // price row after all the others.
                                            adapter.getItemList().add(adapter.getItemList().size(), itemDetailBean);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                        }

                    }).show();
        }

    }

    public void replyComment(Comment comment) {
        if (comment != null && bottomBar != null) {
            ArchiveTracker.ctrlClicked(this, "ReplyComment");
            // The bar keeps this comment. onPublish later reads it back with getComment to fill in
            // the reply fields.
            bottomBar.replyComment(comment);
        }
    }


    /**
     * Offers "删除" to a logged-in user whose id matches the comment's sellerId, and "举报" to anyone
     * who is not its reporter, or to anyone logged out. "取消" is added whenever there is at least
     * one entry. Examples: a logged-out user gets [举报, 取消]. The seller who wrote the comment gets
     * [删除, 取消]. A logged-in non-seller who wrote it gets nothing, and no dialog opens.
     */
    public void showCommentOperations(final Comment comment) {
        if (comment == null) {
            return;
        }
        final ArrayList<String> operations = new ArrayList<String>();
        if (UserLoginInfo.getInstance().isLogin()) {
            if (StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(),
                    String.valueOf(comment.sellerId))) {
                operations.add("删除");
            }
            if (!StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(),
                    String.valueOf(comment.reporterId))) {
                if (!operations.contains("举报")) {
                    operations.add("举报");
                }
            }
        } else {
            if (!operations.contains("举报")) {
                operations.add("举报");
            }
        }

        if (operations != null && operations.size() > 0) {
            operations.add("取消");
            final String[] items = operations.toArray(new String[operations.size()]);
            new AlertDialog.Builder(this).setItems(items,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Choosing "取消" also reaches handleCommentOperation, which matches
                            // neither action and does nothing. The dialog is then cancelled.
                            if (which < items.length) {
                                handleCommentOperation(items[which], comment);
                            }
                            dialog.cancel();
                        }
                    }).setCancelable(true).show();
        }
    }

    private void handleCommentOperation(String operation, final Comment comment) {
        // Comments without an id are ignored. Both actions run only after a successful login
        // check.
        if (operation != null && comment != null && comment.commentId != null) {
            if (operation.equals("删除")) {
                LoginHelper.checkLogin(new LoginCallback(this) {
                    @Override
                    public void onSuccess() {
                        deleteComment(comment.commentId);
                    }
                });
            } else if (operation.equals("举报")) {
                LoginHelper.checkLogin(new LoginCallback(this) {
                    @Override
                    public void onSuccess() {
                        reportComment(comment);
                    }
                });
            }
        }
    }

    private void reportComment(Comment comment) {
        ArchiveTracker.ctrlClicked(this, "CommentReport");
        // Success and failure each show a toast. A failure without a server message falls back to
        // a generic text.
        commentModel.reportComment(this, comment, new RequestCallBack() {
            @Override
            public void onSuccess() {
                ToastUtil.show(SubjectDetailActivity.this, "举报成功");
            }

            @Override
            public void onFail(String msg) {
                if (StringUtil.isEmpty(msg)) {
                    ToastUtil.show(SubjectDetailActivity.this, "举报失败");
                } else {
                    ToastUtil.show(SubjectDetailActivity.this, msg);
                }
            }
        });
    }

    private BottomOperationBar.OnActionListener actionListener = new BottomOperationBar.OnActionListener() {
        @Override
        public void onManageItem() {
            ItemDetailDO itemDetailDO = detailModel.getItemDetailDO();
            // A draft whose itemStatus is present and not -2 gets the draft_item_manager array,
            // whose third entry (index 2) marks it solved. Everything else gets item_manager, with
            // edit and delete only. The switch indices have to match the order of the entries in
            // those arrays.
            if (itemDetailDO != null && ItemInfo.AuctionType.DRAFT.type.equals(itemDetailDO.auctionType)
                    && (itemDetailDO.itemStatus != null && !(itemDetailDO.itemStatus == -2))) {
                AlertDialogUtil.builderItemsSelect(SubjectDetailActivity.this, "话题管理",
                        R.array.draft_item_manager,
                        new AlertDialogUtil.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, String item, int which) {
                                switch (which) {
                                    case 0:
                                        editItem();
                                        break;
                                    case 1:
                                        deleteTopic();
                                        break;
                                    case 2:
                                        markSolved();
                                        break;
                                }
                            }
                        });
            } else {
                AlertDialogUtil.builderItemsSelect(SubjectDetailActivity.this, "话题管理",
                        R.array.item_manager,
                        new AlertDialogUtil.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, String item, int which) {
                                switch (which) {
                                    case 0:
                                        editItem();
                                        break;
                                    case 1:
                                        deleteTopic();
                                        break;
                                }
                            }
                        });
            }
        }

        @Override
        public void onComment(Comment commentDO) {
            // The guide is dismissed when commenting starts and again on success, in case it was
            // shown during the request.
            dismissPriceGuide();
            if (commentDO != null) {
                commentModel.publishComment(SubjectDetailActivity.this, commentDO, new CommentRequestCallBack() {

                    @Override
                    public void onSuccess() {
                        dismissPriceGuide();
                        if (listView != null) {
                            if (adapter.getItemList() != null) {
                                // After publishing, the list jumps to the end, and the first
                                // comment page is reloaded.
                                listView.setSelection(adapter.getItemList().size());
                            }
                            loadCommentPage(true);//新发留在，滚动到顶部，加载之前的留言
                            ToastUtil.show(SubjectDetailActivity.this, "留言成功!");
                        }
                    }

                    @Override
                    public void onData(CommentResponseParameter.CommentResult data) {
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.show(SubjectDetailActivity.this, msg);
                    }
                });
            }
        }

        public void onOffer() {
        }

        @Override
        public void onShare() {
            shareItem();
        }

        @Override
        public void onBuy() {
            // Tracks the click, then opens chat or the order page only after a successful login
            // check. A failed login shows a toast that login is required.
            ActionTracker.getInstance().trackClick(SubjectDetailActivity.this, "feeds", "Chat");
            LoginHelper.checkLogin(new LoginCallback(SubjectDetailActivity.this) {
                @Override
                public void onSuccess() {
                    startChat();
                    dismissPriceGuide();
                }

                @Override
                public void onFailed(LoginAction action) {
                    super.onFailed(action);
                    ToastUtil.show(SubjectDetailActivity.this, "亲,需要登录后才能进行此操作!");
                }
            });
        }

        @Override
        public void onLike() {

            if (detailModel != null && detailModel.getItemDetailDO() != null) {
                // The click is tracked by the favored state before the toggle: a favored item
                // counts as a cancel, anything else as a like.
                if (detailModel.getItemDetailDO().favored) {
                    ArchiveTracker.ctrlClicked(SubjectDetailActivity.this, "CancelLike");
                } else {
                    ActionTracker.getInstance().trackClick(SubjectDetailActivity.this, "feeds", "Like");
                }
                detailModel.toggleFavor(SubjectDetailActivity.this, new RequestCallBack() {

                    @Override
                    public void onSuccess() {
                        if (bottomBar != null) {
                            bottomBar.fillView();
                        }


                        if (adapter != null && detailModel.getItemDetailDO() != null) {
                            try {
                                // Only the first PRAISE row is removed. The break stops the loop
                                // right after removal, so the iterator does not continue over the
                                // modified list.
                                for (ItemDetailBean bean : adapter.getItemList()) {
                                    if (bean.viewType == ItemViewType.PRAISE) {
                                        adapter.getItemList().remove(bean);
                                        break;
                                    }

                                }

                                // The praise row is put back only while the favor count is above
                                // zero. It is inserted before the trailing price and base-user
                                // rows. For example, with six rows that include both a PRICE and a
                                // BASEUSERDETAIL row, the position is 2 and the row goes to index
                                // 4. This assumes those rows sit at the end.
                                if (detailModel.getItemDetailDO().favorNum > 0) {
                                    ItemDetailBean itemDetailBean = new ItemDetailBean();
                                    itemDetailBean.viewType = ItemViewType.PRAISE;
                                    itemDetailBean.itemBean = detailModel.getItemDetailDO();
                                    //插入赞之前看价格然后决定向前移动。如果有个人信息，value+1,有价格+1
                                    boolean flag = false;//价格
                                    boolean havaBaseUser = false;//基本用户信息
                                    for (ItemDetailBean bean : adapter.getItemList()) {
                                        if (bean.viewType == ItemViewType.PRICE) {
                                            flag = true;
                                        } else if (bean.viewType == ItemViewType.BASEUSERDETAIL) {
                                            havaBaseUser = true;
                                        }
                                    }
                                    int position = (flag ? 1 : 0) + (havaBaseUser ? 1 : 0);
                                    adapter.getItemList().add(adapter.getItemList().size() - position, itemDetailBean);
                                }

                            } catch (Throwable e) {

                            }
                            // The list is refreshed even if rebuilding the rows threw, so the
                            // praise row removed above doesn't linger on screen.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.show(SubjectDetailActivity.this, msg);
                    }
                });
            }
        }
    };

    /**
     * On each connectivity change it tells the adapter's video row listener about ethernet,
     * mobile, or no active network. A Wi-Fi connection sends no notice.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "android.net.conn.CONNECTIVITY_CHANGE")) {
                connectivityManager = (ConnectivityManager) getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    networkInfo.getTypeName();
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        if (adapter != null && adapter.getVideoItemNetChangeListener() != null) {
                            adapter.getVideoItemNetChangeListener().netChange();
                        }
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (adapter != null && adapter.getVideoItemNetChangeListener() != null) {
                            adapter.getVideoItemNetChangeListener().netChange();
                        }
                    }
                } else {
                    if (adapter != null && adapter.getVideoItemNetChangeListener() != null) {
                        adapter.getVideoItemNetChangeListener().netChange();
                    }
                }
            }
        }
    };
    /**
     * Written only by the receiver on each broadcast, and read right there.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;

    /**
     * The receiver is registered in onStart and unregistered in onStop, so it is live only while
     * the page is visible. Registration errors are swallowed, so onStop's unregister may throw,
     * and that is swallowed too.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            registerReceiver(networkReceiver, mFilter);
        } catch (Throwable e) {

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterReceiver(networkReceiver);
        } catch (Throwable e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isPageTypeFilter() {
        // Returns false only when the page was opened from "Page_xySubjectDetail".
        return !fromXySubjectDetail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on the result code, not the request code. Result 10 opens the bar's price
        // data. Result 201 comes back from the edit page: the detail model is rebuilt and
        // reloaded, and 201 is passed on to this page's caller.
        switch (resultCode) {
            case 10:
                bottomBar.openDataPrice();
                break;
            case 201:
                //话题编辑成功后重新刷新一下页面。
                detailModel = ItemDetailModel.create(itemParams);
                loadDetailPage();
                setResult(201);
                break;
            default:
                break;
        }
        // Runs for every result, so the photo picker's result reaches the publish model whatever
        // the switch did.
        publishModel.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only tracks the back key. The default handling still closes the page.
            ArchiveTracker.ctrlClicked(this, "Back");
        }
        return super.onKeyDown(keyCode, event);
    }

    //点击空白处时收起软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view has focus, the touch only hides the keyboard. The return value is whether it
        // was hidden, and the default touch handling is skipped.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Connects the comment publish view to this page. It publishes text and images as a comment or
     * a reply, opens the photo picker with the remaining slots, and passes picked photos and hide
     * events back to the bottom bar.
     */
    class SubjectCommentPublishModel implements CommentPublishView.PublishModel {

        @Override
        public void onPublish(String comment, List<PostPicInfo> imgList) {
            // Empty text is rejected with a toast, and nothing is sent.
            if (StringUtil.isEmpty(comment)) {
                ToastUtil.show(SubjectDetailActivity.this, "内容为空，多少说点吧!");
            } else {
                Comment commentDO = new Comment();
                commentDO.content = comment;
                commentDO.itemId = detailModel.getItemDetailDO().id;
                commentDO.sellerId = detailModel.getItemDetailDO().userId;
                commentDO.sellerNick = detailModel.getItemDetailDO().userNick;
                // The reporter id is parsed from the logged-in user id string, so a non-numeric or
                // missing id throws here.
                commentDO.reporterId = Long.parseLong(UserLoginInfo.getInstance().getUserId());
                commentDO.reporterNick = UserLoginInfo.getInstance().getNick();
                // A reply (a comment row tapped) names the answered comment and its author, as the bar took them.
                Comment answered = bottomBar.getComment();
                // Reply fields are copied from the comment the bar stored in replyComment.
                commentDO.commentId = answered.commentId;
                commentDO.beReplierId = answered.beReplierId;
                commentDO.beReplierNick = answered.beReplierNick;
                // The flag is only set when true, so otherwise the comment keeps its default.
                if (bottomBar.isBaseUserComment()) {
                    commentDO.baseUserComment = bottomBar.isBaseUserComment();
                }
                // Captured as final so the callback can choose between the sign-up and the
                // plain-comment outcome.
                final boolean baseUserComment = commentDO.baseUserComment;

                // Only images whose upload is done are attached, and others are dropped without
                // notice. For example, with three images where one is still uploading, the comment
                // carries two pictures.
                if (imgList != null && !imgList.isEmpty()) {
                    commentDO.commentPics = new ArrayList<>();
                    for (PostPicInfo postPicInfo : imgList) {
                        if (postPicInfo != null && postPicInfo.getState() == PostUploadPhoto.STATE_DONE) {
                            commentDO.commentPics.add(CommentPic.obtain(postPicInfo.getPicUrl(),
                                    postPicInfo.getWidth(), postPicInfo.getHeight()));
                        }
                    }
                }

                commentModel.publishComment(SubjectDetailActivity.this, commentDO, new CommentRequestCallBack() {
                    // Filled by onData. onSuccess reads result.msg for sign-up comments, so it
                    // relies on onData arriving first.
                    private CommentResponseParameter.CommentResult result;

                    @Override
                    public void onSuccess() {
                        bottomBar.resetSubjectCommentPublishView();
                        // A sign-up comment shows the server message, or a default text, and
                        // reloads the detail in place so its changes show. A plain comment only
                        // shows a toast.
                        if (baseUserComment) {
                            if (!StringUtil.isEmpty(result.msg)) {
                                ToastUtil.show(SubjectDetailActivity.this, result.msg);
                            } else {
                                ToastUtil.show(SubjectDetailActivity.this, "成功报名!");
                            }
                            refreshDetail();
                        } else {
                            ToastUtil.show(SubjectDetailActivity.this, "留言成功!");
                        }
                        loadCommentPage(true);//新发留在，滚动到顶部，加载之前的留言
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.show(SubjectDetailActivity.this, "留言失败!");
                    }

                    @Override
                    public void onData(CommentResponseParameter.CommentResult data) {
                        result = data;
                    }
                });

                // The submit click is tracked as soon as the request is sent, before its outcome
                // is known.
                ArchiveTracker.ctrlClicked(SubjectDetailActivity.this, "SubmitComment");
            }
        }

        @Override
        public void addImg(List<PostPicInfo> currentImgList) {
            // At most nine images per comment. The picker is allowed only the slots left: four
            // images already attached allow five more, and at nine it does not open.
            int size = currentImgList == null ? 0 : currentImgList.size();
            if (size < 9) {
                ChoosePhotosActivity.launchForResult(SubjectDetailActivity.this, 9 - size);
            }
        }

        @Override
        public void onHide() {
            bottomBar.onSubjectCommentPublishHide();
        }

        /**
         * Only successful results for the photo picker's request code are handled. Each returned
         * path becomes a PostPicInfo carrying just that path, and the list is handed to the bar's
         * publish view.
         */
        public void handleActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == RESULT_OK && ChoosePhotosActivity.CHOOSE_PHOTO_CODE == requestCode) {

                ArrayList<String> list = IntentUtil2.getStringArrayListExtra(data, "images_path");
                if (list != null && list.size() > 0) {
                    ArrayList<PostPicInfo> picList = new ArrayList<PostPicInfo>();

                    for (String str : list) {
                        PostPicInfo info = new PostPicInfo();
                        info.setPicPath(str);
                        picList.add(info);
                    }
                    bottomBar.subjectCommentPublishViewAdd(picList);
                    ArchiveTracker.ctrlClicked(SubjectDetailActivity.this, "CommentPic");
                }
            }
        }
    }
}
