package anetwork.channel.http;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Start-up of the network SDK: keeps the app context and the traffic statistics. The
 * statistics object is the SDK's anetwork.channel.traffic.TrafficStatistics when that class is
 * in the build, reached through the TrafficStats view.
 */
public final class NetworkSdkSetting {

    /** What the network layer asks of the traffic statistics. */
    public interface TrafficStats {
        void triggerPersist();
    }

    public static volatile Context context;
    public static volatile TrafficStats trafficStatistics;

    private NetworkSdkSetting() {
    }

    public static synchronized void init(Context c) {
        if (c == null || context != null) {
            return;
        }
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        NetworkStatusHelper.init(context);
        try {
            final Object stats = Class.forName("anetwork.channel.traffic.TrafficStatistics")
                    .getConstructor(Context.class).newInstance(context);
            final Method persist = stats.getClass().getMethod("triggerPersist");
            trafficStatistics = new TrafficStats() {
                @Override
                public void triggerPersist() {
                    try {
                        persist.invoke(stats);
                    } catch (Exception ignored) {
                        // statistics are best effort
                    }
                }
            };
        } catch (Exception e) {
            trafficStatistics = null;
        }
    }
}
