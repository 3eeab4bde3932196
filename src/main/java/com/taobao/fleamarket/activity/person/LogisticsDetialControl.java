/*
 * Shows the shipping progress of one trade, identified by the trade_id Intent extra. onStart loads
 * the trade and fills the header with the logistics company and invoice number of its first order;
 * only after that does it set the list refreshing. The refresh listener uses the trade and login
 * info stored by onStart to request the transit records, which are reversed and added to the
 * adapter. The adapter draws the first record in orange and the rest in gray.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.BaseList;
import com.taobao.fleamarket.bean.LogisticsOrder;
import com.taobao.fleamarket.bean.OrderInfo;
import com.taobao.fleamarket.bean.TradeInfo;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.datamanage.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshBase;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

public class LogisticsDetialControl extends BaseControl {

    private PullToRefreshListView mListView;
    private LogisticsDetialAdapter mAdapter;
    /**
     * Assigned from the return value of getTradeInfo in onStart; both the header fill and the
     * transit request read it.
     */
    private TradeInfo mTradeInfo;
    private UserLoginInfo mUserLoginInfo;
    private View mHeadView;

    public LogisticsDetialControl(ActivityInterface mInteface) {
        super(mInteface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pull_list_view);
        mListView = (PullToRefreshListView)findViewById(android.R.id.list);
        // The header belongs to the ListView, not the adapter, so adapter position 0 in getView is
        // the first transit record rather than the header.
        mHeadView = getActivity().getLayoutInflater().inflate(R.layout.transit_head,null);
        ((ListView) mListView.getRefreshableView()).addHeaderView(mHeadView);
        mAdapter = new LogisticsDetialAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Single-direction listener: each refresh requests the full transit list for mTradeInfo,
        // so it depends on onStart having set mUserLoginInfo and mTradeInfo.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                UserInfoService.getInstance().getLogisticsDetial(mUserLoginInfo, mTradeInfo, new BaseUiCallBack<BaseList>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        mListView.onRefreshComplete();
                        BaseList<LogisticsOrder.Transit> baseList = (BaseList)baseInfo;
                        // reverse the order so the latest transit comes first
                        List<LogisticsOrder.Transit> list = new ArrayList<LogisticsOrder.Transit>();
                        for(int i=0;i<baseList.size();i++){
                            // Index size - i - 1 walks the list backwards: with 3 records, i = 0,
                            // 1, 2 reads indices 2, 1, 0.
                            list.add(baseList.get(baseList.size() - i -1));
                        }
                        mAdapter.addItemTop(list);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(BaseInfo baseInfo) {
                        mListView.onRefreshComplete();
                        Toast.makeText(getActivity(), baseInfo.getMsg(), Toast.LENGTH_LONG).show();

                    }
                });
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // The login info and trade are fetched in onStart, so they are reloaded each time onStart
        // runs, not just once at creation.
        mUserLoginInfo = ApplicationUtil.getFleamarketContextCache().getUserLoginInfo();
        mTradeInfo = UserInfoService.getInstance().getTradeInfo(mUserLoginInfo.getTopSession(), getIntent().getStringExtra("trade_id"), new BaseUiCallBack<TradeInfo>() {
            @Override
            public void onSuccess(BaseInfo baseInfo) {
                View headView = mHeadView;
                TextView tvMsg = (TextView)headView.findViewById(R.id.message);
                TextView tvTime = (TextView)headView.findViewById(R.id.time);
                // The header text comes from the mTradeInfo field rather than from the callback
                // argument, and only the first order of the trade is used; the invoice number gets
                // a label prefix.
                tvMsg.setText(((OrderInfo) mTradeInfo.getOrders().getOrder().get(0)).getLogistics_company());
                tvTime.setText("运单号: "+((OrderInfo) mTradeInfo.getOrders().getOrder().get(0)).getInvoice_no());
                // Refreshing is switched on only here, after the trade has loaded, since the
                // refresh listener needs mTradeInfo.
                mListView.setRefreshing(true);
            }

            @Override
            public void onFailed(BaseInfo baseInfo) {
                // On failure the header stays empty and refreshing is never switched on.
                Toast.makeText(getActivity(), baseInfo.getMsg(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private class LogisticsDetialAdapter extends BaseListAdapter<LogisticsOrder.Transit>{

        public LogisticsDetialAdapter(Context c) {
            super(c);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                // Rows are inflated without a parent and reused whenever ListView passes back a
                // convertView.
                convertView = mLayoutInflater.inflate(R.layout.transit,null);
            }
            TextView tvMsg = (TextView)convertView.findViewById(R.id.message);
            TextView tvTime = (TextView)convertView.findViewById(R.id.time);
            LogisticsOrder.Transit transit = getItem(position);
            tvMsg.setText(transit.message);
            tvTime.setText(transit.time);
            // Row 0 is the latest record after the reversal and is highlighted in orange with an
            // orange point; each branch sets both text colors and the point background, so
            // recycled rows don't carry the highlight to other positions.
            if(position==0){
                tvMsg.setTextColor(getActivity().getResources().getColor(R.color.orange));
                tvTime.setTextColor(getActivity().getResources().getColor(R.color.orange));
                convertView.findViewById(R.id.point).setBackgroundResource(R.drawable.point_orange);
            }else{
                tvMsg.setTextColor(getActivity().getResources().getColor(R.color.gray_line));
                tvTime.setTextColor(getActivity().getResources().getColor(R.color.gray_line));
                convertView.findViewById(R.id.point).setBackgroundResource(R.drawable.point);
            }
            return convertView;
        }
    }

}
