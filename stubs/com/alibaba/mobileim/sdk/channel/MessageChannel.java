// Stand-in for the IM app's message channel: sends a request to the IM app as an intent and
// checks that an answer is meant for this app.
package com.alibaba.mobileim.sdk.channel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MessageChannel {
    public static final String IM_PACKAGE = "com.alibaba.mobileim";
    public static final String ACTION_SEND = "com.alibaba.mobileim.sdk.SEND";
    public static final String EXTRA_APP_ID = "wwapi_appid";
    public static final String EXTRA_PACKAGE = "wwapi_package";
    public static final String EXTRA_SDK_VERSION = "wwapi_sdkversion";

    /** Hands the request to the IM app; false when the IM app cannot take it. */
    public static boolean send(Context context, String appId, Bundle data, int sdkVersion) {
        if (context == null || data == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_SEND);
        intent.setPackage(IM_PACKAGE);
        intent.putExtras(data);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_PACKAGE, context.getPackageName());
        intent.putExtra(EXTRA_SDK_VERSION, sdkVersion);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("MessageChannel", "IM app not reachable", e);
            return false;
        }
    }

    /** Whether an answer from the IM app is for this app id and package. */
    public static boolean handleResp(Intent intent, String appId, String packageName) {
        if (intent == null || appId == null || packageName == null) {
            return false;
        }
        return appId.equals(intent.getStringExtra(EXTRA_APP_ID)) && packageName.equals(intent.getStringExtra(EXTRA_PACKAGE));
    }
}
