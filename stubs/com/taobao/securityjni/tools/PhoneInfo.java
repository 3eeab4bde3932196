package com.taobao.securityjni.tools;

import android.content.Context;

/** Plain stand-in for the security SDK's device-id helper; answers as mtopsdk's PhoneInfo. */
public final class PhoneInfo {

    private PhoneInfo() {
    }

    public static String getImei(Context context) {
        return mtopsdk.xstate.util.PhoneInfo.getImei(context);
    }

    public static String getImsi(Context context) {
        return mtopsdk.xstate.util.PhoneInfo.getImsi(context);
    }
}
