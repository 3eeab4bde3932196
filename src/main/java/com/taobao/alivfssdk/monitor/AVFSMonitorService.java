/*
 * A short-lived Android service that sets up the disk monitor. onCreate stores the application
 * context, builds a monitor with the real config center and app monitor, and installs it as the
 * singleton. It then registers a listener for clean commands pushed under the "alivfs" service id
 * and registers the JS bridge plugin. Last it schedules the scan and clean tasks and stops itself,
 * while the monitor's handler thread keeps working after the service is gone.
 */
package com.taobao.alivfssdk.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.alivfssdk.monitor.impl.AppMonitorImpl;
import com.taobao.alivfssdk.monitor.impl.config.ConfigCenterImpl;
import com.taobao.alivfssdk.monitor.clean.CleanCommandHandler;
import com.taobao.alivfssdk.utility.AVFSContext;
import com.taobao.alivfssdk.utility.AVFSLog;

import java.io.UnsupportedEncodingException;

/**
 * 移动管理中心 服务
 */

public class AVFSMonitorService extends Service {

    public AVFSMonitorService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AVFSLog.log("AVFSMonitorService", "start AVFSMonitorService");
        // Must come first: the AVFSMonitor constructor reads AVFSContext.getContext.
        AVFSContext.setContext(getApplicationContext());

        try {
            AVFSMonitor.Builder builder = new AVFSMonitor.Builder();
            // Each setter is guarded on its own, so a failure to create one implementation leaves
            // only that part to the builder's no-op default.
            try {
                builder = builder.setConfigCenter(new ConfigCenterImpl());
            } catch (Throwable t) {
                AVFSLog.logError("AVFSMonitorService", t, "Failed to set ConfigCenter.");
            }
            try {
                builder = builder.setAppMonitor(new AppMonitorImpl());
            } catch (Throwable t) {
                AVFSLog.logError("AVFSMonitorService", t, "Failed to set AppMonitor.");
            }
            AVFSMonitor monitor = builder.build();
            AVFSMonitor.setInstance(monitor);

            ACCSManager.registerDataListener(getApplicationContext(), "alivfs", new AccsListener());

            // 初始化
            AVFSMonitorWVApiPlugin.init();
        } catch (Throwable t) {
            AVFSLog.logError("AVFSMonitorService", t, "Failed to init AVFSMonitor. Use default AVFSMonitor.");
        }

        // Outside the try: if setup failed before setInstance, getInstance builds a default
        // monitor with no-op parts, so tasks are still scheduled.
        AVFSMonitor.getInstance().scheduleAllTasks();

        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: the system does not recreate this service after killing it.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static class AccsListener extends com.taobao.accs.base.a {
        @Override
        public void onBind(String serviceId, int errorCode, TaoBaseService.ExtraInfo info) {

        }

        @Override
        public void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo info) {

        }

        @Override
        public void onSendData(String serviceId, String dataId, int errorCode, TaoBaseService.ExtraInfo info) {

        }

        /**
         * Payload bytes are decoded as UTF-8, parsed as a JSON object and handed to
         * CleanCommandHandler. Null data is ignored, and parse or handling errors are logged
         * rather than thrown back to the caller.
         */
        @Override
        public void onData(String serviceId, String userId, String dataId, byte[] data, TaoBaseService.ExtraInfo info) {
            if (data != null) {
                String result = null;
                try {
                    result = new String(data, "utf-8");
                } catch (UnsupportedEncodingException ignore) {
                    // ignore
                }
                if (result != null) {
                    AVFSLog.log("AVFSCleanCenterForce", "\u6536\u5230\u6e05\u7406\u547d\u4ee4", "result = ", result);
                    try {
                        JSONObject json = JSON.parseObject(result);
                        CleanCommandHandler.getInstance().handle(json);
                    } catch (Exception e) {
                        AVFSLog.log("AVFSCleanCenterForce", e, "Fail to handle clean jsonString ", result);
                    }
                }
            }
        }

        @Override
        public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, TaoBaseService.ExtraInfo info) {

        }
    }
}
