/*
 * Shows the user's sold trades in a paged pull-to-refresh list, with an income header that appears
 * only for a positive income. onCreate reads two strings from the launching intent, injects the
 * views, starts the first load and registers four NotificationCenter observers. Each observer
 * patches the matching trade in the adapter by bizOrderId, and onDestroy removes all four.
 * loadData starts from a fresh PageInfo and prepends the results, while loadMore advances the
 * shared page number and appends them. Every result updates the CommonPageStateView and the list's
 * hasMore flag, and a retry from the state view calls loadData again.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.person.adapter.TradeListAdapter;
import com.taobao.fleamarket.activity.person.datamanager.ITradeService;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.person.datamanager.TradeServiceImpl;
import com.taobao.fleamarket.activity.person.tradestatue.AdapterType;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.List;

/**
 * 卖出界面
 */
@PageName("SoldOut")
@XContentView(R.layout.simple_list)
public class SoldItemsActivity extends BaseActivity implements CommonPageStateView.ActionExecutor {

    /**
     * The view fields are filled by XUtil.injectActivity in initView; they are null before that
     * call.
     */
    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;

    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView mPullRefreshView;

    @XView(R.id.list_view)
    private FishListView mListView;

    @XView(R.id.state_view)
    private CommonPageStateView mStateView;

    /**
     * Inflated in initListView, but added to the list only when the trade income is positive.
     */
    View header;

    /**
     * Shared by loadData, which replaces it, and loadMore, which increments and may roll back its
     * page number in place.
     */
    private PageInfo mPageInfo;

    private TradeListAdapter mAdapter;

    private Observer mTradePriceObserver;

    private Observer mTradeCloseObserver;

    private Observer mLogisticsChangedObserver;

    private Observer mTradeRateObserver;

    /**
     * Shown as the header's amount text.
     */
    private String mAmount;//收益总额

    /**
     * Used only to decide whether the header is shown, after parsing with StringUtil.stringToLong.
     */
    private String mTradeIncome;//总交易额

    /**
     * A null context starts nothing. The extra keys must match the ones onCreate reads back.
     */
    public static void startActivity(Context context, String tradeIncomeContent, String tradeIncome) {
        if (context != null) {
            //跳转到卖出界面
            Intent soldIntent = new Intent(context, SoldItemsActivity.class);
            soldIntent.putExtra("tradeIncomeContent", tradeIncomeContent);
            soldIntent.putExtra("tradeIncome", tradeIncome);
            context.startActivity(soldIntent);
        }
    }

    @Override
    public void parseSchemeIntent(Intent schemeIntent){
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAmount = getIntent().getStringExtra("tradeIncomeContent");
        mTradeIncome = getIntent().getStringExtra("tradeIncome");
        // The views must exist before loadData, because its callback and setListRefreshing use
        // mAdapter and mStateView. The observers are registered afterwards and null-check mAdapter
        // themselves.
        initView();
        loadData();
        initObserver();
    }

    private void initView() {
        // Must run first, because the init steps after it dereference the injected fields.
        XUtil.injectActivity(this);
        initStateView();
        initListView();
        initActionBar();
    }

    private void initStateView() {
        mStateView.setActionExecutor(this);
    }

