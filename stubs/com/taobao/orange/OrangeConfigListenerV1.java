package com.taobao.orange;

/** Hears that a config group changed. */
public interface OrangeConfigListenerV1 {

    void onConfigUpdate(String groupName, boolean fromCache);
}
