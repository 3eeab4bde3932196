/*
 * Starts Alipay payment or goods confirmation for an order. It chooses between the Alipay SDK
 * PayTask and an H5 page in the hybrid web view, based on an int flag kept in the alipay_config
 * shared preferences. The SDK path builds a quoted key=value string: an operation-specific first
 * field, then the common fields from appendCommonParams. The H5 path builds a URL from an
 * environment base address and opens it only for a logged-in user. saveAlipayConfig writes the
 * flag that useQuickPay reads on each call.
 */
package com.taobao.fleamarket.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.android.app.pay.PayTask;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;

public class AlipayUtils {
    public static void quickPay(Activity context, String orderId, PayTask.OnPayListener listener) {
        if (useQuickPay()) {
            PayTask payTask = new PayTask(context,listener);
            StringBuilder builder = new StringBuilder();
            builder.append("service=\"mobile.securitypay.pay\"");
            // The result starts service="mobile.securitypay.pay" and continues with &app_name=...
            // and the other common fields.
            payTask.pay(appendCommonParams(builder, orderId).toString());
        } else {
            payWithH5(context, orderId);
        }
    }

    public static void confirmGoods(Activity context, String orderId, PayTask.OnPayListener listener) {
        if (useQuickPay()) {
            PayTask payTask = new PayTask(context,listener);
            StringBuilder builder = new StringBuilder();
            builder.append("biz_type=\"confirm_goods\"");
            payTask.pay(appendCommonParams(builder, orderId).toString());
        } else {
            confirmWithH5(context, orderId);
        }
    }

    private static StringBuilder appendCommonParams(StringBuilder builder,String orderId){
        if(builder != null){
            builder.append("&app_name=\"fleamarket\"");
            builder.append("&partner=\"PARTNER_TAOBAO_ORDER\"");
            builder.append("&appenv=\"appid=YOUR_ALIPAY_APP_ID\"");
            // orderId is placed between quotes as given, so a null id becomes the text null.
            builder.append("&trade_no=\"" + orderId + "\"");
            if (UserLoginInfo.getInstance().isLogin()) {
                // The session id is added only when logged in; otherwise the string has no
                // extern_token field.
                builder.append("&extern_token=\"" + UserLoginInfo.getInstance().getSid() + "\"");
            }
        }

        return builder;
    }


    private static void payWithH5(Context mContext,String orderId) {
        // When logged out nothing opens and the caller gets no signal.
        if (UserLoginInfo.getInstance().isLogin()) {
            String url = EnvUtil.ENV_PROPERTIES.getAlipyUrl();
            // The base URL is concatenated directly, so it must already end in ? or & for these
            // parameters to parse.
            url += "alipay_trade_no=" + orderId;
            url += "&s_id=" + UserLoginInfo.getInstance().getSid();
            url += "&refer=tbc&tclient=android&taobaoclient=fs";
            WebHybridLauncher.startWithTitle(mContext,url, "支付宝");
        }
    }

    private static void confirmWithH5(Context mContext,String orderId) {
        if (UserLoginInfo.getInstance().isLogin()) {
            String url = EnvUtil.ENV_PROPERTIES.getAlipayConfirmUrl();
            url += "alipay_trade_no=" + orderId;
            url += "&s_id=" + UserLoginInfo.getInstance().getSid();
            url += "&refer=tbc&tclient=android&taobaoclient=fs";
            WebHybridLauncher.startWithTitle(mContext, url, "支付宝");
        }
    }

    public static void saveAlipayConfig(int useQuickPay) {
//       不是直接保存，保存到内存中的对象
        SharedPreferences sp = ApplicationUtil.getTaoBaoApplication().getSharedPreferences("alipay_config",Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once, so the next useQuickPay call sees the
        // new value.
        sp.edit().putInt("quick_pay", useQuickPay).apply();
    }

    public static boolean useQuickPay() {
        SharedPreferences sp = ApplicationUtil.getTaoBaoApplication().getSharedPreferences("alipay_config", Context.MODE_PRIVATE);
        // Only exactly 1 selects the SDK; 0, a missing key or any other value uses the H5 page.
        return sp.getInt("quick_pay", 0) == 1;
    }
}
