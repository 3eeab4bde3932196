/*
 * Shows a pop-up list of trade actions for one trade and passes the chosen one to a
 * TradeOperateInterface. showOpeDialog turns each action key into its display label through
 * TradeAction and binds the labels into a list inside an AlertDialog. A tap hands the label to
 * opeItemClick, which matches it against fixed label strings and calls the matching operation. The
 * dialog is dismissed after every tap.
 */
package com.taobao.fleamarket.activity.person.tradestatue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.datamanager.Trade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 交易的一些展示操作：有弹出框的操作
 *
 */
public class TradeOpeDialog implements TradeConstant {

    /**
     * Rows behind the list, one map per action with the display label under "reason". The click
     * listener reads it again, so a list position indexes the same row the adapter drew.
     */
    private List<Map<String, String>> mOpeData;

    private Trade mTrade;

    /**
     * Receives every dispatched action; it is set once in the constructor and never replaced.
     */
    private TradeOperateInterface mOperation;

    public TradeOpeDialog(TradeOperateInterface mOperation) {
        this.mOperation = mOperation;
    }

    /**
     * Held in a field so the item click listener, created before the dialog exists, can dismiss
     * it.
     */
    private AlertDialog mAlertDialog;

    public void showOpeDialog(Context context, final Trade trade,
                              List<String> ope) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.pop_list, null);
        ListView listView = (ListView) layout.findViewById(R.id.pop_list_view);
        // Keys come in; display labels go out, in the same order as ope.
        mOpeData = getData(ope);
        // Binds each row's "reason" value to the pop_item_desc text view of the pop_item layout.
        SimpleAdapter adapter = new SimpleAdapter(context, mOpeData,
                R.layout.pop_item, new String[] {"reason"},
                new int[] {R.id.pop_item_desc});

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (null != mOpeData && null != mOpeData.get(position)) {
                    String ope = mOpeData.get(position).get("reason");
                    opeItemClick(ope, trade);
                }
                // Runs even when no row matched, so any tap closes the dialog.
                mAlertDialog.dismiss();
            }


        });

        mAlertDialog = new AlertDialog.Builder(context).setView(layout)
                .create();

        mAlertDialog.setCanceledOnTouchOutside(true);

        mAlertDialog.show();

    }

    /**
     * Maps each action key to a single-entry map holding TradeAction's display value, keeping
     * input order; an empty list gives an empty dialog.
     */
    private List<Map<String, String>> getData(List<String> array) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (String ope : array) {
            Map<String, String> item = new HashMap<String, String>();
            TradeAction action = TradeAction.getTradeAction(ope);
            item.put("reason", action.value);
            list.add(item);
        }

        return list;
    }

    /**
     * Dispatch goes by label text, so these strings must equal the TradeAction values that getData
     * produced. A null trade or an unmatched label does nothing. Some operations get the whole
     * trade, for example "修改价格" calls editPrice(trade), while others get only bizOrderId or
     * auctionId.
     */
    public void opeItemClick(String ope, Trade trade) {
        mTrade = trade;
        if (null != mTrade) {
            if ("退款详情".equals(ope)) {// 跳到退款的H5页面
                mOperation.refundDetail(mTrade.bizOrderId);
            }  else if ("修改价格".equals(ope)) {
                mOperation.editPrice(mTrade);
            } else if ("我要付款".equals(ope)) {
                mOperation.buyerToPay(mTrade.bizOrderId);
            } else if ("我要发货".equals(ope)) {
                mOperation.send(mTrade);
            } else if ("提醒发货".equals(ope)) {
                mOperation.remindSend(mTrade.bizOrderId);
            } else if ("修改物流".equals(ope)) {
                mOperation.editShip(mTrade);
            } else if ("确认收货".equals(ope)) {
                mOperation.got(mTrade.bizOrderId);
            } else if ("查看物流".equals(ope)) {
                mOperation.examinationShip(mTrade);
            } else if ("宝贝快照".equals(ope)) {
                mOperation.itemDetail(mTrade.auctionId);
            } else if ("提醒收货".equals(ope)) {
                mOperation.remindBuyerConfirm(mTrade.bizOrderId);
            } else if ("查看钱款".equals(ope)) {
                mOperation.moneyDirection(mTrade);
            } else if ("评价".equals(ope)) {
                mOperation.gotoRate(mTrade);
            } else if ("查看评价".equals(ope)) {
                mOperation.checkRate(mTrade);
            } else if ("关闭交易".equals(ope)) {
                mOperation.closeAuction(mTrade);
            } else if ("退款".equals(ope)) {
                mOperation.refund(mTrade.bizOrderId);
            }
        }
    }

}
