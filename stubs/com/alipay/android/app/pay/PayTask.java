// Stand-in for the Alipay payment SDK: there is no payment service; every payment answers unpaid
// (result status 4000) to the listener, on the main thread.
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class PayTask {
    public interface OnPayListener {
        void onPaySuccess(Context context, String resultStatus, String memo, String result);

        void onPayFailed(Context context, String resultStatus, String memo, String result);
    }

    public static final String STATUS_UNPAID = "4000";

    private final Activity activity;
    private final OnPayListener listener;

    public PayTask(Activity activity, OnPayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void pay(String orderInfo) {
        pay(orderInfo, null);
    }

    public void pay(final String orderInfo, Map<String, String> extra) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String result = "resultStatus={" + STATUS_UNPAID + "};memo={unpaid};result={}";
                listener.onPayFailed(activity, STATUS_UNPAID, "unpaid", result);
            }
        });
    }
}
