/*
 * Runs a three-tab message screen. Tab 0 lists locally stored push messages other than comment
 * notifications, while tabs 1 and 2 list comments fetched page by page through getMyReceiveComment
 * and getMyPublishComment. onCreate wires the tab headers and the sliding cursor, builds each list
 * through initPager in index order, and only then creates the page-change listener, whose offsets
 * depend on values initCursor has already computed. A tab click animates the cursor and calls
 * selectPager, which shows one list and recolours the headers. Pull-down reloads a list from its
 * first page, and scrolling to the end of tab 1 or 2 appends the next page.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.CommentsListAdapter;
import com.taobao.fleamarket.activity.person.adapter.LoadMoreScrollListener;
import com.taobao.fleamarket.activity.person.adapter.PushMessageListAdapter;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.BaseList;
import com.taobao.fleamarket.bean.Comment;
import com.taobao.fleamarket.bean.PageInfo;
import com.taobao.fleamarket.datamanage.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.manager.PushMessageManager;
import com.taobao.fleamarket.push.PushMessage;
import com.taobao.fleamarket.ui.TopNaviBar;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshBase;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.SingleUiTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Each tab has its own list view, adapter, data source and paging state, so the three tabs refresh
 * independently of one another.
 */
public class CommentControl extends BaseControl {
    /**
     * Paging state for tab 1. Each pull-down refresh replaces it with a fresh PageInfo, and each
     * load-more call increments its page number.
     */
    private PageInfo receiverPageInfo;
    /**
     * Paging state for tab 2, reset and advanced the same way as receiverPageInfo.
     */
    private PageInfo publicPageInfo;
    /**
     * Count label on the tab 0 header. selectPager also uses its resources to look up colours, so
     * initMenuView must assign it before any call to selectPager.
     */
    private TextView tvNum1;
    private TextView tvNum2;

    /**
     * Index of the tab the cursor currently sits under. MyOnPageChangeListener reads it to choose
     * the start position of the animation.
     */
    private int currIndex = 0;// 当前页卡编号
    /**
     * Width of the cursor's background drawable, used together with offset to compute how far the
     * cursor moves per tab.
     */
    private int bmpW;// 动画图片宽度
    /**
     * Left margin that centres the cursor under the first third of the screen. It is computed once
     * in initCursor.
     */
    private int offset;// 动画图片偏移量
    private ImageView cursor;// 动画图片
    /**
     * Created at the end of onCreate. Its field initialisers capture offset and bmpW at
     * construction time, so it must be built after initCursor has run.
     */
    private MyOnPageChangeListener myOnPageChangeListener;
    private TextView tvNum3;

    private PullToRefreshListView receiverCommentsList;
    private CommentsListAdapter receivercommentsAdapter;
    private PullToRefreshListView systemCommentsList;
    private PushMessageListAdapter systemcommentsAdapter;
    /**
     * Holds the messages left after filtering out comment notifications. It is created on the
     * first system refresh and cleared in place on later ones.
     */
    private List<PushMessage> systemCommentInfoList;// 系统消息数据源
    private PullToRefreshListView publicCommentsList;
    /**
     * Holds the list returned by the most recent receive-comment request. Load-more and the
     * success callbacks read isNextPage from it to decide whether another page exists.
     */
    private BaseList<Comment> receiverCommentInfoList;// 收到的留言的数据源
    private BaseList<Comment> publicCommentInfoList;// 公共留言的数据源
    private CommentsListAdapter publicCommentsAdapter;

