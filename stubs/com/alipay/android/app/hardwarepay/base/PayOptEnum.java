// Stand-in for the payment SDK: the hardware-pay operations.
package com.alipay.android.app.hardwarepay.base;

public enum PayOptEnum {
    register, unregister, pay, query
}
