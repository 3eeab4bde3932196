package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.Intent;

import com.taobao.fleamarket.activity.person.datamanager.Trade;

/** The price change of a trade: the person screen driven by TradesInfoPriceControl. */
public class TradesInfoPriceActivity extends BaseActivity {
    public static void startPriceActivity(Context context, Trade trade) {
        Intent intent = new Intent(context, TradesInfoPriceActivity.class);
        intent.putExtra("control_type", ControlType.TradesInfoPriceControl);
        intent.putExtra("trade_id", trade.bizOrderId);
        intent.putExtra("title", "修改价格");
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
