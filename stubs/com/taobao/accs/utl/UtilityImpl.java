package com.taobao.accs.utl;

import android.content.Context;

import mtopsdk.xstate.XState;

/** Plain stand-in: the push channel's device id is the network SDK's local device id. */
public final class UtilityImpl {

    private UtilityImpl() {
    }

    public static String getDeviceId(Context context) {
        return XState.getDeviceId();
    }
}
