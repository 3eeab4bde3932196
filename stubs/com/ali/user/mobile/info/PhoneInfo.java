// Stand-in for the login SDK's phone info: what Android tells without special permissions;
// subscriber and cell ids, which need them, are empty (0).
package com.ali.user.mobile.info;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;

public class PhoneInfo {
    protected PhoneInfo() {
    }

    private static DisplayMetrics metrics() {
        Context c = AppInfo.getContext();
        return c == null ? new DisplayMetrics() : c.getResources().getDisplayMetrics();
    }

    private static String operator() {
        Context c = AppInfo.getContext();
        if (c == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getNetworkOperator();
        return op == null ? "" : op;
    }

    public static String getImei() { return ""; }
    public static String getImsi() { return ""; }
    public static int getCellId() { return 0; }
    public static int getTelLac() { return 0; }

    public static String getMcc() {
        String op = operator();
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    public static String getMnc() {
        String op = operator();
        return op.length() > 3 ? op.substring(3) : "";
    }

    public static int getWidthPix() { return metrics().widthPixels; }
    public static int getHeightPix() { return metrics().heightPixels; }
    public static String getMobileBrand() { return Build.BRAND; }
    public static String getMobileModel() { return Build.MODEL; }
    public static String getSystemVersion() { return Build.VERSION.RELEASE; }

    public static String getUA() {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    public static boolean isRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
