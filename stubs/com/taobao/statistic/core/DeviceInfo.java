package com.taobao.statistic.core;

import android.content.Context;

import mtopsdk.xstate.XState;
import mtopsdk.xstate.util.PhoneInfo;

/** Plain stand-in for the analytics SDK's device ids: the local device id and the ANDROID_ID-based ids. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static Device getDevice(Context context) {
        return new Device(XState.getDeviceId(), PhoneInfo.getImei(context), PhoneInfo.getImsi(context));
    }
}
