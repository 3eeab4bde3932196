// Stand-in for the payment SDK: a request to read a payment SMS code.
package com.alipay.android.app.ui.quickpay.util;

import org.json.JSONObject;

public class MiniReadSmsBean {
    public final JSONObject params;
    public final Object listener;
    public final long submitTime;

    public MiniReadSmsBean(JSONObject params, Object listener, long submitTime) {
        this.params = params;
        this.listener = listener;
        this.submitTime = submitTime;
    }
}
