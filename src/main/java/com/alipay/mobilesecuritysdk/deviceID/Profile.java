package com.alipay.mobilesecuritysdk.deviceID;

import android.content.SharedPreferences;

/** Reads the stored device id record. */
public class Profile {
    public String readFromPrefs(SharedPreferences prefs, String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }
}
