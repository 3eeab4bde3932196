/*
 * Buyer-side close dialog: supplies five fixed cancel reasons, sends the chosen one as a
 * cancelOrder request, then reports the outcome with a toast.
 */
package com.taobao.fleamarket.activity.person.dialog;

import android.app.Activity;
import android.content.Context;

import com.taobao.fleamarket.activity.person.datamanager.person.PersonInfoService;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

import java.util.ArrayList;
import java.util.List;

public class BuyCloseDialog extends CloseDialog {
    @Override
    protected List<String> getReason() {
        List<String> reason = new ArrayList<>();
        reason.add("我不想买了");
        reason.add("信息填写错误，重新拍");
        reason.add("卖家缺货");
        reason.add("同城见面交易");
        reason.add("其他原因");
        return reason;
    }

    @Override
    protected void closeTrade(final Context context, String tradeId, int position) {
            // The reason code is the zero-based list position plus one, so picking 卖家缺货 at
            // position 2 sends reason 3; tradeId must parse as a long, and context must be an
            // Activity for the cast.
            PersonInfoService.cancelOrder(Long.valueOf(tradeId), position + 1, new CallBack<ResponseParameter>((Activity)context) {
            @Override
            public void callBack(ResponseParameter responseParameter) {
                // The progress dialog is dismissed first on every outcome; success needs a code of
                // exactly "200", a non-null failure shows the server message, and a null response
                // shows a fallback text.
                cancelProgressDialog();
                if (responseParameter != null && "200".equals(responseParameter.getCode())){
                    closeSuccessCallBack(BUY_CLOSE);
                    android.widget.Toast.makeText(context, "交易关闭", android.widget.Toast.LENGTH_LONG).show();
                }else if (responseParameter != null){
                    android.widget.Toast.makeText(context, responseParameter.getMsg(), android.widget.Toast.LENGTH_LONG).show();
                }else {
                    android.widget.Toast.makeText(context, "交易关闭异常", android.widget.Toast.LENGTH_LONG).show();
                }
            }



        });
    }
}
