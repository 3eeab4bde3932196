package com.taobao.taolive.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps: a click is allowed only when the last allowed one is at least
 * {@link #MIN_INTERVAL} ms old. Also holds the switches for item taps and gifts.
 */
public final class ClickGuard {

    public static final long MIN_INTERVAL = 500;

    private static long sLastClick = -MIN_INTERVAL;
    private static boolean sEnabled = true;
    private static boolean sGiftEnabled = true;

    private ClickGuard() {
    }

    public static synchronized boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClick < MIN_INTERVAL) {
            return false;
        }
        sLastClick = now;
        return true;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static boolean isGiftEnabled() {
        return sGiftEnabled;
    }
}
