package android.taobao.common;

import android.content.Context;

/** Settings of the older client SDK: the context, the server host and the app key it was started with. */
public final class TaoSDK {

    private static volatile Context context;
    private static volatile String host;
    private static volatile String appKey;

    private TaoSDK() {
    }

    public static void init(Context c, String serverHost, String key) {
        context = c == null ? null : c.getApplicationContext();
        host = serverHost;
        appKey = key;
    }

    public static Context getContext() {
        return context;
    }

    public static String getHost() {
        return host;
    }

    public static String getAppKey() {
        return appKey;
    }
}
