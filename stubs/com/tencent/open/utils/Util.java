// Stand-in for the QQ share SDK's helpers.
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {
    /** Whether the QQ app is installed. */
    public static boolean isMobileQQSupportShare(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
