package com.taobao.android.notificationcenter;

/** A named notification, as DefaultNotification. */
public class BaseNotification extends DefaultNotification {

    public BaseNotification(String name) {
        super(name);
    }
}
