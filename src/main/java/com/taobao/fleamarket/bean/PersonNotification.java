package com.taobao.fleamarket.bean;

import com.taobao.android.notificationcenter.Notification;

import java.util.HashMap;
import java.util.Map;

/**
 * A change of the user's own things (an item posted or deleted, a trade paid, shipped or closed)
 * posted to the NotificationCenter under its name; details go in userInfo, which is empty unless a
 * poster gives more.
 */
public class PersonNotification implements Notification {

    private final String name;
    private Object body;
    private final Map<Object, Object> userInfo = new HashMap<Object, Object>();

    public PersonNotification(String name) {
        this.name = name;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public Object body() {
        return body;
    }

    @Override
    public void setBody(Object body) {
        this.body = body;
    }

    @Override
    public Map<Object, Object> userInfo() {
        return userInfo;
    }
}
