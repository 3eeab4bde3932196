package com.taobao.alivfssdk.monitor.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Group "alivfs_clean": module name to its clean strategy, a JSON object such as
 * {"monitor":{"limitSize":1048576},"clean":{"strategy":"lru","expireDate":604800,"dismission":0}}.
 */
public class CommonConfig {

    public static final String GROUP = "alivfs_clean";

    private final IAVFSConfigCenter configCenter;

    public CommonConfig(IAVFSConfigCenter configCenter) {
        this.configCenter = configCenter;
    }

    public Map<String, String> getCleanStrategies() {
        return configCenter.getConfigs(GROUP);
    }

    /** The module's monitor.limitSize; Long.MAX_VALUE when it has none. */
    public long getLimitSize(String module) {
        String strategy = getCleanStrategies().get(module);
        if (!TextUtils.isEmpty(strategy)) {
            try {
                JSONObject monitor = JSONObject.parseObject(strategy).getJSONObject("monitor");
                if (monitor != null && monitor.getLong("limitSize") != null) {
                    return monitor.getLong("limitSize");
                }
            } catch (Exception ignore) {
                // a malformed strategy sets no limit
            }
        }
        return Long.MAX_VALUE;
    }
}
