package com.alipay.mobilesecuritysdk.deviceID;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The device's own identifiers, where the system lets the app read them. */
public class CollectDeviceInfo {
    private static final CollectDeviceInfo instance = new CollectDeviceInfo();

    public static CollectDeviceInfo getInstance() {
        return instance;
    }

    /** The IMEI, or null without a phone or without the permission to read it. */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
