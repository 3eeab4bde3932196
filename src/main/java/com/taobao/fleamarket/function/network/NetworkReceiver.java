/*
 * On each broadcast it receives, resets the wifi state held by LocationManager and logs the value
 * reported afterwards.
 */
package com.taobao.fleamarket.function.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.fleamarket.util.LocationManager;
import com.taobao.fleamarket.util.LogUtil;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast gives the null the type Boolean, and LocationManager decides what it does with
        // it.
        LocationManager.getInstance().setWifiActive((Boolean) null);
        LogUtil.debug("NetworkReceiver", "--------is wifi active------>" + LocationManager.getInstance().isWifiActive());
    }
}
