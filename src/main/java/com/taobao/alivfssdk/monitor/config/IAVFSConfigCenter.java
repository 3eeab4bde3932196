package com.taobao.alivfssdk.monitor.config;

import java.util.Map;

/**
 * Where the monitor reads its settings: one string map per group.
 */
public interface IAVFSConfigCenter {

    void registerListener(String[] groupnames, AVFSConfigListener listener);

    Map<String, String> getConfigs(String groupName);
}
