package android.taobao.windvane;

import android.app.Application;
import android.taobao.windvane.cache.CacheManager;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.util.TaoLog;

/** Sets the web container up: its log, the server environment, the app's parameters and the page cache. */
public class WindVaneSDK {

    public static void openLog(boolean open) {
        TaoLog.setLogSwitcher(open);
    }

    public static void setEnvMode(EnvEnum env) {
        if (env != null) {
            GlobalConfig.env = env;
        }
    }

    /**
     * Takes the app's parameters (a missing ttid keeps the container's own) and opens the page
     * cache under {@code cacheDir} in the app's cache folder.
     */
    public static void init(Application application, String cacheDir, int cacheSize, WVAppParams params) {
        if (params != null) {
            HybridPlugin.initParameter(params.imei, params.imsi, params.appKey, params.ttid);
        }
        CacheManager.getInstance().init(application, cacheDir, 0);
    }
}
