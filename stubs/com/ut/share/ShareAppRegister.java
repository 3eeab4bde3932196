// Stand-in for the share SDK: keeps the app keys registered for each share target (nothing is sent).
package com.ut.share;

import java.util.HashMap;
import java.util.Map;

public class ShareAppRegister {
    private static final Map<SharePlatform, Map<String, String>> APPS = new HashMap<SharePlatform, Map<String, String>>();

    public static synchronized void registerApp(SharePlatform platform, Map<String, String> params) {
        APPS.put(platform, params == null ? new HashMap<String, String>() : new HashMap<String, String>(params));
    }

    public static synchronized Map<String, String> getAppInfo(SharePlatform platform) {
        return APPS.get(platform);
    }
}
