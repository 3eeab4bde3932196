package com.taobao.android.notificationcenter;

/** Short name under which some callers reach the default NotificationCenter. */
public final class d {

    private d() {
    }

    public static NotificationCenter a() {
        return NotificationCenter.defaultCenter();
    }
}
