package com.taobao.login4android.constants;

/** Process-wide login state: whether a login runs now and when the cookies were last refreshed. */
public class LoginStatus {
    /** The page that asked for login, handed on with the result broadcast. */
    public static volatile String browserRefUrl;
    private static volatile boolean logining = false;
    private static volatile long lastRefreshCookieTime = 0;

    public static boolean isLogining() {
        return logining;
    }

    public static void setLogining(boolean value) {
        logining = value;
    }

    public static long getLastRefreshCookieTime() {
        return lastRefreshCookieTime;
    }

    public static void setLastRefreshCookieTime(long time) {
        lastRefreshCookieTime = time;
    }
}
