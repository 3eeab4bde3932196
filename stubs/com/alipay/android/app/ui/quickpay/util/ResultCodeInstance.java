// Stand-in for the payment SDK: the last network error of the payment window.
package com.alipay.android.app.ui.quickpay.util;

public class ResultCodeInstance {
    private static final ResultCodeInstance INSTANCE = new ResultCodeInstance();
    private boolean netError;
    private String netErrorCode;

    public static ResultCodeInstance getInstance() { return INSTANCE; }
    public void setNetError(boolean e) { netError = e; }
    public boolean isNetError() { return netError; }
    public void setNetErrorCode(String code) { netErrorCode = code; }
    public String getNetErrorCode() { return netErrorCode; }
}
