/*
 * Keeps the application context of any context that is set, so an activity passed in isn't held;
 * SessionCenter skips its network check while this is null.
 */
package anet.channel;

import android.content.Context;

/**
 * The application context of the network layer.
 */
public class GlobalContext {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
