package com.taobao.alivfssdk.monitor.config;

import android.text.TextUtils;

import com.taobao.alivfssdk.utility.AVFSContext;

/**
 * Scan and clean settings of group "alivfs_disk": enabled, scanInterval, minScanDelay,
 * cleanInterval, minCleanDelay (milliseconds). Read on every call, so a changed group applies
 * at the next scheduling.
 */
public class DiskConfig {

    public static final String GROUP = "alivfs_disk";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long MINUTE = 60L * 1000;

    private final IAVFSConfigCenter configCenter;
    private volatile boolean forceScan;

    public DiskConfig(IAVFSConfigCenter configCenter) {
        this.configCenter = configCenter;
    }

    private String get(String key) {
        return configCenter.getConfigs(GROUP).get(key);
    }

    private long getLong(String key, long defaultValue) {
        String value = get(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean isEnabled() {
        String value = get("enabled");
        return forceScan || TextUtils.isEmpty(value) || Boolean.parseBoolean(value.trim());
    }

    /** 0 while a forced scan waits, so it is due at once. */
    public long getScanInterval() {
        return forceScan ? 0 : getLong("scanInterval", DAY);
    }

    /** A waiting forced scan is taken here: this scheduling runs it without delay. */
    public long getMinScanDelay() {
        if (forceScan) {
            forceScan = false;
            return 0;
        }
        return getLong("minScanDelay", MINUTE);
    }

    public long getCleanInterval() {
        return getLong("cleanInterval", DAY);
    }

    public long getMinCleanDelay() {
        return getLong("minCleanDelay", MINUTE);
    }

    /** Stores the last scan time under the monitor's own key. */
    public void setLastScanTime(long time) {
        AVFSContext.getSharedPreferences().edit().putLong("alivfs_scan_time", time).apply();
    }

    public void setForceScan(boolean forceScan) {
        this.forceScan = forceScan;
    }
}
