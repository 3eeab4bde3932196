/*
 * Runs periodic disk scans and cleanups on one background handler thread, and keeps a per-module
 * file table in step with file events. ModuleFileManager reports file adds, updates and deletes,
 * and module deletes, through the listener callbacks. Each callback becomes a handler message, so
 * database writes and per-module cleaning run one at a time, off the caller's thread. Scan and
 * clean messages reschedule themselves after they run. Their delays come from DiskConfig intervals
 * and from the last run times stored in shared preferences. A lazily built singleton, which
 * setInstance can replace, holds the config center and the app monitor, with no-op versions used
 * when none are supplied.
 */
package com.taobao.alivfssdk.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;

import com.taobao.alivfssdk.monitor.impl.ModuleFileManager;
import com.taobao.alivfssdk.monitor.clean.AVFSStrategyCleanCenter;
import com.taobao.alivfssdk.monitor.config.AVFSConfigListener;
import com.taobao.alivfssdk.monitor.config.CommonConfig;
import com.taobao.alivfssdk.monitor.config.DiskConfig;
import com.taobao.alivfssdk.monitor.config.IAVFSConfigCenter;
import com.taobao.alivfssdk.monitor.model.DiskDirectory;
import com.taobao.alivfssdk.monitor.model.database.AVFSDatabase;
import com.taobao.alivfssdk.utility.AVFSContext;
import com.taobao.alivfssdk.utility.AVFSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1. 定时扫描硬盘 计算出容量
 * 2. 定时清除过期硬盘
 */

public class AVFSMonitor implements IAVFSModuleFileManager.FileListener {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a monitor whose
     * fields are not yet visible to another thread.
     */
    private static volatile AVFSMonitor instance = null;

    private final IAVFSConfigCenter configCenter;
    private final IAVFSMonitorAppMonitor appMonitor;

    private final Context context;
    private final MonitorHandler handler;
    private final DiskConfig diskConfig;
    private final CommonConfig commonConfig;

    // 正在扫描磁盘
    private boolean scanning;

    /**
     * Cached copies of the stored run times; zero or below means not yet loaded, so the getters
     * read shared preferences on first use.
     */
    private long lastScanTime;
    private long lastCleanTime;

    /**
     * The notify methods copy this list under the monitor lock, and do nothing while it is null.
     */
    private List<OnAVFSMonitorListener> listeners;

