// Stand-in for the payment SDK: whether the Alipay wallet app is installed.
package com.alipay.android.app.sys;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfo {
    public static boolean hasAlipayWallet(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
