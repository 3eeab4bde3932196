/*
 * Opens the price-change screen only after the trade's info loads. startPriceActivity builds an
 * intent naming TradesInfoPriceControl, with the order id and a title. It then asks
 * UserInfoService for the trade using the logged-in user's session. On success it starts the
 * screen; on failure it shows the failure message in a long toast.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.TradeInfo;
import com.taobao.fleamarket.datamanage.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.util.ApplicationUtil;

/** The price change of a trade: the person screen driven by TradesInfoPriceControl. */
public class TradesInfoPriceActivity extends BaseActivity {
    /** Opens once the trade is loaded: the control shows its price and postage as it is created. */
    public static void startPriceActivity(final Context context, Trade trade) {
        final Intent intent = new Intent(context, TradesInfoPriceActivity.class);
        intent.putExtra("control_type", ControlType.TradesInfoPriceControl);
        // Only the order id travels in the intent; the fetched TradeInfo is not passed on.
        intent.putExtra("trade_id", trade.bizOrderId);
        intent.putExtra("title", "修改价格");
        // Without an Activity context, Android requires FLAG_ACTIVITY_NEW_TASK to start the
        // screen.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        UserInfoService.getInstance().getTradeInfo(ApplicationUtil.getFleamarketContextCache().getUserLoginInfo().getTopSession(),
                trade.bizOrderId, new BaseUiCallBack<TradeInfo>() {
                    @Override
                    public void onSuccess(BaseInfo data) {
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailed(BaseInfo data) {
                        Toast.makeText(context, data.getMsg(), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
