package com.taobao.dp;

import android.content.Context;

/** Plain stand-in for the device-security SDK: it only remembers the last signed-in nick it was told. */
public final class DeviceSecuritySDK {

    private static final DeviceSecuritySDK INSTANCE = new DeviceSecuritySDK();

    private volatile String lastNick;

    public static DeviceSecuritySDK getInstance(Context context) {
        return INSTANCE;
    }

    public void sendLoginResult(String nick) {
        lastNick = nick;
    }

    public String getLastNick() {
        return lastNick;
    }
}