    public CommentControl(ActivityInterface mInteface) {
        super(mInteface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initMenuView and initPager look up their views.
        setContentView(R.layout.comment_control);
        initMenuView();
        // Tab 0 has to be initialised first, because tabs 1 and 2 inflate their footer views using
        // the context of systemCommentsList.
        initPager(0, findViewById(R.id.list_system));
        initPager(1, findViewById(R.id.list_receiver));
        initPager(2, findViewById(R.id.list_public));
        // Highlights tab 0 without animating the cursor, since currIndex already starts at 0.
        selectPager(0);
        myOnPageChangeListener = new MyOnPageChangeListener();

        // 设置top bar
        TopNaviBar mTopNaviBar = (TopNaviBar) findViewById(R.id.top_nav_bar);
        // The right button clears the tab 0 messages. selectPager shows it only while tab 0 is
        // selected.
        mTopNaviBar.setRightButtonText("清空");
        mTopNaviBar.setOnNaviBarListener(new TopNaviBar.OnNaviBarListener() {
            @Override
            public void onRightButtonClick(View v) {
                // Nothing happens when the list is already empty. Otherwise the stored messages
                // for the logged-in user id are deleted, and then the local list, the adapter and
                // the count label are brought in line.
                if (systemCommentInfoList.size() > 0) {
                    PushMessageManager.getInstance()
                            .deleteAllMsg(ApplicationUtil.getFleamarketContextCache().getUserLoginInfo().getUserId());
                    systemCommentInfoList.clear();
                    // Passes the now-empty list to the adapter, then refreshes the view so the
                    // cleared rows disappear.
                    systemcommentsAdapter.addItemTop(systemCommentInfoList);
                    systemcommentsAdapter.notifyDataSetChanged();
                    tvNum1.setText("" + 0);
                }
            }
        });
    }

    /**
     * Binds the three tab headers to their count labels and click handlers. Indices 0, 1 and 2 map
     * to the system, received and public lists, in the same order initPager and selectPager use.
     */
    private void initMenuView() {
        View ln1 = findViewById(R.id.ln1);
        View ln2 = findViewById(R.id.ln2);
        View ln3 = findViewById(R.id.ln3);
        tvNum1 = (TextView) ln1.findViewById(R.id.tv_num1);
        tvNum2 = (TextView) ln2.findViewById(R.id.tv_num2);
        tvNum3 = (TextView) ln3.findViewById(R.id.tv_num3);

        ln1.setOnClickListener(new ViewPagerMenuClickListener(0));
        ln2.setOnClickListener(new ViewPagerMenuClickListener(1));
        ln3.setOnClickListener(new ViewPagerMenuClickListener(2));
        initCursor();
    }

    /**
     * 初始化动画
     */
    private void initCursor() {
        // Example: with a 1080-pixel screen and a 120-pixel cursor, offset is (360 - 120) / 2 =
        // 120. The cursor then sits 120 pixels from the left, centred in the first 360-pixel
        // third.
        cursor = (ImageView) findViewById(R.id.cursor);
        bmpW = cursor.getBackground().getMinimumWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
        // The cast assumes the cursor's parent gives it margin layout params. Without them,
        // setting leftMargin is not possible.
        ViewGroup.MarginLayoutParams cLp = (ViewGroup.MarginLayoutParams) cursor.getLayoutParams();
        cLp.leftMargin = offset;
        cursor.setLayoutParams(cLp);
    }

    /**
     * Restarts tab 2 from a fresh PageInfo with 10 rows per page. The list returned by the service
     * is stored right away, so later reads of isNextPage use it.
     */
    private void publicCommentRefreshTop(final View emptyView) {
        publicPageInfo = new PageInfo();
        publicPageInfo.setRowsPerPage(10);
        publicCommentInfoList = UserInfoService.getInstance().getMyPublishComment(
                ApplicationUtil.getFleamarketContextCache().getUserLoginInfo().getSid(), publicPageInfo,
                new BaseUiCallBack<BaseList<Comment>>() {

                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        // Stops the pull indicator before anything else, on both success and
                        // failure.
                        publicCommentsList.onRefreshComplete();
                        final BaseList<Comment> commentList = (BaseList<Comment>) baseInfo;
                        // A non-empty result pushes the rows to the adapter, shows the server's
                        // total count and detaches the empty footer. With no next page, the mode
                        // drops to PULL_FROM_START so only pull-down remains.
                        if (commentList.size() > 0) {
                            publicCommentsAdapter.addItemTop(commentList.getList());
                            publicCommentsAdapter.notifyDataSetChanged();
                            tvNum3.setText("" + commentList.getTotalCount());
                            // isNextPage is read from publicCommentInfoList, the list returned by
                            // the request, not from commentList.
                            if (!publicCommentInfoList.isNextPage()) {
                                publicCommentsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            ListView lv = (ListView) publicCommentsList.getRefreshableView();
                            lv.removeFooterView(emptyView);
                        } else {
                            ListView lv = (ListView) publicCommentsList.getRefreshableView();
                            // The footer is removed before it is added, so repeated empty
                            // refreshes attach it only once instead of stacking copies.
                            lv.removeFooterView(emptyView);
                            lv.addFooterView(emptyView);
                        }
                        // The empty-footer text is set on every successful refresh, whether or not
                        // the footer is attached.
                        TextView tv = (TextView) emptyView.findViewById(R.id.tv_empty_item);
                        tv.setText("亲，你还没有收到留言哦!");
                        publicCommentsAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailed(BaseInfo baseInfo) {
                        publicCommentsList.onRefreshComplete();
                        // Shows the failure message from the response and leaves the existing rows
                        // unchanged.
                        Toast.makeText(getActivity(), baseInfo.getMsg(), Toast.LENGTH_LONG).show();

                    }

                });
    }

    /**
     * Reloads tab 0 synchronously from PushMessageManager for the logged-in user id. It reuses the
     * same list object and clears it first, so messages from the previous refresh are not
     * duplicated.
     */
    private void systemCommentRefreshTop() {
        if (systemCommentInfoList == null) {
            systemCommentInfoList = new ArrayList<PushMessage>();
        } else {
            systemCommentInfoList.clear();
        }
        List<PushMessage> pushMessages = PushMessageManager.getInstance().getPushMessages(
                ApplicationUtil.getFleamarketContextCache().getUserLoginInfo().getUserId());
        for (PushMessage pushMessage : pushMessages) {
            // The type is stored as a string, so TYPE_COMMENT is converted with String.valueOf
            // before comparing. Messages of that type are skipped, and every other type is kept.
            if (!String.valueOf(PushMessage.TYPE_COMMENT).equals(pushMessage.getPushMessageContent().getType())) {
                systemCommentInfoList.add(pushMessage);
            }
        }
        // The tab 0 count is the number of messages left after filtering, not the number stored.
        tvNum1.setText("" + systemCommentInfoList.size());
        systemcommentsAdapter.addItemTop(systemCommentInfoList);
        // Shows or hides the empty layout found inside the list's footer, depending on whether any
        // messages remain.
        if (systemCommentInfoList.size() > 0) {
            ListView lv = (ListView) systemCommentsList.getRefreshableView();
            lv.findViewById(R.id.ln_empty_item).setVisibility(View.GONE);
        } else {
            ListView lv = (ListView) systemCommentsList.getRefreshableView();
            lv.findViewById(R.id.ln_empty_item).setVisibility(View.VISIBLE);
        }
        TextView tv = (TextView) systemCommentsList.getRefreshableView().findViewById(R.id.tv_empty_item);
        tv.setText("亲，暂无系统消息!");
        systemcommentsAdapter.notifyDataSetChanged();
        // The load finishes synchronously, so onRefreshComplete is handed to SingleUiTask instead
        // of being called directly inside the refresh callback that started it.
        new SingleUiTask(new Runnable() {
            @Override
            public void run() {
                systemCommentsList.onRefreshComplete();
            }
        }).start();
    }

    private void systemCommentRefreshBottom() {
    }

    /**
     * Same flow as publicCommentRefreshTop, applied to tab 1: it resets paging to a fresh PageInfo
     * with 10 rows, stores the returned list for isNextPage checks, and on success either shows
     * the rows or attaches the empty footer once.
     */
    private void receiverCommentRefreshTop(final View emptyView) {
        receiverPageInfo = new PageInfo();
        receiverPageInfo.setRowsPerPage(10);
        receiverCommentInfoList = UserInfoService.getInstance().getMyReceiveComment(
                ApplicationUtil.getFleamarketContextCache().getUserLoginInfo().getSid(), receiverPageInfo,
                new BaseUiCallBack<BaseList<Comment>>() {

                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        // Ends the pull indicator first, so it stops even if the rest of the
                        // handler does not run.
                        receiverCommentsList.onRefreshComplete();
                        final BaseList<Comment> commentList = (BaseList<Comment>) baseInfo;
                        if (commentList.size() > 0) {
                            receivercommentsAdapter.addItemTop(commentList.getList());
                            receivercommentsAdapter.notifyDataSetChanged();
                            tvNum2.setText("" + commentList.getTotalCount());
                            // Once the last page has arrived, the mode drops to PULL_FROM_START so
                            // only pull-down refresh stays available.
                            if (!receiverCommentInfoList.isNextPage()) {
                                receiverCommentsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            ListView lv = (ListView) receiverCommentsList.getRefreshableView();
                            lv.removeFooterView(emptyView);
                        } else {
                            // The footer is removed before it is added, so repeated empty
                            // refreshes attach it only once.
                            ListView lv = (ListView) receiverCommentsList.getRefreshableView();
                            lv.removeFooterView(emptyView);
                            lv.addFooterView(emptyView);
                        }
                        TextView tv = (TextView) emptyView.findViewById(R.id.tv_empty_item);
                        tv.setText("亲，你还没有收到过留言哦!");
                    }

                    @Override
                    public void onFailed(BaseInfo baseInfo) {
                        receiverCommentsList.onRefreshComplete();
                        Toast.makeText(getActivity(), baseInfo.getMsg(), Toast.LENGTH_LONG).show();
                    }

                });
    }

    /**
     * Click handler for one tab header. It stores the tab index it was built with.
     */
    private class ViewPagerMenuClickListener implements View.OnClickListener {

        private int index = 0;

        public ViewPagerMenuClickListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            // Calls onPageSelected directly to animate the cursor, then selectPager to switch the
            // visible list and the colours.
            myOnPageChangeListener.onPageSelected(index);
            selectPager(index);
        }

    }

    /**
     * Makes the chosen list visible, hides the other two and colours that tab's title and count
     * orange, with the rest in black. Null checks let it run before a list is bound. Indices
     * outside 0 to 2 change nothing.
     */
    private void selectPager(int page) {
        switch (page) {
        case 0:
            if (systemCommentsList != null) {
                systemCommentsList.setVisibility(View.VISIBLE);
            }
            if (receiverCommentsList != null) {
                receiverCommentsList.setVisibility(View.GONE);
            }
            if (publicCommentsList != null) {
                publicCommentsList.setVisibility(View.GONE);
            }

            // Only tab 0 shows the top bar's button, because the clear action applies only to the
            // tab 0 messages.
            findViewById(R.id.top_nav_bar).findViewById(R.id.button).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.tv_title1)).setTextColor(tvNum1.getResources().getColor(R.color.orange));
            ((TextView) findViewById(R.id.tv_title2)).setTextColor(tvNum1.getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_title3)).setTextColor(tvNum1.getResources().getColor(R.color.black));
            tvNum1.setTextColor(tvNum1.getResources().getColor(R.color.orange));
            tvNum2.setTextColor(tvNum1.getResources().getColor(R.color.black));
            tvNum3.setTextColor(tvNum1.getResources().getColor(R.color.black));

