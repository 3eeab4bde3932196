package com.taobao.android.notificationcenter;

import java.util.Map;

/** What is posted to the NotificationCenter: a name, an optional body and extra values. */
public interface Notification {

    String name();

    Object body();

    void setBody(Object body);

    Map<Object, Object> userInfo();
}
