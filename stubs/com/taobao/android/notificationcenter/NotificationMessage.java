package com.taobao.android.notificationcenter;

/** A named notification, as DefaultNotification. */
public class NotificationMessage extends DefaultNotification {

    public NotificationMessage(String name) {
        super(name);
    }
}
