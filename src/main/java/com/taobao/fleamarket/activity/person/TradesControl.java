/*
 * Shows the user's trades in a pull-to-refresh list, paged through UserInfoService.tradesGet.
 * Pull-down (refreshTop) starts over with a fresh PageInfo. Pull-up (refreshBottom) advances the
 * shared mPageInfo one page, appends the results, and rolls the page back on failure. Each
 * successful load posts a WANGWANG_LOAD notification listing the seller nicks. The observer
 * registered in onCreate turns that into a getWangWangStatus query whose results feed the adapter.
 * Tapping a row opens a hybrid web page for that trade's first order, and finish unregisters the
 * observer.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.activity.SimpleHybridActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.taobao.fleamarket.bean.OrderInfo;
import com.taobao.fleamarket.bean.PageInfo;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.bean.TradeInfo;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.bean.WangWangInfo;
import com.taobao.fleamarket.datamanage.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshBase;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.util.ApplicationUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TradesControl extends BaseControl {
    /**
     * Kept only so that finish can pass it to removeObserver.
     */
    private Observer wangwangObserver;
    private PullToRefreshListView mListView;
    private TradeInfoListAdapter mAdapter;
    private BaseListInterface<TradeInfo> tradeInfoList;
    /**
     * Created by refreshTop and advanced by refreshBottom. A pull-up therefore depends on an
     * earlier pull-down having set it.
     */
    private PageInfo mPageInfo;

    public TradesControl(ActivityInterface activityInterface) {
        super(activityInterface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pull_list_view);
        findViewById(R.id.ln_bg).setBackgroundColor(0xffffffff);
        mListView = (PullToRefreshListView) findViewById(android.R.id.list);
        mAdapter = new TradeInfoListAdapter(getActivity(), this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The click listener is attached only when a row view is first created. It reads
                // the trade from the clicked view instead of capturing a position, so it stays
                // correct after the view is recycled for another row.
                if (convertView == null) {
                    convertView = super.getView(position, convertView, parent);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TradesInfoHeadView tradesInfoHeadView = (TradesInfoHeadView) v;
                            String domain = EnvUtil.ENV_PROPERTIES.getTaobaoDoMain();
                            String sid = ApplicationUtil.getFleamarketContextCache().getUserLoginInfo().getSid();
                            String ttid = tradesInfoHeadView.getData().getTid();
                            // Only the first order is used, so a trade must have at least one
                            // order. The URL joins the environment's domain, the sid and the trade
                            // tid, and ends with the fragment orderDetail-<order id>.
                            String orderId = ((OrderInfo) tradesInfoHeadView.getData().getOrders().getOrder().get(0)).getId();
                            Intent intent = new Intent();
                            intent.setClass(v.getContext(), SimpleHybridActivity.class);
                            intent.putExtra("URL", "https://" + domain + "/my/index.htm?status_id=1&sid=" + sid + "&ttid=" + ttid + "@#!orderDetail-" + orderId);
                            v.getContext().startActivity(intent);
                        }
                    });
                }

                // For a new row, the view from the first call is passed in here, so new and
                // recycled rows go through the same call before the action button is hidden.
                convertView = super.getView(position, convertView, parent);
                final TradesInfoHeadView tradesInfoHeadView = (TradesInfoHeadView) convertView;
                tradesInfoHeadView.hideActionBtn();

                return convertView;
            }

            @Override
            public void loadWangWangInfo(final TradesInfoHeadView tradesInfoHeadView, TradeInfo tradeInfo) {
                // The cached status comes from the adapter's getWangWangInfo, which
                // addWangWangStatus fills in the observer below.
                tradesInfoHeadView.loadWangWangInfo(tradeInfo.getSeller_nick(), getWangWangInfo(tradeInfo.getSeller_nick()));
            }
        };
        // This footer holds ln_empty_item and tv_empty_item, which refreshTop shows or hides and
        // fills with the empty-list text.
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
        wangwangObserver = NotificationCenter.defaultCenter().addObserver("WANGWANG_LOAD", new NotificationReceiver() {
            @Override
            public void receive(Notification notification) {
                // The value is the StringBuilder posted by a refresh, so toString yields a string
                // like "a;b;" with a trailing separator.
                String nicks = notification.userInfo().get("nicks").toString();
                // 查询旺旺状态
                UserInfoService.getInstance().getWangWangStatus(nicks, new BaseUiCallBack<BaseList>() {
                    @Override
                    public void onSuccess(BaseInfo info) {
                        BaseList<WangWangInfo> list = (BaseList<WangWangInfo>) info;
                        // notifyDataSetChanged runs even when the list is null, so rows re-bind
                        // and ask loadWangWangInfo for whatever statuses are cached.
                        if (list.getList() != null) {
                            for (WangWangInfo wangWangInfo : list.getList()) {
                                mAdapter.addWangWangStatus(wangWangInfo);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(BaseInfo info) {

                    }
                });
            }
        });
    }

    private void refreshTop() {
        final UserLoginInfo userLoginInfo = ApplicationUtil.getFleamarketContextCache().getUserLoginInfo();
        // A fresh PageInfo resets paging, so the next pull-up continues from this first page.
        mPageInfo = new PageInfo();

        tradeInfoList = UserInfoService.getInstance().tradesGet(userLoginInfo.getTopSession(), userLoginInfo.getSid(), mPageInfo, new BaseUiCallBack<BaseTopList<TradeInfo>>() {
            @Override
            public void onSuccess(BaseInfo info) {
                mListView.onRefreshComplete();
                final BaseTopList<TradeInfo> itemList = (BaseTopList<TradeInfo>) info;
                if (itemList.size() > 0) {
                    mAdapter.addItemTop(itemList.getList());
                    mAdapter.notifyDataSetChanged();
                    // If 20 trades are shown and totalCount is 35, the mode is BOTH so pull-up can
                    // load more. At 35 of 35 only pull-down stays enabled.
                    if (mAdapter.getCount() < itemList.getTotalCount()) {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    mListView.getRefreshableView().findViewById(R.id.ln_empty_item).setVisibility(View.GONE);
                } else {
                    mListView.getRefreshableView().findViewById(R.id.ln_empty_item).setVisibility(View.VISIBLE);
                }
                ((TextView) (mListView.getRefreshableView().findViewById(R.id.tv_empty_item))).setText("亲，你还没有买到宝贝，快去逛逛吧!");
                // The map is built inside userInfo from the captured response. Nicks are joined
                // with ';', repeated ones included, and stored as a StringBuilder that the
                // observer turns into a string.
                NotificationCenter.defaultCenter().post(new PersonNotification("WANGWANG_LOAD") {

                    @NotNull
                    @Override
                    public Map<Object, Object> userInfo() {
                        final BaseTopList<TradeInfo> itemList = (BaseTopList<TradeInfo>) info;
                        Map<Object, Object> map = new HashMap<Object, Object>();
                        StringBuilder stringBuilder = new StringBuilder();
                        for (TradeInfo tradeInfo : itemList.getList()) {
                            stringBuilder.append(tradeInfo.getSeller_nick() + ";");
                        }
                        map.put("nicks", stringBuilder);
                        return map;
                    }
                });
            }

            @Override
            public void onFailed(BaseInfo info) {
                Toast.makeText(TradesControl.this.getActivity(), info.getMsg(), Toast.LENGTH_LONG).show();
                mListView.onRefreshComplete();
            }
        });
    }

    private void refreshBottom() {
        final UserLoginInfo userLoginInfo = ApplicationUtil.getFleamarketContextCache().getUserLoginInfo();
        // The page is advanced before the request so that tradesGet asks for the next page.
        mPageInfo.setPageNumber(mPageInfo.getPageNumber() + 1);
        // This is the same object as mPageInfo, not a copy. onFailed therefore undoes the
        // increment on the object that was advanced, even if refreshTop has since replaced
        // mPageInfo.
        final PageInfo requestedPage = mPageInfo;

        tradeInfoList = UserInfoService.getInstance().tradesGet(userLoginInfo.getTopSession(), userLoginInfo.getSid(), mPageInfo, new BaseUiCallBack<BaseTopList<TradeInfo>>() {
            @Override
            public void onSuccess(BaseInfo info) {
                final BaseTopList<TradeInfo> itemList = (BaseTopList<TradeInfo>) info;
                mAdapter.addItemLast(itemList.getList());
                mAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
                // The same rule as in refreshTop: pull-up stays enabled only while fewer rows are
                // shown than the server's total.
                if (mAdapter.getCount() < itemList.getTotalCount()) {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                NotificationCenter.defaultCenter().post(new PersonNotification("WANGWANG_LOAD") {

                    @NotNull
                    @Override
                    public Map<Object, Object> userInfo() {
                        final BaseTopList<TradeInfo> itemList = (BaseTopList<TradeInfo>) info;
                        Map<Object, Object> map = new HashMap<Object, Object>();
                        StringBuilder stringBuilder = new StringBuilder();
                        for (TradeInfo tradeInfo : itemList.getList()) {
                            stringBuilder.append(tradeInfo.getSeller_nick() + ";");
                        }
                        map.put("nicks", stringBuilder);
                        return map;
                    }
                });
            }

            @Override
            public void onFailed(BaseInfo info) {
                // If moving from page 2 to page 3 fails, the number goes back to 2, so the next
                // pull-up asks for page 3 again.
                requestedPage.setPageNumber(requestedPage.getPageNumber() - 1);
                Toast.makeText(TradesControl.this.getActivity(), info.getMsg(), Toast.LENGTH_LONG).show();
                mListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Without this the notification center keeps the observer, which refers to this control's
        // adapter.
        NotificationCenter.defaultCenter().removeObserver(wangwangObserver);
    }
}
