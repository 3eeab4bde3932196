/*
 * Shows the signed-in user's sold trades in a pull-to-refresh list. Pulling down starts paging
 * again from a fresh PageInfo and replaces the adapter's rows. Pulling up moves the shared
 * PageInfo to the next page and appends rows, and steps the page back if the request fails. After
 * each successful load a WANGWANG_LOAD notification carries the buyers' nicks, joined with ';'.
 * The observer registered in onCreate then fetches their statuses into the adapter. The three
 * observers live from onCreate until finish.
 */
package com.taobao.fleamarket.activity.person;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.TradeInfoListAdapter;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.BaseList;
import com.taobao.fleamarket.bean.BaseListInterface;
import com.taobao.fleamarket.bean.BaseTopList;
import com.taobao.fleamarket.bean.PageInfo;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.bean.TradeInfo;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.bean.WangWangInfo;
import com.taobao.fleamarket.datamanage.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshBase;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.util.ApplicationUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The control itself is the ActivityInterface handed to the adapter in onCreate.
 */
public class TradesSoldControl extends BaseControl {
    private TradeInfoListAdapter mAdapter;
    private PullToRefreshListView mListView;
    /**
     * Paging state shared by both refresh paths: refreshTop replaces it, and refreshBottom
     * increments it, so refreshBottom needs a refreshTop call to have run first.
     */
    private PageInfo mPageInfo;
    private BaseListInterface<TradeInfo> tradeInfoList;
    /**
     * The three observer handles are kept only so finish can unregister them from the default
     * NotificationCenter.
     */
    private Observer tradePriceObserver;
    private Observer tradeStatusObserver;
    private Observer wangwangObserver;

