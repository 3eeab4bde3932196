package com.taobao.alivfssdk.monitor;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.alivfssdk.utility.AVFSLog;

/**
 * Android SDK文件管理器的H5接口
 */

public class AVFSMonitorWVApiPlugin extends WVApiPlugin {

    private static final String TAG = "AVFSMonitorWVApiPlugin";
    private static final String JSDynamicBridge = "AVFSMonitor";

    private static final String ACTIONS_START_SCAN = "startScan";

    public static void init() {
        WVPluginManager.registerPlugin(JSDynamicBridge, AVFSMonitorWVApiPlugin.class, true);
    }

    /**
     * Only "startScan" is acted on. It resets the stored last scan time, sets force scan and
     * reports success at once. The scan itself runs later. Returns true for "startScan" and
     * false for every other action.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        switch (action) {
            case ACTIONS_START_SCAN: {
                AVFSLog.log(TAG, "\u6536\u5230\u901a\u77e5", "action = ", action, ", params = ", params);
                AVFSMonitor.getInstance().getDiskConfig().setLastScanTime(0);
                AVFSMonitor.getInstance().getDiskConfig().setForceScan(true);
                WVResult wvResult = new WVResult();
                wvResult.addData("info", "\u5f00\u59cb\u626b\u63cf");
                callback.success(wvResult);
                return true;
            }
        }
        return false;
    }


}
