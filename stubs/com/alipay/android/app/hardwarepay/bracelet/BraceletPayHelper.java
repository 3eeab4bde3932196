// Stand-in for the payment SDK: bracelet payment; no bracelet can be reached, so it reports Bluetooth unavailable (123).
package com.alipay.android.app.hardwarepay.bracelet;

import android.content.Context;

public class BraceletPayHelper {
    public static final int BLUETOOTH_UNAVAILABLE = 123;
    private static final BraceletPayHelper INSTANCE = new BraceletPayHelper();

    public static BraceletPayHelper getInstance() {
        return INSTANCE;
    }

    public int initHardwarePay(Context context, int type, String userId) {
        return BLUETOOTH_UNAVAILABLE;
    }
}
