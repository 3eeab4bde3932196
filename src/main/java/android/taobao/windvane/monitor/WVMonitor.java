package android.taobao.windvane.monitor;

/** Page-load monitoring, switched on at set-up. */
public class WVMonitor {

    private static boolean enabled;

    public static void init() {
        enabled = true;
    }
}
