// Stand-in for the payment SDK's helpers toward the host app: the app context and user; card reading, face checks and
// sharing are not there (logged); answers sent back to the payment window are logged.
package com.alipay.android.app.assist;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ali.user.mobile.info.AppInfo;

public class MspAssistUtil {
    private static final String TAG = "MspAssist";

    public static Context getContext() {
        return AppInfo.getContext();
    }

    public static String getUserId() {
        return "";
    }

    public static void backToFlyBird(String data) {
        Log.i(TAG, "back to payment window: " + data);
    }

    public static void readBankCard(Object handler, Activity activity) {
        Log.i(TAG, "no card reader in this build");
    }

    public static void faceAuth(String data, Object listener) {
        Log.i(TAG, "no face check in this build");
    }

    public static void share(Activity activity, org.json.JSONObject shareData) {
        Log.i(TAG, "no payment share in this build: " + shareData);
    }
}
