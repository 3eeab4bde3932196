package com.taobao.android.notificationcenter;

/** A named notification, as DefaultNotification. */
public class NotificationEvent extends DefaultNotification {

    public NotificationEvent(String name) {
        super(name);
    }
}