    @SuppressWarnings("ConstantConditions")
    private AVFSMonitor(IAVFSConfigCenter configCenter, IAVFSMonitorAppMonitor appMonitor) {
        this.configCenter = configCenter;
        this.appMonitor = appMonitor;
        this.context = AVFSContext.getContext();

        // getLooper blocks until the started thread has prepared its looper, so the handler is
        // always bound to this single background thread and every message below runs on it in
        // order.
        HandlerThread handlerThread = new HandlerThread("AVFSMonitorThread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new MonitorHandler(handlerThread.getLooper());

        diskConfig = new DiskConfig(this.configCenter);
        commonConfig = new CommonConfig(this.configCenter);

        // 监听文件变化
        ModuleFileManager.getInstance().addFileListener(this);
    }

    @Override
    public void onFileAdd(String module, String key, String extendsKey) {
        AVFSLog.log("AVFSMonitor", "\u6587\u4ef6\u589e\u52a0", "module = ", module, ", key = ", key, ", extendsKey = ", extendsKey);
        // An add becomes an OPERATION_ADD message; the handler saves the file row, then cleans the
        // module.
        Message msg = createFileMessage(OPERATION_ADD, module, key, extendsKey);
        handler.sendMessage(msg);
    }

    @Override
    public void onFileUpdate(String module, String key, String extendsKey) {
        AVFSLog.log("AVFSMonitor", "\u6587\u4ef6\u66f4\u65b0", "module = ", module, ", key = ", key, ", extendsKey = ", extendsKey);
        // Updates travel as OPERATION_LIMITABLE, which updates the file row and then cleans the
        // module.
        Message msg = createFileMessage(OPERATION_LIMITABLE, module, key, extendsKey);
        handler.sendMessage(msg);
    }

    @Override
    public void onFileDelete(String module, String key, String extendsKey) {
        AVFSLog.log("AVFSMonitor", "\u6587\u4ef6\u5220\u9664", "module = ", module, ", key = ", key, ", extendsKey = ", extendsKey);
        // A delete only removes the file row; unlike add and update, no module cleaning follows.
        Message msg = createFileMessage(OPERATION_REMOVE, module, key, extendsKey);
        handler.sendMessage(msg);
    }

    @NonNull
    private Message createFileMessage(int event, String module, String key, String extendsKey) {
        // The item comes from FileItem's pool; the handler copies its fields out and recycles it.
        FileItem fileItem = FileItem.obtain(module, key, extendsKey);
        Message msg = handler.obtainMessage(event);
        msg.obj = fileItem;
        return msg;
    }

    @Override
    public void onModuleDelete(String moduleName) {
        // The module name itself rides in msg.obj instead of a FileItem; the handler deletes the
        // module's rows and then cleans the module.
        Message msg = handler.obtainMessage(OPERATION_REMOVE_MODULE);
        msg.obj = moduleName;
        handler.sendMessage(msg);
    }

    public static AVFSMonitor getInstance() {
        // Double-checked locking: the unlocked check skips the lock once built, and the second
        // check stops two racing threads from each building a monitor.
        if (instance == null) {
            synchronized (AVFSMonitor.class) {
                if (instance == null) {
                    instance = new Builder().build();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the singleton, so a monitor built with real collaborators is the one later
     * getInstance calls return; null throws before the lock is taken.
     */
    public static void setInstance(AVFSMonitor monitor) {
        if (monitor == null) {
            throw new IllegalArgumentException("Picasso must not be null.");
        }
        //noinspection ConstantConditions
        synchronized (AVFSMonitor.class) {
            instance = monitor;
        }
    }

    /**
     * Re-enabling cancels first, so a pending scan whose delay came from old settings is replaced
     * by one computed now.
     */
    public void setScanDiskEnabled(boolean scanDiskEnable) {
        if (scanDiskEnable) {
            cancelScan();
            scheduleScan();
        } else {
            cancelScan();
        }
    }

    /**
     * 手动调度所有任务
     * - 扫描
     * - 清理
     */
    public synchronized void scheduleAllTasks() {
        scheduleScan();
        scheduleClean();
    }

    /**
     * hasMessages keeps at most one scan pending, so repeated calls from scheduleAllTasks,
     * setScanDiskEnabled or the handler never stack up scans.
     */
    void scheduleScan() {
        if (!diskConfig.isEnabled()) {
            AVFSLog.log("AVFSMonitor", "\u78c1\u76d8\u6e05\u7406\u88ab\u7981\u6b62");
            return;
        }
        if (!handler.hasMessages(OPERATION_SCAN)) {
            Message msg = handler.obtainMessage(OPERATION_SCAN);
            // Next scan is due one interval after the last one, clamped to the minimum delay; e.g.
            // interval 3600000, last scan 1000000 ms ago, minimum 60000 gives 2600000 ms, while a
            // last scan of 0 makes the sum negative and the delay becomes 60000.
            long delayMillis = diskConfig.getScanInterval() + getScanTime() - System.currentTimeMillis();
            long scanTimeDelayMillis = diskConfig.getMinScanDelay();
            if (delayMillis < scanTimeDelayMillis) {
                delayMillis = scanTimeDelayMillis;
            }
            AVFSLog.log("AVFSMonitor", "start scan disk after ", delayMillis, "ms");
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }

    private void cancelScan() {
        handler.removeMessages(OPERATION_SCAN);
    }

    public void setCleanDiskEnabled(boolean cleanDiskEnable) {
        if (cleanDiskEnable) {
            cancelClean();
            scheduleClean();
        } else {
            cancelClean();
        }
    }

    /**
     * Same scheme as scheduleScan, with the clean interval and clean time; at most one clean is
     * pending, and when disk config is disabled nothing is queued.
     */
    public void scheduleClean() {
        if (!diskConfig.isEnabled()) {
            AVFSLog.log("AVFSMonitor", "\u78c1\u76d8\u626b\u63cf\u88ab\u7981\u6b62");
            return;
        }
        if (!handler.hasMessages(OPERATION_CLEAN)) {
            Message msg = handler.obtainMessage(OPERATION_CLEAN);
            // E.g. clean interval 86400000, last clean 90000000 ms ago: the sum is -3600000, so
            // the minimum clean delay is used instead.
            long delayMillis = diskConfig.getCleanInterval() + getCleanTime() - System.currentTimeMillis();
            long cleanTimeDelayMillis = diskConfig.getMinCleanDelay();
            if (delayMillis < cleanTimeDelayMillis) {
                delayMillis = cleanTimeDelayMillis;
            }
            AVFSLog.log("AVFSMonitor", "start clean disk after ", delayMillis, "ms");
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }

    private void cancelClean() {
        handler.removeMessages(OPERATION_CLEAN);
    }

    /**
     * Rebuilds the module table from scratch: walk storage, drop every stored row, then save the
     * new tree. A failed save is swallowed so finish, release and close still run. The finally
     * block clears the scanning flag and notifies stop even when the scan throws, pairing each
     * notifyScanStart with a notifyScanStop.
     */
    @SuppressLint("ApplySharedPref")
    void scanDisk() {
        // 开始扫描
        notifyScanStart();

        try {
            AVFSLog.log("AVFSMonitor", "\u5f00\u59cb\u626b\u63cf");
            long start = System.currentTimeMillis();
            DiskDirectory appStorage = DiskDirectory.scan();
            long elapsed = System.currentTimeMillis() - start;
            AVFSLog.log("AVFSMonitor", "scan: ", elapsed, "ms");
            try {
                start = System.currentTimeMillis();
                // Deleting all rows before the save keeps rows for files that are gone from disk
                // from outliving the scan.
                AVFSDatabase.getInstance().getAVFSModuleDao().deleteAll();
                appStorage.save();
                elapsed = System.currentTimeMillis() - start;
                AVFSLog.log("AVFSMonitor", "save: ", elapsed, "ms");
            } catch (Throwable t) {
                t.printStackTrace();
            }
            appStorage.finish();
            appStorage.release();
            appStorage.close();
        } catch (Exception e) {
            AVFSLog.log("AVFSMonitor", e, "Fail to scanDisk!");
        } finally {
            scanning = false;
            // 扫描结束
            notifyScanStop();
        }
    }

    void cleanDisk() {
        AVFSStrategyCleanCenter.getInstance().cleanAllModules();
    }

    void cleanModule(String module) {
        AVFSStrategyCleanCenter.getInstance().cleanModule(module);
    }

    /**
     * Lazy load: returns 0 when no scan time was ever saved, which drives scheduleScan to its
     * minimum delay.
     */
    public long getScanTime() {
        if (lastScanTime <= 0) {
            lastScanTime = AVFSContext.getSharedPreferences().getLong("alivfs_scan_time", 0);
        }
        return lastScanTime;
    }

    @SuppressLint("ApplySharedPref")
    void saveScanTime(long scanTimeStampMillis) {
        lastScanTime = scanTimeStampMillis;
        SharedPreferences.Editor editor = AVFSContext.getSharedPreferences().edit();
        editor.putLong("alivfs_scan_time", scanTimeStampMillis);
        // 同步写入
        editor.commit();
    }

    public long getCleanTime() {
        if (lastCleanTime <= 0) {
            lastCleanTime = AVFSContext.getSharedPreferences().getLong("alivfs_clean_time", 0);
        }
        return lastCleanTime;
    }

    @SuppressLint("ApplySharedPref")
    private void saveCleanTime(long cleanTimeStampMillis) {
        // Mirrors saveScanTime for clean runs, under its own preference key.
        lastCleanTime = cleanTimeStampMillis;
        SharedPreferences.Editor editor = AVFSContext.getSharedPreferences().edit();
        editor.putLong("alivfs_clean_time", cleanTimeStampMillis);
        // 同步写入
        editor.commit();
    }

    void notifyScanStart() {
        final List<OnAVFSMonitorListener> l;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            // Copying under the lock lets listeners be added or removed during callbacks, and
            // keeps the lock free while outside code runs.
            l = new ArrayList<OnAVFSMonitorListener>(listeners);
        }
        final int N = l.size();
        for (int i = 0; i < N; i++) {
            l.get(i).onScanStart();
        }
    }

    void notifyScanStop() {
        final List<OnAVFSMonitorListener> l;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            l = new ArrayList<OnAVFSMonitorListener>(listeners);
        }
        final int N = l.size();
        for (int i = 0; i < N; i++) {
            l.get(i).onScanStop();
        }
    }

    public DiskConfig getDiskConfig() {
        return diskConfig;
    }

    public CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public IAVFSMonitorAppMonitor getAppMonitor() {
        return appMonitor;
    }

    public interface OnAVFSMonitorListener {

        void onScanStart();

        void onScanStop();

    }

    /**
     * Message codes for MonitorHandler; the scan and clean codes are also what hasMessages and
     * removeMessages match on to dedupe and cancel.
     */
    private static final int OPERATION_SCAN = 1;
    private static final int OPERATION_CLEAN = 2;
    /**
     * 模块文件增加时呼叫
     */
    private static final int OPERATION_ADD = 3;
    /**
     * 模块文件删除时呼叫
     */
    private static final int OPERATION_REMOVE = 4;
    /**
     * 模块文件更新时候呼叫
     */
    private static final int OPERATION_LIMITABLE = 5;
    /**
     * 模块删除
     */
    private static final int OPERATION_REMOVE_MODULE = 6;

    /**
     * Pooled carrier for one file event, kept as a singly linked free list through next, holding
     * at most 50 items, so frequent file callbacks reuse objects instead of allocating each time.
     */
    private static class FileItem {
        String module;
        String key;
        String extendsKey;

        FileItem next;

        private static FileItem sPool;
        private static int sPoolSize = 0;
        private static final int MAX_POOL_SIZE = 50;
        private static final Object sPoolLock = new Object();

        /**
         * Pops the head of the free list under the lock; allocates a new item when the pool is
         * empty.
         */
        public static FileItem obtain() {
            synchronized (sPoolLock) {
                if (sPool != null) {
                    FileItem m = sPool;
                    sPool = sPool.next;
                    m.next = null;
                    sPoolSize--;
                    return m;
                }
            }
            return new FileItem();
        }

        public static FileItem obtain(String module, String key, String extendsKey) {
            FileItem m = obtain();
            m.module = module;
            m.key = key;
            m.extendsKey = extendsKey;
            return m;
        }

        /**
         * Pushes this item onto the free list head; once 50 are pooled the item is simply dropped
         * for the garbage collector. Fields are left set, and obtain with arguments overwrites all
         * three.
         */
        public void recycle() {
            synchronized (sPoolLock) {
                if (sPoolSize < MAX_POOL_SIZE) {
                    next = sPool;
                    sPool = this;
                    sPoolSize++;
                }
            }
        }

    }

    private static final String TAG = "AVFSMonitor";

    private class MonitorHandler extends Handler {

        public MonitorHandler(Looper looper) {
            super(looper);
        }

        /**
         * Catching Throwable keeps one failing message from killing the looper thread, so later
         * scans, cleans and file events still run.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case OPERATION_SCAN:
                        scanDisk();
                        // The time is saved before scheduleScan because scheduleScan reads
                        // getScanTime, so the next scan is set a full interval after this one
                        // finished.
                        saveScanTime(System.currentTimeMillis());
                        scheduleScan();
                        break;
                    case OPERATION_CLEAN:
                        cleanDisk();
                        // As with scans, storing the clean time first makes scheduleClean count
                        // the next interval from now.
                        saveCleanTime(System.currentTimeMillis());
                        scheduleClean();
                        break;
                    case OPERATION_ADD: {
                        FileItem fileItem = (FileItem) msg.obj;
                        String module = fileItem.module;
                        String key = fileItem.key;
                        String extendsKey = fileItem.extendsKey;
                        // Fields are copied out before recycling, so the item goes back to the
                        // pool even if the database call below throws.
                        fileItem.recycle();
                        saveFile2(module, key, extendsKey);
                    }
                    break;
                    case OPERATION_REMOVE: {
                        FileItem fileItem = (FileItem) msg.obj;
                        String module = fileItem.module;
                        String key = fileItem.key;
                        String extendsKey = fileItem.extendsKey;
                        fileItem.recycle();
                        AVFSDatabase.getInstance().getAVFSModuleDao().deleteFile(module, key, extendsKey);
                    }
                    break;
                    case OPERATION_LIMITABLE: {
                        FileItem fileItem = (FileItem) msg.obj;
                        String module = fileItem.module;
                        String name = fileItem.key;
                        String extendsKey = fileItem.extendsKey;
                        fileItem.recycle();
                        updateFile2(module, name, extendsKey);
                    }
                    break;
                    case OPERATION_REMOVE_MODULE: {
                        // Here msg.obj is the module name string sent by onModuleDelete, not a
                        // FileItem.
                        String module = (String) msg.obj;
                        AVFSDatabase.getInstance().getAVFSModuleDao().delete(module);
                        cleanModule(module);
                    }
                    break;
                }
            } catch (Throwable t) {
                AVFSLog.log(TAG, t, "Fail to handle msg ", msg);
            }
        }

        // 文件添加
        private void saveFile2(String module, String key, String extendsKey) {
            // Cleaning right after the save lets a module that just grew be trimmed at once by the
            // strategy clean center.
            AVFSDatabase.getInstance().getAVFSModuleDao().saveFile(module, key, extendsKey);
            cleanModule(module);
        }

        private void updateFile2(String module, String name, String extendsKey) {
            AVFSDatabase.getInstance().getAVFSModuleDao().updateFile(module, name, extendsKey);
            cleanModule(module);
        }
    }

    /**
     * Default used when no config center is given: listener registration is ignored and every
     * group gets the same empty map, so DiskConfig and CommonConfig read no configured values.
     */
    private static class NoOpConfigCenter implements IAVFSConfigCenter {

        private final HashMap<String, String> configs = new HashMap<>();

        @Override
        public void registerListener(String[] groupnames, AVFSConfigListener listener) {

        }

        @Override
        public Map<String, String> getConfigs(String groupName) {
            return configs;
        }
    }

    /**
     * Default used when no app monitor is given; every report is discarded.
     */
    private static class NoOpAppMonitor implements IAVFSMonitorAppMonitor {

        @Override
        public void commitDisk(DiskDirectory directory) {

        }

        @Override
        public void commitModuleOverload(String module) {

        }

        @Override
        public void commitDeleteFile(String module, boolean success) {

        }
    }

    /**
     * Setters reject null, so leaving a setter uncalled is the only way to get a default. Each
     * build creates a new monitor with its own handler thread.
     */
    public static final class Builder {
        private IAVFSConfigCenter configCenter;
        private IAVFSMonitorAppMonitor appMonitor;

        public Builder setConfigCenter(IAVFSConfigCenter configCenter) {
            if (configCenter == null) {
                throw new IllegalArgumentException("AVFSConfigCenter must not be null.");
            }
            this.configCenter = configCenter;
            return this;
        }

        public Builder setAppMonitor(IAVFSMonitorAppMonitor appMonitor) {
            if (appMonitor == null) {
                throw new IllegalArgumentException("AppMonitor must not be null.");
            }
            this.appMonitor = appMonitor;
            return this;
        }

        @SuppressWarnings("ConstantConditions")
        public AVFSMonitor build() {
            if (configCenter == null) {
                configCenter = new NoOpConfigCenter();
            }
            if (appMonitor == null) {
                appMonitor = new NoOpAppMonitor();
            }
            return new AVFSMonitor(configCenter, appMonitor);
        }
    }

}
