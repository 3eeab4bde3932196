/*
 * Shows a trade's shipment tracking as a plain text list. startLogisticActivity puts the trade in
 * the intent, and onCreate sets up the title bar, the empty-state text and an empty list adapter.
 * It then asks the logistics service, through a DataManagerProxy, for the trade's details. The
 * callback turns the parcels into rows with rows() and fills the adapter, or it shows the empty
 * text, with the reply's message or a default, when the reply fails or holds nothing.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.person.datamanager.logistics.ILogisticsService;
import com.taobao.fleamarket.activity.person.datamanager.logistics.LogisticsServiceImpl;
import com.taobao.fleamarket.bean.LogisticsOrder;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.ui.bar.FishTitleBar;

import java.util.ArrayList;
import java.util.List;

/** The tracking of a trade's shipments: for each parcel its carrier and number, then its steps. */
public class LogisticsDetailActivity extends BaseActivity {
    private static final String TRADE = "trade";

    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static void startLogisticActivity(Context context, Trade trade) {
        Intent intent = new Intent(context, LogisticsDetailActivity.class);
        intent.putExtra(TRADE, trade);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_detail_person);
        FishTitleBar titleBar = (FishTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("查看物流");
        titleBar.setBarClickInterface(this);
        emptyView = (TextView) findViewById(R.id.logistics_empty);
        // The adapter starts empty and is filled only when the reply brings at least one row.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.logistics_list)).setAdapter(adapter);
        Trade trade = (Trade) getIntent().getSerializableExtra(TRADE);
        // Without a trade there is nothing to look up, so the screen closes before any request is
        // made.
        if (trade == null) {
            finish();
            return;
        }
        ILogisticsService service = DataManagerProxy.createProxy(ILogisticsService.class, LogisticsServiceImpl.class);
        service.getLogisticsDetail(trade, new CallBack<ILogisticsService.LogisticsDetailResponse>(this) {
            @Override
            public void callBack(ILogisticsService.LogisticsDetailResponse response) {
                // A null reply has no message, so the default text shows. Otherwise the reply's
                // own message is used, falling back to the default when it is null.
                if (response == null || response.getWhat() != ResponseParameter.OK || response.data == null) {
                    showEmpty(response == null ? null : response.getMsg());
                    return;
                }
                List<String> rows = rows(response.data.orderList);
                // A successful reply whose order list is null or empty still reaches this point,
                // and it gets the default text.
                if (rows.isEmpty()) {
                    showEmpty(null);
                    return;
                }
                adapter.clear();
                adapter.addAll(rows);
            }
        });
    }

    /** One row per parcel (carrier and number) followed by one per step (time and message). */
    static List<String> rows(List<LogisticsOrder> orders) {
        List<String> rows = new ArrayList<String>();
        // A null order list gives no rows, which the callback treats as empty.
        if (orders == null) {
            return rows;
        }
        for (LogisticsOrder order : orders) {
            // A null part prints as empty, so a parcel with no carrier and the number 12345 gives
            // the row " 12345".
            rows.add((order.partnerName == null ? "" : order.partnerName) + " " + (order.mailNo == null ? "" : order.mailNo));
            if (order.transitList != null) {
                for (LogisticsOrder.Transit transit : order.transitList) {
                    // Each step becomes one two-line row, with the time above the message.
                    rows.add(transit.time + "\n" + transit.message);
                }
            }
        }
        return rows;
    }

    private void showEmpty(String msg) {
        emptyView.setText(msg == null ? "暂无物流信息" : msg);
        emptyView.setVisibility(View.VISIBLE);
    }
}
