package anetwork.channel.http;

import android.content.Context;

import anetwork.channel.traffic.TrafficStatistics;

/** Start-up of the network SDK: keeps the app context and the traffic statistics. */
public final class NetworkSdkSetting {

    public static volatile Context context;
    public static volatile TrafficStatistics trafficStatistics;

    private NetworkSdkSetting() {
    }

    public static synchronized void init(Context c) {
        if (c == null || context != null) {
            return;
        }
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        NetworkStatusHelper.init(context);
        trafficStatistics = new TrafficStatistics(context);
    }
}
