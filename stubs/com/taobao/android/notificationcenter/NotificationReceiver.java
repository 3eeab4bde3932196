package com.taobao.android.notificationcenter;

/** Receives the notifications of the name it was added for. */
public interface NotificationReceiver {

    void receive(Notification notification);
}
