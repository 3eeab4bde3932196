// Stand-in for the Alipay payment SDK: its build flags.
package com.alipay.android.app.pay;

public class GlobalConstant {
    public static final boolean DEBUG = false;
}
