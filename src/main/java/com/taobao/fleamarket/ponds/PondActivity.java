/*
 * Shows one pond, named by a positive long id, and keeps its header, tabs and item list in step
 * with the server. The static starters all lead into one method that checks the id and packs the
 * extras; onCreate reads them back, wires the views and sends the first pond-info request. Each
 * successful pond-info answer goes through showPondInfo. On the first success it creates the items
 * provider and the topic tabs; afterwards it only hands the new info on. Once the provider exists
 * it serves pull-to-refresh, paging and image loading, while publish notifications and join or
 * quit results trigger further refreshes or reloads.
 */
package com.taobao.fleamarket.ponds;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.AnnotationUtil;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.bean.FishPondParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.ponds.service.IPondService;
import com.taobao.fleamarket.ponds.service.PondServiceImpl;
import com.taobao.fleamarket.ponds.view.PondInfo;
import com.taobao.fleamarket.ponds.view.PondInfoBoard;
import com.taobao.fleamarket.ponds.view.PondInfoMembers;
import com.taobao.fleamarket.ponds.view.PondPullToRefreshListView;
import com.taobao.fleamarket.ponds.view.PondSearchActivity;
import com.taobao.fleamarket.ponds.view.PondTitleBar;
import com.taobao.fleamarket.ponds.view.TabHost;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshBase;
import com.taobao.fleamarket.ui.tabview.OnTabStateChangedListener;
import com.taobao.fleamarket.ui.tabview.TabAdapter;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The pond screen: the pond's header (sign-in, group chat, admin), its billboard, one tab per
 * topic and the items of the selected topic. The pond comes from the intent's pond id.
 */
public class PondActivity extends BaseActivity implements PondAction.PondActionCallback {

    /**
     * Intent extra keys: the pond id travels as a long, the item id as a string and the track
     * params as a serializable map.
     */
    private static final String INTENT_POND_ID = "pond_id";
    private static final String INTENT_ITEM_ID = "item_id";
    private static final String INTENT_TRACK_PARAMS = "track_params";

    @DataManager(PondServiceImpl.class)
    private IPondService mPondService;

    /**
     * Null until onCreate accepts an id; after that it is always above zero, because onCreate
     * closes the screen otherwise.
     */
    private Long mFishPondId;
    private FishPondInfo mFishPondInfo;
    /**
     * Id from the intent of an item to put at the top of the list; handed to the provider once,
     * when the provider is created.
     */
    private String mPublishedItemId;

    private PondTitleBar mTitleBar;
    private TabHost mTabHost;
    private PondPullToRefreshListView mPullListView;
    private PondInfo mPondInfoView;
    private PondInfoMembers mInfoMembers;
    private PondInfoBoard mInfoBoard;
    private final PondHeaderController mHeaderController = new PondHeaderController();
    private PondAction mPondAction;
    /**
     * Null until the first successful pond-info answer; the refresh, scroll and publish handlers
     * check it before use.
     */
    private PondItemsProvider mItemsProvider;
    /**
     * Kept so onDestroy can remove the publish receiver from the notification center.
     */
    private Observer mPublishObserver;

    public static void startActivity(Context context, String pondId) {
        startActivity(context, pondId, null, null);
    }

    /**
     * Opens the pond with the item just published there at the top of its list.
     */
    public static void startActivity(Context context, String pondId, String publishedItemId) {
        startActivity(context, pondId, publishedItemId, null);
    }

    /**
     * The methods below are further names for the same start. Each reaches the private
     * four-argument startActivity with null for whichever of item id and track params it lacks.
     */
    public static void start(Context context, String pondId) {
        startActivity(context, pondId);
    }

    public static void start(Context context, String pondId, Map<String, String> trackParams) {
        startActivity(context, pondId, null, trackParams);
    }

    public static void startPond(Context context, String pondId) {
        startActivity(context, pondId);
    }

    public static void startPondWithTrack(Context context, String pondId, Map<String, String> trackParams) {
        startActivity(context, pondId, null, trackParams);
    }

