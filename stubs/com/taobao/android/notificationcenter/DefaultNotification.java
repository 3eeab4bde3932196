package com.taobao.android.notificationcenter;

import java.util.HashMap;
import java.util.Map;

/** A notification with a name, a body and a userInfo map that keeps what is put in it. */
public class DefaultNotification implements Notification {

    private final String name;
    private Object body;
    private final Map<Object, Object> userInfo = new HashMap<Object, Object>();

    public DefaultNotification(String name) {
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
