// Stand-in for the Alipay payment SDK: there is no payment service; every payment answers unpaid
// (result status 4000) to the listener, on the main thread. Only a test's own call to setPaidForTest(true)
// makes it answer paid (9000); a paid answer is first reported to the app's gateway as the payment
// service reports it to the seller's server (alipay.trade.notify with the order's trade_no, and
// bizType confirm_goods for a confirmed receipt).
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.intf.Mtop;

public class PayTask {
    public interface OnPayListener {
        void onPaySuccess(Context context, String resultStatus, String memo, String result);

        void onPayFailed(Context context, String resultStatus, String memo, String result);
    }

    public static final String STATUS_UNPAID = "4000";
    public static final String STATUS_PAID = "9000";

    private static volatile boolean paidForTest;

    private final Activity activity;
    private final OnPayListener listener;

    public PayTask(Activity activity, OnPayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** For tests only: whether payments answer paid (false, unpaid, unless a test sets it). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void pay(String orderInfo) {
        pay(orderInfo, null);
    }

    public void pay(final String orderInfo, Map<String, String> extra) {
        if (listener == null) {
            return;
        }
        final boolean paid = paidForTest;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean reported = paid && report(orderInfo);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reported) {
                            listener.onPaySuccess(activity, STATUS_PAID, "", "resultStatus={" + STATUS_PAID + "};memo={};result={}");
                        } else {
                            String result = "resultStatus={" + STATUS_UNPAID + "};memo={未付款};result={}";
                            listener.onPayFailed(activity, STATUS_UNPAID, "未付款", result);
                        }
                    }
                });
            }
        }).start();
    }

    /** Tells the gateway that the trade named in the order info was paid (or its receipt confirmed). */
    private boolean report(String orderInfo) {
        Matcher tradeNo = Pattern.compile("trade_no=\"([^\"]*)\"").matcher(orderInfo);
        if (!tradeNo.find()) {
            return false;
        }
        try {
            String data = new JSONObject().put("tradeNo", tradeNo.group(1))
                    .put("bizType", orderInfo.contains("biz_type=\"confirm_goods\"") ? "confirm_goods" : "pay").toString();
            HttpURLConnection conn = (HttpURLConnection) new URL(Mtop.instance(activity).getGatewayUrl()
                    + "gw/alipay.trade.notify/1.0/").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
            out.close();
            JSONObject answer = new JSONObject(new String(readAll(conn), "UTF-8"));
            return answer.getJSONArray("ret").getString(0).startsWith("SUCCESS");
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] readAll(HttpURLConnection conn) throws java.io.IOException {
        java.io.InputStream in = conn.getInputStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