    public TradesSoldControl(ActivityInterface mInteface) {
        super(mInteface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pull_list_view);
        findViewById(R.id.ln_bg).setBackgroundColor(Color.WHITE);
        mListView = (PullToRefreshListView) findViewById(android.R.id.list);
        // Both pull directions start enabled; each successful load narrows this to pull-down only
        // once every row is shown.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new TradeInfoListAdapter(getActivity(), this);
        // Added before setAdapter, which older ListView versions require for footer views; this
        // footer holds the empty-list message that refreshTop shows or hides.
        mListView.getRefreshableView().addFooterView(LayoutInflater.from(mListView.getContext()).inflate(R.layout.empty_item, null, false));
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshTop();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshBottom();
            }
        });
        mListView.setRefreshing(true);
        // A price or status change only needs the visible rows redrawn, so no data is reloaded
        // here.
        tradePriceObserver = NotificationCenter.defaultCenter().addObserver("TRADE_PRICE", new NotificationReceiver() {
            @Override
            public void receive(Notification notification) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        tradeStatusObserver = NotificationCenter.defaultCenter().addObserver("TRADE_STATUS", new NotificationReceiver() {
            @Override
            public void receive(Notification notification) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // Pairs with the WANGWANG_LOAD posts in refreshTop and refreshBottom: it reads their nick
        // list, fetches the statuses and stores each in the adapter before redrawing.
        wangwangObserver = NotificationCenter.defaultCenter().addObserver("WANGWANG_LOAD", new NotificationReceiver() {
            @Override
            public void receive(Notification notification) {
                // The posted value is a StringBuilder, hence toString; for buyers a and b it reads
                // "a;b;" with a trailing separator.
                String nicks = notification.userInfo().get("nicks").toString();
                UserInfoService.getInstance().getWangWangStatus(nicks, new BaseUiCallBack<BaseList>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        BaseList<WangWangInfo> baseList = (BaseList<WangWangInfo>) baseInfo;
                        // A null status list adds nothing, but the rows are still redrawn;
                        // onFailed does nothing, so rows keep any status fetched earlier.
                        if (baseList.getList() != null) {
                            for (WangWangInfo wangInfo : baseList.getList()) {
                                mAdapter.addWangWangStatus(wangInfo);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(BaseInfo baseInfo) {
                    }
                });
            }
        });
    }

    /**
     * Reloads the first page for the cached login's session and sid, replacing the rows on
     * success.
     */
    private void refreshTop() {
        UserLoginInfo userLoginInfo = ApplicationUtil.getFleamarketContextCache().getUserLoginInfo();
        // A new PageInfo restarts paging; refreshBottom later increments this same object.
        mPageInfo = new PageInfo();
        tradeInfoList = UserInfoService.getInstance().tradesSoldGet(userLoginInfo.getTopSession(), userLoginInfo.getSid(), mPageInfo, new BaseUiCallBack<BaseTopList<TradeInfo>>() {

                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        // The spinner is stopped first, so it ends whether or not any rows came
                        // back.
                        mListView.onRefreshComplete();
                        BaseTopList<TradeInfo> itemList = (BaseTopList<TradeInfo>) baseInfo;
                        // With zero rows the adapter is not touched, so existing rows stay; only
                        // the empty footer is shown.
                        if (itemList.size() > 0) {
                            // addItemTop clears the old rows before adding, so a pull-down never
                            // duplicates entries.
                            mAdapter.addItemTop(itemList.getList());
                            mAdapter.notifyDataSetChanged();

                            // Pull-up stays on only while fewer rows are shown than the server's
                            // total: 20 of 45 keeps BOTH, 45 of 45 leaves PULL_FROM_START.
                            if (mAdapter.getCount() < itemList.getTotalCount()) {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            ((ListView) mListView.getRefreshableView()).findViewById(R.id.ln_empty_item).setVisibility(View.GONE);


                            // Asks the WANGWANG_LOAD observer to fetch the status of every buyer
                            // on this page.
                            NotificationCenter.defaultCenter().post(new PersonNotification("WANGWANG_LOAD") {
                                @NotNull
                                @Override
                                public Map<Object, Object> userInfo() {
                                    // The map is rebuilt on each userInfo call from the callback's
                                    // baseInfo, one nick per trade, each followed by ';'.
                                    BaseTopList<TradeInfo> itemList = (BaseTopList<TradeInfo>) baseInfo;
                                    Map<Object, Object> map = new HashMap<Object, Object>();
                                    StringBuilder sb = new StringBuilder();
                                    for (TradeInfo tradeInfo : itemList.getList()) {
                                        sb.append(tradeInfo.getBuyer_nick() + ";");
                                    }
                                    map.put("nicks", sb);
                                    return map;
                                }
                            });
                        } else {
                            ((ListView) mListView.getRefreshableView()).findViewById(R.id.ln_empty_item).setVisibility(View.VISIBLE);
                        }
                        ((TextView) ((ListView) mListView.getRefreshableView()).findViewById(R.id.tv_empty_item)).setText("亲，你还没有售出宝贝哦!");
                    }

                    @Override
                    public void onFailed(BaseInfo baseInfo) {
                        // The server message is shown and the spinner is stopped; the list keeps
                        // whatever rows it had.
                        Toast.makeText(getActivity(), baseInfo.getMsg(), Toast.LENGTH_LONG).show();
                        mListView.onRefreshComplete();
                    }
                }
        );
    }

    /**
     * Loads the next page and appends it to the rows.
     */
    private void refreshBottom() {
        UserLoginInfo userLoginInfo = ApplicationUtil.getFleamarketContextCache().getUserLoginInfo();
        // The page number moves before the request, so page 1 becomes 2 and the request asks for
        // page 2.
        mPageInfo.setPageNumber(mPageInfo.getPageNumber() + 1);
        // The object is captured so onFailed rolls back the same PageInfo, even if a pull-down has
        // meanwhile replaced mPageInfo.
        final PageInfo requestedPageInfo = mPageInfo;
        tradeInfoList = UserInfoService.getInstance().tradesSoldGet(userLoginInfo.getTopSession(), userLoginInfo.getSid(), mPageInfo, new BaseUiCallBack<BaseTopList<TradeInfo>>() {

                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        mListView.onRefreshComplete();
                        BaseTopList<TradeInfo> itemList = (BaseTopList<TradeInfo>) baseInfo;
                        // addItemLast ignores a null or empty list, so an empty page leaves the
                        // rows unchanged.
                        mAdapter.addItemLast(itemList.getList());
                        mAdapter.notifyDataSetChanged();

                        // The same rule as refreshTop: pull-up is turned off once the adapter
                        // holds the server's total count.
                        if (mAdapter.getCount() < itemList.getTotalCount()) {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // Only this page's buyers are sent, so statuses already stored for earlier
                        // pages are kept.
                        NotificationCenter.defaultCenter().post(new PersonNotification("WANGWANG_LOAD") {
                            @NotNull
                            @Override
                            public Map<Object, Object> userInfo() {
                                BaseTopList<TradeInfo> itemList = (BaseTopList<TradeInfo>) baseInfo;
                                Map<Object, Object> map = new HashMap<Object, Object>();
                                StringBuilder sb = new StringBuilder();
                                for (TradeInfo tradeInfo : itemList.getList()) {
                                    sb.append(tradeInfo.getBuyer_nick() + ";");
                                }
                                map.put("nicks", sb);
                                return map;
                            }
                        });
                    }

                    @Override
                    public void onFailed(BaseInfo baseInfo) {
                        Toast.makeText(getActivity(), baseInfo.getMsg(), Toast.LENGTH_LONG).show();
                        // Stepping back means the next pull-up asks for the same page again; for
                        // example, 2 returns to 1.
                        requestedPageInfo.setPageNumber(requestedPageInfo.getPageNumber() - 1);
                        mListView.onRefreshComplete();
                    }
                }
        );
    }

    /**
     * Without these removals the default NotificationCenter would keep calling receivers that hold
     * this control and its adapter.
     */
    @Override
    public void finish() {
        super.finish();
        NotificationCenter.defaultCenter().removeObserver(tradePriceObserver);
        NotificationCenter.defaultCenter().removeObserver(tradeStatusObserver);
        NotificationCenter.defaultCenter().removeObserver(wangwangObserver);
    }
}