            break;
        case 1:
            if (systemCommentsList != null) {
                systemCommentsList.setVisibility(View.GONE);
            }
            if (receiverCommentsList != null) {
                receiverCommentsList.setVisibility(View.VISIBLE);
            }
            if (publicCommentsList != null) {
                publicCommentsList.setVisibility(View.GONE);
            }
            // The clear button is hidden on tab 1.
            findViewById(R.id.top_nav_bar).findViewById(R.id.button).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_title1)).setTextColor(tvNum1.getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_title2)).setTextColor(tvNum1.getResources().getColor(R.color.orange));
            ((TextView) findViewById(R.id.tv_title3)).setTextColor(tvNum1.getResources().getColor(R.color.black));

            tvNum1.setTextColor(tvNum1.getResources().getColor(R.color.black));
            tvNum2.setTextColor(tvNum1.getResources().getColor(R.color.orange));
            tvNum3.setTextColor(tvNum1.getResources().getColor(R.color.black));
            break;
        case 2:
            if (systemCommentsList != null) {
                systemCommentsList.setVisibility(View.GONE);
            }
            if (receiverCommentsList != null) {
                receiverCommentsList.setVisibility(View.GONE);
            }
            if (publicCommentsList != null) {
                publicCommentsList.setVisibility(View.VISIBLE);
            }
            // The clear button is hidden on tab 2.
            findViewById(R.id.top_nav_bar).findViewById(R.id.button).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.tv_title1)).setTextColor(tvNum1.getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_title2)).setTextColor(tvNum1.getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_title3)).setTextColor(tvNum1.getResources().getColor(R.color.orange));
            tvNum1.setTextColor(tvNum1.getResources().getColor(R.color.black));
            tvNum2.setTextColor(tvNum1.getResources().getColor(R.color.black));
            tvNum3.setTextColor(tvNum1.getResources().getColor(R.color.orange));
            break;
        default:
            break;
        }
    }

    /**
     * ViewPager切换监听
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * One tab width in pixels: the cursor's width plus the margin on both sides. For example,
         * offset 120 and bmpW 120 give 360, which is one third of a 1080-pixel screen.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        /**
         * Two tab widths, used when the cursor moves between tabs 0 and 2. In the example, this is
         * 720.
         */
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        /**
         * Picks the start and end positions from the previous currIndex and the new index.
         * Selecting the tab the cursor is already on leaves the animation null, so the cursor does
         * not move.
         */
        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            switch (arg0) {
            case 0:
                if (currIndex == 1) {
                    // TranslateAnimation takes x offsets relative to the cursor's laid-out
                    // position at tab 0. Moving from tab 1 back to tab 0 goes from one tab width
                    // to 0.
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, one, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one, 0, 0);
                }
                break;
            case 2:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, two, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, two, 0, 0);
                }
                break;
            }
            // currIndex is updated only after the start position has been chosen, because that
            // choice depends on the old value.
            currIndex = arg0;
            if (animation != null) {
                // setFillAfter keeps the cursor at the end position, since the animation does not
                // move its layout position.
                animation.setFillAfter(true);
                animation.setDuration(300);// 动画持续的时间

                cursor.startAnimation(animation);
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * Binds a tab's list view on the first call and wires its adapter, footers and listeners.
     * Later calls only reattach the existing adapter and refresh it. Tab 0 checks its list field,
     * while tabs 1 and 2 check their adapters.
     */
    private void initPager(int page, View view) {
        switch (page) {
        case 0:
            if (systemCommentsList == null) {
                systemCommentsList = (PullToRefreshListView) view;
                systemcommentsAdapter = new PushMessageListAdapter(getActivity());
                // The empty footer is attached as soon as the list is created.
                // systemCommentRefreshTop then toggles its inner layout instead of adding or
                // removing it.
                final View emptyView = (LayoutInflater.from(systemCommentsList.getContext()).inflate(R.layout.empty_item,
                        null, false));
                systemCommentsList.getRefreshableView().addFooterView(emptyView);
                systemCommentsList.setAdapter(systemcommentsAdapter);
                systemCommentsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        systemCommentRefreshTop();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        systemCommentRefreshBottom();
                    }
                });
                systemCommentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap on the footer is ignored, because it has no matching message in
                        // the adapter.
                        if (view == emptyView) {
                            return;
                        }
                        // The list position is shifted down by one before indexing the adapter, so
                        // list position 1 maps to adapter item 0.
                        PushMessage pushMessage = systemcommentsAdapter.getItem(position - 1);
                        // Parses the message's JSON content to get the order id used by both
                        // branches below.
                        PushMessageListAdapter.SystemPushMessageContent systemPushMessageContent = JSON.parseObject(
                                pushMessage.getPushMessageContent().getContent(),
                                PushMessageListAdapter.SystemPushMessageContent.class);
                        // 订单状态
                        if (String.valueOf(PushMessage.TYPE_SOLD).equals(pushMessage.getPushMessageContent().getType())) {
                            // Sold-type messages open the in-app trade detail control, passing the
                            // order id and the type sold.
                            Intent intent = new Intent();
                            intent.putExtra("control_type", BaseActivity.ControlType.TradesInfoControl);
                            intent.putExtra("trade_id", systemPushMessageContent.orderId);
                            intent.putExtra("type", "sold");
                            intent.putExtra("title", "订单详情");
                            startActivity(intent);
                        }
                        else if (String.valueOf(PushMessage.TYPE_BUY).equals(pushMessage.getPushMessageContent().getType())) {
                            // Buy-type messages open a web page instead. The URL is built from the
                            // environment's domain, the session id, the message's item id and the
                            // order id after the fragment marker. Messages of any other type do
                            // nothing when tapped.
                            Intent intent = new Intent();
                            intent.putExtra("control_type", BaseActivity.ControlType.WebControl);
                            intent.putExtra(
                                    "url",
                                    "https://"
                                            + EnvUtil.ENV_PROPERTIES.getTaobaoDoMain()
                                            + "/my/index.htm?status_id=1&sid="
                                            + ApplicationUtil.getFleamarketContextCache().getUserLoginInfo().getSid()
                                            + "&ttid=" + pushMessage.getPushMessageContent().getItemId()
                                            + "@#!orderDetail-" + systemPushMessageContent.orderId);
                            intent.putExtra("title", "订单详情");
                            startActivity(intent);
                        }

                    }
                });
                // Puts the list into its refreshing state so the first load runs without a user
                // gesture.
                systemCommentsList.setRefreshing(true);
            } else {
                systemCommentsList.setAdapter(systemcommentsAdapter);
                systemcommentsAdapter.notifyDataSetChanged();
            }
            break;
        case 1:
            if (receivercommentsAdapter == null) {
                receiverCommentsList = (PullToRefreshListView) view;
                receivercommentsAdapter = new CommentsListAdapter(getActivity()) {
                    @Override
                    public void startActivity(Intent intent) {
                        CommentControl.this.startActivity(intent);
                    }
                };
                // Uses systemCommentsList for the context, which requires tab 0 to have been
                // initialised first. This empty footer is attached only when a refresh returns no
                // rows.
                final View emptyView = (LayoutInflater.from(systemCommentsList.getContext()).inflate(R.layout.empty_item,
                        null, false));
                final View loadingView = (LayoutInflater.from(systemCommentsList.getContext()).inflate(
                        R.layout.load_more, null, false));
                // The loading footer is attached permanently. showLoading and hideLoading toggle
                // the ln_load_more layout inside it.
                receiverCommentsList.getRefreshableView().addFooterView(loadingView);
                receiverCommentsList.setAdapter(receivercommentsAdapter);
                receiverCommentsList.setOnScrollListener(new LoadMoreScrollListener() {
                    @Override
                    public void loadMore() {
                        // Fetches the next page only while the last returned list says more exist.
                        // The page number is incremented before the request, and the returned list
                        // replaces the stored one so the next check uses the newest page.
                        if (receiverCommentInfoList.isNextPage()) {
                            showLoading();
                            receiverPageInfo.setPageNumber(receiverPageInfo.getPageNumber() + 1);
                            receiverCommentInfoList = UserInfoService.getInstance().getMyReceiveComment(
                                    ApplicationUtil.getFleamarketContextCache().getUserLoginInfo().getSid(),
                                    receiverPageInfo, new BaseUiCallBack<BaseList<Comment>>() {

                                        @Override
                                        public void onSuccess(BaseInfo baseInfo) {
                                            hideLoading();
                                            BaseList<Comment> commentList = (BaseList<Comment>) baseInfo;
                                            // New rows are appended with addItemLast, so earlier
                                            // pages stay on screen.
                                            receivercommentsAdapter.addItemLast(commentList.getList());
                                            receivercommentsAdapter.notifyDataSetChanged();
                                            tvNum2.setText("" + commentList.getTotalCount());
                                            // isNextPage is checked on the list stored by this
                                            // request, not on commentList.
                                            if (!receiverCommentInfoList.isNextPage()) {
                                                receiverCommentsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                            }
                                        }

                                        @Override
                                        public void onFailed(BaseInfo baseInfo) {
                                            hideLoading();
                                            Toast.makeText(getActivity(), baseInfo.getMsg(), Toast.LENGTH_LONG).show();
                                        }

                                    });
                        }
                    }

                    @Override
                    public void showLoading() {
                        super.showLoading();
                        // Looks up the load-more layout inside the list's footer and shows it
                        // while a page request is running.
                        receiverCommentsList.findViewById(R.id.ln_load_more).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        receiverCommentsList.findViewById(R.id.ln_load_more).setVisibility(View.GONE);
                    }
                });
                // A single-direction refresh listener: pulling down always restarts tab 1 from its
                // first page.
                receiverCommentsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        receiverCommentRefreshTop(emptyView);

                    }
                });
                // Starts the first load of tab 1 straight away, through the refresh state.
                receiverCommentsList.setRefreshing(true);

            } else {
                receiverCommentsList.setAdapter(receivercommentsAdapter);
                receivercommentsAdapter.notifyDataSetChanged();
            }
            break;
        case 2:
            if (publicCommentsAdapter == null) {
                publicCommentsList = (PullToRefreshListView) view;
                publicCommentsAdapter = new CommentsListAdapter(getActivity()) {
                    @Override
                    public void startActivity(Intent intent) {
                        CommentControl.this.startActivity(intent);
                    }
                };
                // Like tab 1, it inflates its footers with the context of systemCommentsList, so
                // tab 0 must already be set up.
                final View emptyView = (LayoutInflater.from(systemCommentsList.getContext()).inflate(R.layout.empty_item,
                        null, false));
                final View loadingView = (LayoutInflater.from(systemCommentsList.getContext()).inflate(
                        R.layout.load_more, null, false));
                publicCommentsList.getRefreshableView().addFooterView(loadingView);
                publicCommentsList.setAdapter(publicCommentsAdapter);
                publicCommentsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        publicCommentRefreshTop(emptyView);

                    }
                });
                publicCommentsList.setOnScrollListener(new LoadMoreScrollListener() {
                    @Override
                    public void loadMore() {
                        // Same paging rule as tab 1: request the next page only while the last
                        // returned list reports one. The page number is advanced before the call.
                        if (publicCommentInfoList.isNextPage()) {
                            showLoading();
                            publicPageInfo.setPageNumber(publicPageInfo.getPageNumber() + 1);
                            publicCommentInfoList = UserInfoService.getInstance().getMyPublishComment(
                                    ApplicationUtil.getFleamarketContextCache().getUserLoginInfo().getSid(),
                                    publicPageInfo, new BaseUiCallBack<BaseList<Comment>>() {

                                        @Override
                                        public void onSuccess(BaseInfo baseInfo) {
                                            hideLoading();
                                            BaseList<Comment> commentList = (BaseList<Comment>) baseInfo;
                                            // Appends the new page after the existing rows and
                                            // refreshes the count from the server's total.
                                            publicCommentsAdapter.addItemLast(commentList.getList());
                                            publicCommentsAdapter.notifyDataSetChanged();
                                            tvNum3.setText("" + commentList.getTotalCount());
                                            // After the final page, the mode drops to
                                            // PULL_FROM_START so only pull-down refresh remains.
                                            if (!publicCommentInfoList.isNextPage()) {
                                                publicCommentsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                            }
                                        }

                                        @Override
                                        public void onFailed(BaseInfo baseInfo) {
                                            hideLoading();
                                            Toast.makeText(getActivity(), baseInfo.getMsg(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void showLoading() {
                        super.showLoading();
                        // Makes the load-more layout inside the footer visible while the page
                        // request runs.
                        publicCommentsList.findViewById(R.id.ln_load_more).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        // Hides the load-more layout again. Both success and failure of a page
                        // request call this.
                        publicCommentsList.findViewById(R.id.ln_load_more).setVisibility(View.GONE);
                    }
                });
                // Puts tab 2 into its refreshing state so its first page loads right after setup.
                publicCommentsList.setRefreshing(true);
            } else {
                publicCommentsList.setAdapter(publicCommentsAdapter);
                publicCommentsAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

}
