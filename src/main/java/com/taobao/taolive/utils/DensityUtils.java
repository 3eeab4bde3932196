package com.taobao.taolive.utils;

import android.content.Context;
import android.os.Build;

/**
 * Screen size and density, and whether the system can play live video.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Live playback needs Android 4.0 or later. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isDeviceSupported() {
        return isSupported();
    }
}
