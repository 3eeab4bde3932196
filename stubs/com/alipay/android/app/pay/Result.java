// Stand-in for the Alipay payment SDK: the status the payment web page ended with.
package com.alipay.android.app.pay;

public class Result {
    private static String h5Result;

    public static synchronized String getH5Result() {
        return h5Result;
    }

    public static synchronized void setH5Result(String result) {
        h5Result = result;
    }
}
