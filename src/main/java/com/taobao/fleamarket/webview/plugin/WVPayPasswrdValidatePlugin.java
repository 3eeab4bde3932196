/*
 * Serves a pay-password check page. getLoginToken returns the current session sid, and
 * checkPayPasswordAction starts a PayTask with the url from the params. The callback is kept in
 * the static wvCallBack, so the static handleAlipayResult can answer it when the payment SDK
 * reports back and then clear it. Other actions return false.
 */
package com.taobao.fleamarket.webview.plugin;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.pay.PayTask;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.util.AlipayHelper;

public class WVPayPasswrdValidatePlugin extends WVApiPlugin {

    public static final String PLUGIN_NAME = "TBWVPayPasswrdValidateHandler";
    /**
     * Static, so only one pending check can be answered; a second check replaces the first
     * callback.
     */
    public static WVCallBackContext wvCallBack;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean result = true;
        if ("getLoginToken".equals(action)) {
            WVResult result1 = new WVResult();
            // The sid is read from UserLoginInfo at call time and returned under the key sid.
            result1.addData("sid", UserLoginInfo.getInstance().getSid());
            callback.success(result1);
        } else if ("checkPayPasswordAction".equals(action)) {
            checkPayPasswordAction(params);
            // The callback is saved even when no task was started because the host is not an
            // Activity; it then waits until a later result or the next call replaces it.
            WVPayPasswrdValidatePlugin.wvCallBack = callback;
        } else {
            result = false;
        }
        return result;
    }

    private void checkPayPasswordAction(String params) {
        // Without an Activity host nothing starts, and no result is sent.
        if (mContext != null && mContext instanceof Activity) {
            String param = JSONObject.parseObject(params).getString("url");
            PayTask payTask = new PayTask((Activity) mContext, new PayTask.OnPayListener() {

                @Override
                public void onPaySuccess(Context context, String resultStatus, String memo, String resultString) {
                    // Success and failure are handled alike; the page tells them apart through
                    // ResultStatus.
                    handleAlipayResult(resultStatus, memo, resultString);
                }

                @Override
                public void onPayFailed(Context context, String resultStatus, String memo, String resultString) {
                    handleAlipayResult(resultStatus, memo, resultString);
                }
            });
            payTask.pay(param, AlipayHelper.getPayExtra());
        }
    }

    public static void handleAlipayResult(String resultStatus, String memo, String resultString) {
        if (wvCallBack != null) {
            WVResult result = new WVResult();
            result.addData("result", resultString);
            result.addData("memo", memo);
            result.addData("ResultStatus", resultStatus);

            wvCallBack.success(result);
        }

        // Cleared after each delivery so that one result answers one request; a later result finds
        // null and is dropped.
        wvCallBack = null;
    }
}
