/*
 * Lets the page start a payment with the pay action. pay records a click, reads orderStr from the
 * JSON params and starts a PayTask on the hosting Activity. The SDK's success and failure
 * listeners, and any exception during setup, all funnel into handleAlipayResult, which returns
 * status, memo and raw result to the page.
 */
package com.taobao.fleamarket.webview.plugin;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.pay.PayTask;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.util.AlipayHelper;

public class WVGuoGuoApiPlugin extends WVApiPlugin {

    public static final String PLUGIN_NAME = "WVGuoGuoApi";
    private static final String ACTION_PAY = "pay";

    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBack) {
        if (ACTION_PAY.equals(action)) {
            return pay(params, wvCallBack);
        }
        // Unknown action names are also reported as handled, so execute returns true for any
        // action.
        return true;
    }

    private boolean pay(final String params, final WVCallBackContext wvCallBack) {
        try {
            clickStat(ACTION_PAY);
            JSONObject json = JSON.parseObject(params);
            String orderStr = json.getString("orderStr");
            // mContext must be an Activity; otherwise the cast throws, and the catch below reports
            // an error to the page.
            PayTask payTask = new PayTask((Activity) mContext, new PayTask.OnPayListener() {
                @Override
                public void onPaySuccess(Context context, String resultStatus, String memo, String resultString) {
                    handleAlipayResult(true, resultStatus, memo, resultString, wvCallBack);
                }

                @Override
                public void onPayFailed(Context context, String resultStatus, String memo, String resultString) {
                    handleAlipayResult(false, resultStatus, memo, resultString, wvCallBack);
                }
            });
            // The outcome arrives later through the listener, so pay returns true right after
            // starting the task.
            payTask.pay(orderStr, AlipayHelper.getPayExtra());
        } catch (Exception e) {
            // For a setup failure only the exception message is sent, as memo, with status and
            // result null.
            handleAlipayResult(false, null, e.getMessage(), null, wvCallBack);
        }
        return true;
    }


    /**
     * isSuccess is sent as the text "true" or "false" and also picks the success or error
     * callback; with a null callback the result is dropped.
     */
    public void handleAlipayResult(boolean isSuccess, String resultStatus, String memo,String resultString, WVCallBackContext wvCallBack) {
        if (wvCallBack != null) {
            WVResult result = new WVResult();
            result.addData("isSuccess", String.valueOf(isSuccess));
            result.addData("result", resultString);
            result.addData("memo", memo);
            result.addData("ResultStatus", resultStatus);
            if (isSuccess) {
                wvCallBack.success(result);
            } else {
                wvCallBack.error(result);
            }
        }
    }

    private void clickStat(String action) {
        try {
            // An exception from tracking is swallowed so that it does not stop the payment from
            // starting.
            ArchiveTracker.trackClick(mContext, "WVGuoGuoApi_" + action);
        } catch (Exception e) {
            //ignore
        }
    }
}
