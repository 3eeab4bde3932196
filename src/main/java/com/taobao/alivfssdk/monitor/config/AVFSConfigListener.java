package com.taobao.alivfssdk.monitor.config;

/**
 * Hears that a config group changed.
 */
public interface AVFSConfigListener {

    void onConfigUpdate(String groupName);
}
