package com.taobao.avplayer.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The player's application context (set by the first video container) and its debug switch.
 */
public final class PlayerConfig {

    public static Context context;

    private PlayerConfig() {
    }

    /** On in a debuggable build: the player then logs its states. */
    public static boolean isDebug() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