    public static void launch(Context context, String pondId) {
        startActivity(context, pondId);
    }

    public static void open(Context context, String pondId) {
        startActivity(context, pondId);
    }

    public static void openPond(Context context, String pondId) {
        startActivity(context, pondId);
    }

    private static void startActivity(Context context, String pondId, String publishedItemId,
                                      Map<String, String> trackParams) {
        startActivity(context, PondActivity.class, pondId, publishedItemId, trackParams);
    }

    /**
     * Opens the given pond screen class (this one or the older version's name for it).
     */
    protected static void startActivity(Context context, Class<? extends PondActivity> screen, String pondId,
                                        String publishedItemId, Map<String, String> trackParams) {
        // A pond id that is not a number opens nothing.
        if (context == null || StringUtil.isEmpty(pondId)) {
            return;
        }
        long id;
        try {
            // Spaces around the id are trimmed first, so " 42 " opens pond 42. "42a", or a value
            // past the long range, throws and opens nothing.
            id = Long.parseLong(pondId.trim());
        } catch (NumberFormatException e) {
            return;
        }
        Intent intent = new Intent(context, screen);
        intent.putExtra(INTENT_POND_ID, id);
        if (!StringUtil.isEmpty(publishedItemId)) {
            intent.putExtra(INTENT_ITEM_ID, publishedItemId);
        }
        if (trackParams != null && !trackParams.isEmpty()) {
            // The map is copied into a HashMap because putExtra needs a Serializable value and the
            // Map interface is not one. A null or empty map adds no extra.
            intent.putExtra(INTENT_TRACK_PARAMS, new HashMap<String, String>(trackParams));
        }
        if (!(context instanceof android.app.Activity)) {
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an activity, such as an application or a service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any use of mPondService, which this class never assigns itself and which
        // loadPondInfo calls at the end of onCreate.
        AnnotationUtil.enterAnnotation(this);
        setContentView(R.layout.pond_activity);

        // A missing extra reads as 0, which sends the lookup on to the link parameter below.
        long pondId = IntentUtils.getLongExtra(getIntent(), INTENT_POND_ID, 0L);
        if (pondId <= 0) {
            // Opened by its link, fleamarket://pond?id=...
            pondId = StringUtil.toLong(NavigationHelper.getParam(getIntent(), "id"));
        }
        // An id still not above zero, from either source, closes the screen before any view or
        // request is set up.
        if (pondId <= 0) {
            finish();
            return;
        }
        mFishPondId = pondId;
        mPublishedItemId = IntentUtils.getStringExtra(getIntent(), INTENT_ITEM_ID);
        // Tracking starts here and again in each onResume, pauses in onPause and ends in
        // onDestroy.
        PondTrackAids.getInstance().start();
        trackIntentParams();

        mTitleBar = (PondTitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBarClickInterface(this);
        mTabHost = (TabHost) findViewById(R.id.pond_tab_host);
        mPullListView = (PondPullToRefreshListView) findViewById(R.id.pond_list);

        View headerView = LayoutInflater.from(this).inflate(R.layout.pond_header, null);
        mPullListView.addHeaderView(headerView);
        mPondInfoView = (PondInfo) headerView.findViewById(R.id.pond_info_view);
        mInfoMembers = (PondInfoMembers) headerView.findViewById(R.id.pond_info_members_view);
        mInfoBoard = (PondInfoBoard) headerView.findViewById(R.id.pond_info_board);
        // The header controller gets the inflated header to find its views in, and is also added
        // to the list as a refresh listener.
        mHeaderController.init(this, headerView);
        mPullListView.addDecoratedRefreshListener(mHeaderController);

        mPondAction = new PondAction(this);
        mPondAction.setPondActionCallback(this);
        // One PondAction instance is shared by the header controller and the members view, and
        // this activity receives its callbacks.
        mHeaderController.setPondAction(mPondAction);
        mInfoMembers.setPondAction(mPondAction);

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before the first pond info has arrived, or after that load failed, there is no
                // provider yet, so a pull retries the pond-info load instead of refreshing items.
                if (mItemsProvider != null) {
                    mItemsProvider.refreshTop();
                } else {
                    loadPondInfo();
                }
            }
        });
        mPullListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is asked for only when the list comes to rest, not while it is
                // still moving.
                if (scrollState == SCROLL_STATE_IDLE && mItemsProvider != null) {
                    mItemsProvider.loadImage(view);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row in sight asks for the next page; the provider ignores it unless
                // the tab has more.
                if (mItemsProvider != null && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Example: first visible row 10 with 5 rows in sight out of 15 gives 15 >= 15,
                    // so addMore is called. This fires on every scroll callback while the end
                    // stays in sight.
                    mItemsProvider.addMore();
                }
            }
        });

        // Registered for the whole life of the screen and removed in onDestroy. Every notification
        // goes to onPublishedInPond, which filters by pond.
        mPublishObserver = NotificationCenter.defaultCenter().addObserver("PUBLISH_FROM_POND", new NotificationReceiver() {
            @Override
            public void receive(Notification notification) {
                onPublishedInPond(notification);
            }
        });

        loadPondInfo();
    }

    private void trackIntentParams() {
        // Each entry is stored in PondTrackAids with its key and value turned to strings, so a
        // null key or value becomes the text "null".
        Serializable params = IntentUtils.getSerializableExtra(getIntent(), INTENT_TRACK_PARAMS);
        if (params instanceof Map) {
            for (Object entry : ((Map<?, ?>) params).entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
                PondTrackAids.getInstance().setTrackInfo(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
    }

    /**
     * An item published from this pond's screen: refresh the list with that item at the top.
     */
    private void onPublishedInPond(Notification notification) {
        if (notification == null || notification.userInfo() == null) {
            return;
        }
        Object pondId = notification.userInfo().get("pond_id");
        Object itemId = notification.userInfo().get("item_id");
        // Ids are compared as text, so a pond_id sent as the Long 42 or the String "42" both match
        // pond 42. A publish that arrives before the provider exists is ignored.
        if (pondId != null && mFishPondId != null && String.valueOf(mFishPondId).equals(String.valueOf(pondId))
                && mItemsProvider != null) {
            mItemsProvider.setPublishedItemId(itemId == null ? null : itemId.toString());
            mItemsProvider.refreshTop();
        }
    }

    public Long getFishPondId() {
        return mFishPondId;
    }

    /**
     * Loads the pond's info again, for example after a member's state changed.
     */
    public void refreshPondInfo() {
        loadPondInfo();
    }

    private void loadPondInfo() {
        FishPondParameter parameter = new FishPondParameter();
        parameter.setFishPoolId(mFishPondId);
        mPondService.getPondInfo(parameter, new CallBack<IPondService.FishPondInfoResponse>(this) {
            @Override
            public void callBack(IPondService.FishPondInfoResponse response) {
                // An answer that arrives while the screen is finishing touches no view.
                if (isFinishing()) {
                    return;
                }
                // Only an OK answer that carries a default pool counts as success. Any other
                // answer ends the pull refresh and shows the server's message when it has one.
                if (response.getWhat() == ResponseParameter.OK && response.getData() != null
                        && response.getData().defaultFishPool != null) {
                    showPondInfo(response.getData().defaultFishPool);
                } else {
                    mPullListView.onRefreshComplete();
                    if (StringUtil.isNotBlank(response.getMsg())) {
                        Toast.showText(PondActivity.this, response.getMsg());
                    }
                }
            }
        });
    }

    private void showPondInfo(FishPondInfo fishPondInfo) {
        mFishPondInfo = fishPondInfo;
        mTitleBar.setTitle(fishPondInfo.poolName);
        mPondAction.updatePondData(fishPondInfo);
        // The info view first: a star pond swaps its layout, and the header controller then
        // finds the swapped views.
        mPondInfoView.updatePondInfo(fishPondInfo);
        mHeaderController.setPondInfo(fishPondInfo);
        mInfoMembers.setPondInfo(fishPondInfo);
        mInfoBoard.updateBillboard(fishPondInfo);
        // The provider and tabs are built only on the first success. Later answers update the
        // provider and end the pull refresh, leaving the tabs as first built.
        if (mItemsProvider == null) {
            mItemsProvider = new PondItemsProvider(this, mPullListView, fishPondInfo, mPondService);
            mItemsProvider.setPublishedItemId(mPublishedItemId);
            initTabs();
        } else {
            mItemsProvider.updatePondInfo(fishPondInfo);
            mPullListView.onRefreshComplete();
        }
    }

    private void initTabs() {
        // The tab count is fixed here, from the topic list of the first answer; a null list gives
        // no tabs.
        final int count = mFishPondInfo.topicList == null ? 0 : mFishPondInfo.topicList.size();
        mTabHost.setAdapter(new TabAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public View getTabView(int position, Context context) {
                TextView tab = (TextView) LayoutInflater.from(context).inflate(R.layout.pond_topic_tab, null);
                tab.setText(mFishPondInfo.topicList.get(position).topicName);
                return tab;
            }
        });
        mTabHost.setTabStateListener(new OnTabStateChangedListener() {
            @Override
            public void onTabReselected(int position) {
            }

            @Override
            public void onTabSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onTabUnselected(int position) {
            }
        });
        // With topics, the first tab is selected at once. With none, the pull refresh is ended
        // here, since no topic list will be shown.
        if (count > 0) {
            selectTab(0);
        } else {
            mPullListView.onRefreshComplete();
        }
    }

    private void selectTab(int position) {
        // Moves the tab strip, records the topic name for tracking and switches the provider's
        // adapter to that position.
        mTabHost.setCurrentItem(position);
        PondTrackAids.getInstance().setTrackInfo(PondTrackAids.INFO_CURRENT_TAB_NAME,
                mFishPondInfo.topicList.get(position).topicName);
        mItemsProvider.setCurrentAdapter(position, 0, 0, 0);
    }

    @Override
    public void onJoin(IPondService.JoinResponse.ResultData resultData) {
        afterMembershipChange(resultData);
    }

    @Override
    public void onQuit(IPondService.JoinResponse.ResultData resultData) {
        afterMembershipChange(resultData);
    }

    private void afterMembershipChange(IPondService.JoinResponse.ResultData resultData) {
        // A true likeResult reloads the pond info so the screen shows the new membership.
        // Otherwise a non-blank message is shown, and a null result does nothing.
        if (resultData != null && Boolean.TRUE.equals(resultData.likeResult)) {
            loadPondInfo();
        } else if (resultData != null && StringUtil.isNotBlank(resultData.msg)) {
            Toast.showText(this, resultData.msg);
        }
    }

    @Override
    public void onBarRightExtraClick() {
        PondSearchActivity.startPondSearch(this);
    }

    /**
     * The title bar's more button offers what the user can do with the pond (a member: leave it).
     */
    @Override
    public void onBarMoreClick() {
        // A blank action means nothing is offered, so no dialog opens. The dialog holds just this
        // one item, so any pick runs doAction.
        String action = mPondAction.getAvailableAction();
        if (StringUtil.isNotBlank(action)) {
            AlertDialogUtil.builderItemsSelect(this, null, new String[]{action}, new AlertDialogUtil.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, String item, int which) {
                    mPondAction.doAction();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PondTrackAids.getInstance().start();
    }

    @Override
    public void onPause() {
        super.onPause();
        PondTrackAids.getInstance().pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver, so later publish notifications no longer reach this destroyed
        // screen.
        if (mPublishObserver != null) {
            NotificationCenter.defaultCenter().removeObserver(mPublishObserver);
        }
        PondTrackAids.getInstance().destroy();
    }
}
