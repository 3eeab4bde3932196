package com.taobao.fleamarket.util;

/**
 * Tells a click that follows the last one too closely (a double tap opening a page twice).
 */
public class PreventDoubleClickUtil {

    public static final long MIN_INTERVAL_MS = 500;

    private static long lastClickTime;

    /** True when this click comes within MIN_INTERVAL_MS of the last one that counted. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
