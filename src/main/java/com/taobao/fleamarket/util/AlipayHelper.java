package com.taobao.fleamarket.util;

import android.app.Activity;

import com.alipay.android.app.pay.PayTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay payments that the web pages start: paying an order and confirming its goods; see
 * AlipayUtils.
 */
public class AlipayHelper {

    public static void payOrder(Activity activity, String alipayNo, PayTask.OnPayListener listener) {
        AlipayUtils.quickPay(activity, alipayNo, listener);
    }

    public static void confirmOrder(Activity activity, String alipayNo, PayTask.OnPayListener listener) {
        AlipayUtils.confirmGoods(activity, alipayNo, listener);
    }

    /** What every payment tells the payment app about this app. */
    public static Map<String, String> getPayExtra() {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("app_name", "fleamarket");
        return extra;
    }
}
