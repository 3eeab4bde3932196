/*
 * A singleton that keeps the application context and turns offline-package support on only when
 * init is asked to and a configuration is already registered.
 */
package android.taobao.windvane.packageapp;

import android.content.Context;

/** Starts offline-package support once the app has registered its configuration. */
public class WVPackageAppManager {

    private static final WVPackageAppManager INSTANCE = new WVPackageAppManager();
    private Context context;
    private boolean enabled;

    public static WVPackageAppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean enable) {
        this.context = context == null ? null : context.getApplicationContext();
        // The configuration is checked only here, so one registered after init leaves isEnabled
        // false until init runs again.
        this.enabled = enable && WVPackageAppService.getWvPackageAppConfig() != null;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