    private void initListView() {
        // A pull gesture reloads from a fresh PageInfo, just like the first load.
        mPullRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                loadData();
            }
        });
        header = getLayoutInflater().inflate(R.layout.sold_items_list_herder, null);

        // For example, "120" parses above zero, so the header is added and shows mAmount. "0"
        // hides it and the header is never added to the list.
        if (StringUtil.stringToLong(mTradeIncome) > 0) {
            mListView.addHeaderView(header);
            header.setVisibility(View.VISIBLE);
            TextView tvAmount = (TextView) header.findViewById(R.id.tvAmount);
            tvAmount.setText(mAmount);

            // The share button opens FlauntActivity with shareType "total" and logs a click on
            // "Sharing".
            header.findViewById(R.id.tvShare).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TBS.Adv.ctrlClicked(CT.Button, "Sharing");
                    Intent intent = new Intent(SoldItemsActivity.this, FlauntActivity.class);
                    intent.putExtra("shareType", "total");
                    startActivity(intent);
                }
            });
        } else {
            // Here the header is not part of the list, so hiding it only changes its own state.
            header.setVisibility(View.GONE);
        }

        mListView.setDivider(null);
        mListView.setSelector(R.color.transparent);
        mAdapter = new TradeListAdapter(this, AdapterType.SOLD);
        mListView.setAdapter(mAdapter);
        mListView.useDefaultLoadingFooter(true);
        // Only onNextPage acts; it triggers loadMore. The other callbacks are empty.
        mListView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onListScrollStopped() {
            }

            @Override
            public void onScrollTooLong(boolean isTooLong) {
            }

            @Override
            public void onNextPage() {
                loadMore();
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    private void initActionBar() {
        mTitleBar.setTitle(getResources().getString(R.string.entry_sold));
        mTitleBar.setBarClickInterface(SoldItemsActivity.this);
    }

    /**
     * 加载个人交易信息
     */
    private void loadData() {
        // A fresh PageInfo resets paging to its default page before each full load.
        mPageInfo = new PageInfo();
        ITradeService tradeService = DataManagerProxy.createProxy(ITradeService.class, TradeServiceImpl.class);

        // CallBack is built with this activity. setListRefreshing runs right after the request is
        // issued, not inside the callback.
        tradeService.getSoldTrades(mPageInfo, new CallBack<ITradeService.TradeGetSold>(SoldItemsActivity.this) {
            @Override
            public void callBack(ITradeService.TradeGetSold responseParameter) {
                //停止刷新
                mPullRefreshView.onRefreshComplete();

                // Only an OK response touches the list; any other response goes to setListError
                // with the response message.
                if (responseParameter.getWhat() == ResponseParameter.OK) {
                    if (responseParameter.data == null || responseParameter.data.items == null) {
                        setListEmpty();
                        return;
                    }
                    List<Trade> items = responseParameter.data.items;
                    //添加到 Adapter 顶部
                    mAdapter.addItemTop(items);
                    mAdapter.notifyDataSetChanged();
                    // A non-empty page sets hasMore from nextPage. An empty page shows the empty
                    // state even when the adapter already holds rows.
                    if (responseParameter.data.items.size() > 0) {
                        if (responseParameter.data.nextPage) {
                            setListHasMore();
                        } else {
                            setListNoMore();
                        }
                    } else {
                        setListEmpty();
                    }

                } else {
                    setListError(responseParameter.getMsg());
                }
            }
        });
        // 显示正在加载中...
        setListRefreshing();
    }


    /**
     * 加载下一页
     */
    private void loadMore() {

        // This is the same object as mPageInfo, so the increment lasts for later calls. For
        // example, page 1 becomes 2 here; if the response has no items, the callback resets it to
        // 1 so the next scroll asks for page 2 again.
        final PageInfo pageInfo = mPageInfo;
        pageInfo.setPageNumber(pageInfo.getPageNumber() + 1);
        ITradeService tradeService = DataManagerProxy.createProxy(ITradeService.class, TradeServiceImpl.class);

        tradeService.getSoldTrades(pageInfo, new CallBack<ITradeService.TradeGetSold>(SoldItemsActivity.this) {
            @Override
            public void callBack(ITradeService.TradeGetSold responseParameter) {
                // The list's next-page request is marked complete before the response is
                // inspected, whether or not it carries data.
                mListView.requestNextPageComplete();
                // No status check is made here. A missing data or item list rolls the page back
                // and keeps hasMore true so loading can be retried.
                if (responseParameter.data == null || responseParameter.data.items == null) {
                    pageInfo.setPageNumber(pageInfo.getPageNumber() - 1);
                    setListHasMore();
                    return;
                }
                List<Trade> items = responseParameter.data.items;
                //追加到 Adapter 末尾
                mAdapter.addItemLast(items);
                mAdapter.notifyDataSetChanged();
                // Both paths call setPageCorrect on the state view; only the hasMore flag differs.
                if (responseParameter.data.nextPage) {
                    setListHasMore();
                } else {
                    setListNoMore();
                }
            }
        });

    }

    /**
     * 点击失败状态view后会触发
     */
    @Override
    public void onActionRefresh() {
        // A retry from the error view reloads from the first page, not from the page that failed.
        loadData();
    }


    /**
     * 交易信息已经全部加载完毕
     */
    private void setListNoMore() {
        mStateView.setPageCorrect();
        // hasMore(false) stops further onNextPage calls for this list.
        mListView.hasMore(false);
    }

    /**
     * 交易信息加载后无新信息
     */
    private void setListEmpty() {
        // The list's hasMore flag is left as it was.
        mStateView.setPageEmpty();

    }

    /**
     * 交易信息界面加载失败
     */
    private void setListError(String errorInfo) {

        // The error view appears only when there are no rows to show; the toast with the message
        // appears every time.
        if (mAdapter.isEmpty()) {
            mStateView.setPageError();
        }

        //弹出toast
        Toast.showText(SoldItemsActivity.this, errorInfo);
    }

    /**
     * 交易信息界面加载中
     */
    private void setListRefreshing() {
        // With rows already shown, a pull refresh keeps the list visible instead of switching to
        // the loading view.
        if (mAdapter.isEmpty()) {
            mStateView.setPageLoading();
        }
    }

    /**
     * 交易列表尚有数据可加载
     */
    private void setListHasMore() {
        mStateView.setPageCorrect();
        mListView.hasMore(true);
    }


    //注册 通知事件
    private void initObserver() {
        //修改价格
        mTradePriceObserver = NotificationCenter.defaultCenter().addObserver("TRADE_PRICE", new NotificationReceiver() {
            // The TRADE_PRICE handler copies postFee and totalFee into the first trade with the
            // same bizOrderId and keeps the adapter's own object.
            @Override
            public void receive(Notification notification) {
                //获取 修改价格后的订单信息
                Trade editPriceResult = (Trade) notification.userInfo().get("editPriceResult");

                if (editPriceResult == null || mAdapter == null) {
                    return;
                }
                List<Trade> list = mAdapter.getList();

                //更新 Adapter 对应 order 的邮费、总额
                if (list != null) {
                    // The adapter is notified only when a trade actually matched, which avoids a
                    // redraw for orders not in this list.
                    boolean isChange = false;
                    for (Trade trade : list) {
                        if (trade == null) continue;
                        if (StringUtil.isEqual(editPriceResult.bizOrderId, trade.bizOrderId)) {
                            isChange = true;
                            trade.postFee = editPriceResult.postFee;
                            trade.totalFee = editPriceResult.totalFee;
                            break;
                        }
                    }
                    //刷新 adapter
                    if (isChange) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        //交易关闭
        mTradeCloseObserver = NotificationCenter.defaultCenter().addObserver("TRADE_CLOSE", new NotificationReceiver() {
            // The TRADE_CLOSE handler copies the status into the first matching trade and sets
            // tradeAction to null, then notifies and returns.
            @Override
            public void receive(Notification notification) {
                Trade closeStatue = (Trade) notification.userInfo().get("closeStatue");

                if (closeStatue == null || mAdapter == null) {
                    return;
                }
                List<Trade> list = mAdapter.getList();

                //更新 Adapter 对应 order 的订单状态
                for (Trade trade : list) {
                    if (trade == null) continue;
                    if (StringUtil.isEqual(closeStatue.bizOrderId, trade.bizOrderId)) {
                        trade.status = closeStatue.status;
                        trade.tradeAction = null;//清空 按钮状态信息
                        //刷新 adapter
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        });

        //填写物流信息
        mLogisticsChangedObserver = NotificationCenter.defaultCenter().addObserver("TRADE_LOGISTICS", new NotificationReceiver() {
            // The TRADE_LOGISTICS handler replaces the matching trade with the notification's
            // Trade object at the same index, so the row keeps its position.
            @Override
            public void receive(Notification notification) {
                //获取 填写物流信息后的订单信息
                Trade logistics = (Trade) notification.userInfo().get("logisticsResult");

                if (logistics == null || mAdapter == null) {
                    return;
                }

                List<Trade> list = mAdapter.getList();

                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        Trade trade =  list.get(i);
                        if (trade == null) continue;
                        if (StringUtil.isEqual(trade.bizOrderId, logistics.bizOrderId)) {
                            // The list is changed inside an index loop, which is allowed only
                            // because the method returns right after the replacement.
                            list.remove(i);
                            list.add(i, logistics);
                            //刷新 adapter
                            mAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        });

        // 买家评价完之后，刷新参数TRADE
        mTradeRateObserver = NotificationCenter.defaultCenter().addObserver("create_rate_success", new NotificationReceiver() {
            // After a rating, the Trade sent under "trade" replaces the matching row at the same
            // index, as in the logistics handler.
            @Override
            public void receive(Notification notification) {
                Trade tradeResult = (Trade) notification.userInfo().get("trade");

                if (tradeResult == null || mAdapter == null) {
                    return;
                }

                List<Trade> list = mAdapter.getList();

                if (list != null) {
                    for ( int i = 0; i < list.size(); i++ ) {
                        Trade trade =  list.get(i);
                        if (trade == null) continue;
                        if (StringUtil.isEqual(trade.bizOrderId, tradeResult.bizOrderId)) {
                            list.remove(i);
                            list.add(i, tradeResult);
                            //刷新 adapter
                            mAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * 界面销毁
     */
    @Override
    public void onDestroy() {
        //删除注册
        mTradePriceObserver.removeSelf();
        // Each observer from initObserver is removed before super.onDestroy, so the notification
        // center no longer calls into this activity's adapter.
        mTradeCloseObserver.removeSelf();
        mLogisticsChangedObserver.removeSelf();
        mTradeRateObserver.removeSelf();
        super.onDestroy();
    }
}
