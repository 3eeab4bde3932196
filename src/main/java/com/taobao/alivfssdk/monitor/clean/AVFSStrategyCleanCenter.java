/*
 * Applies per-module size limits and clean-up rules from the monitor's common config. Each rule
 * string is parsed as JSON into a size limit and an optional eviction policy. The limit is
 * compared with the module's total size as stored in the database. When a module is over its limit
 * and has a clean policy, files selected by the file-detail DAO are removed one at a time through
 * ModuleFileManager until the excess is covered. The module is then re-read, and an overload is
 * reported if it is still too large. Registered listeners are told when each module's clean starts
 * and stops.
 */
package com.taobao.alivfssdk.monitor.clean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alivfssdk.monitor.AVFSMonitor;
import com.taobao.alivfssdk.monitor.impl.ModuleFileManager;
import com.taobao.alivfssdk.monitor.model.AVFSModule;
import com.taobao.alivfssdk.monitor.model.AVFSModuleFileDetail;
import com.taobao.alivfssdk.monitor.model.database.AVFSDatabase;
import com.taobao.alivfssdk.utility.AVFSContext;
import com.taobao.alivfssdk.utility.AVFSFileUtil;
import com.taobao.alivfssdk.utility.AVFSLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVFSStrategyCleanCenter {

    /**
     * Must stay volatile for the double-checked locking in getInstance, so that no thread can see
     * a partly constructed instance.
     */
    private static volatile AVFSStrategyCleanCenter instance = null;

    public static AVFSStrategyCleanCenter getInstance() {
        if (instance == null) {
            synchronized (AVFSStrategyCleanCenter.class) {
                if (instance == null) {
                    instance = new AVFSStrategyCleanCenter();
                }
            }
        }
        return instance;
    }

    private AVFSStrategyCleanCenter() {
        //empty
    }

    public interface AVFSStrategyCleanListener {

        void onCleanStart(String moduleName);

        void onCleanStop(String moduleName);
    }

    private static final String TAG = "AVFSStrategyCleanCenter";

    /**
     * Guarded by this object's lock in the notify methods. A null list means there are no
     * listeners, and both notify methods then return at once.
     */
    private List<AVFSStrategyCleanListener> listeners;

    /**
     * Only the keys of the strategy map are used here. cleanModule looks each rule up again by
     * name and parses it itself.
     */
    public void cleanAllModules() {
        Set<Map.Entry<String, String>> moduleStrategies = AVFSMonitor.getInstance().getCommonConfig()
            .getCleanStrategies().entrySet();
        for (Map.Entry<String, String> moduleStrategy : moduleStrategies) {
            String moduleName = moduleStrategy.getKey();
            cleanModule(moduleName);
        }
    }

    /**
     * 指定模块实施清理策略
     */
    public void cleanModule(String moduleName) {
        String cleanStrategy = AVFSMonitor.getInstance().getCommonConfig()
            .getCleanStrategies().get(moduleName);
        if (TextUtils.isEmpty(cleanStrategy)) {
            AVFSLog.warn(TAG, moduleName, "清理策略为空");
            return;
        }
        // Start is sent only after a non-empty rule is found, so a module without a rule gets
        // neither start nor stop. Once start is sent, the finally block sends stop on every path,
        // including the early returns below.
        notifyCleanStart(moduleName);
        try {
            JSONObject cleanJson = JSONObject.parseObject(cleanStrategy);
            AVFSLog.log(TAG, "Trying to clean ", "module = ", moduleName, ", cleanJson = ", cleanJson);
            JSONObject monitorJson = cleanJson.getJSONObject("monitor");
            if (monitorJson == null) {
                AVFSLog.warn(TAG, moduleName, "monitor为空");
                return;
            }
            // A rule without a numeric limitSize is skipped entirely: nothing is deleted and no
            // overload is reported.
            Long limitSize = monitorJson.getLong("limitSize");
            if (limitSize == null) {
                AVFSLog.warn(TAG, moduleName, "limitSize为空");
                return;
            }

            // Without a "clean" object, strategy stays null and no files are deleted, but the
            // overload check still runs. Missing int keys read as 0, so dismission defaults to the
            // access-date column.
            String strategy = null;
            int expireDate = 0;
            int dismission = 0;
            JSONObject clean = cleanJson.getJSONObject("clean");
            if (clean != null) {
                strategy = clean.getString("strategy");
                expireDate = clean.getIntValue("expireDate");
                dismission = clean.getIntValue("dismission");
            }
            applyCleanStrategy(moduleName, limitSize, strategy, expireDate, dismission);
        } catch (Exception e) {
            AVFSLog.log(TAG, e, "Fail to handle clean ", moduleName, cleanStrategy);
        } finally {
            notifyCleanStop(moduleName);
        }
    }

    private void applyCleanStrategy(String moduleName, long limitSize, String strategy,
        int expireDate, int dismission) {
        AVFSLog.log(TAG, "clean ", "module = ", moduleName, ", limitSize = ", AVFSFileUtil.formatSize(limitSize),
            ", strategy = ", strategy, ", expireDate = ", expireDate, ", dismission = ", dismission);
        // A module with no database row has never been scanned, so there is nothing to measure
        // against the limit.
        AVFSModule module = AVFSDatabase.getInstance().getAVFSModuleDao().getByPrimaryKey(moduleName);
        if (module == null) {
            AVFSLog.log(TAG, "skipping unknown module = ", moduleName);
            return;
        }
        // The excess to free is totalSize minus limitSize. For example, 120 MB stored against a
        // 100 MB limit gives 20 MB to clean, while 90 MB gives -10 MB and takes the else branch.
        long totalSize = module.getTotalSize();
        //需要清理的空间
        long cleanSize = totalSize - limitSize;

        if (cleanSize > 0) {
            AVFSLog.log(TAG, "module = ", moduleName, ", size = ", totalSize, "byte", " > ",
                "limitSize = ", limitSize, "byte", " need to clean ", cleanSize, "byte");
            //清理过期文件
            if (strategy != null && !"unknown".equals(moduleName)) {
                // Deletion runs only when a strategy string is present and the module is not
                // "unknown". The string's value is not otherwise examined. The module is re-read
                // afterwards so the check below uses the stored size, not the copy taken before
                // deletion.
                cleanSize = cleanExpiredFiles(module, dismission, expireDate, cleanSize);
                //更新module
                module = AVFSDatabase.getInstance().getAVFSModuleDao().getByPrimaryKey(moduleName);
            }
            //删除之后的空间仍然超过
            if (module.getTotalSize() > limitSize) {
                // The overload check compares the module's total with the limit rather than using
                // the remainder returned above.
                AVFSLog.warn(TAG, "清理之后 ", moduleName, " ", module.getTotalSize(), "byte", " > ", limitSize, "byte ", "报警");
                AVFSMonitor.getInstance().getAppMonitor().commitModuleOverload(moduleName);
            }
        } else {
            AVFSLog.log(TAG, "不需要清理 ", "module = ", moduleName, ", totalSize = ", totalSize, "byte", " < ",
                "limitSize = ", limitSize, "byte", " Don't need to clean for ", moduleName);
        }
    }

    /**
     * 清理策略
     * @param expireDate 清理过期时间
     * @param dismission 依据规则
     * @return 剩余需要清理的空间
     */
    private long cleanExpiredFiles(AVFSModule module, int dismission, int expireDate,
        long cleanSize) {
        // expireDate is in seconds. Multiplying by 1000L keeps the product in long arithmetic, so
        // large values cannot overflow int; for example, 86400 logs a cutoff one day before now.
        // An unsupported dismission throws here, before any query runs.
        AVFSLog.log(TAG, "选择", getDismissionLabel(dismission),
            AVFSContext.formatDate(System.currentTimeMillis() - expireDate * 1000L), "之前的文件");
        // The DAO picks this module's files by the chosen date column and expireDate. The loop
        // deletes them in the order the list gives.
        ArrayList<AVFSModuleFileDetail> singleFileDetail = AVFSDatabase
            .getInstance().getAVFSModuleFileDetailDao().getExpiredFiles(module.getName(),
                getDismissionColumn(dismission), expireDate);
        if (singleFileDetail != null) {
            final int N = singleFileDetail.size();
            for (int i = 0; i < N; i++) {
                //选择淘汰的文件
                AVFSModuleFileDetail detail = singleFileDetail.get(i);
                AVFSLog.log(TAG, "选择", detail, cleanSize);
                //删除文件
                boolean deleteResult = ModuleFileManager.getInstance().removeFile(module.getName(),
                    detail.getFileName());
                // Only successful deletions reduce the remainder. For example, with 20 MB
                // remaining and files of 15 MB and 8 MB, the remainder goes to 5 MB and then -3
                // MB, and the loop stops. A failed deletion is logged and the loop moves on to the
                // next file.
                if (deleteResult) {
                    cleanSize -= detail.getFileSize();
                    AVFSLog.log(TAG, "删除成功", ", module = ", module.getName(), ", fileDetail = ", detail,
                        ", decrementSize = ", cleanSize);
                    if (cleanSize <= 0) {
                        break;
                    }
                } else {
                    AVFSLog.warn(TAG, "删除失败", ", module = ", module.getName(), ", fileDetail = ", detail);
                }
            }
        }
        // This can be negative when the last file overshoots, or still positive when the list runs
        // out or is null.
        return cleanSize;
    }

    /**
     * Maps the dismission code to the date column used by the DAO query: 0 is access, 1 is create,
     * 2 is modify. It must accept the same codes as getDismissionLabel.
     */
    private static String getDismissionColumn(int dismission) {
        String dismissionColumn;
        switch (dismission) {
            case 0:
                dismissionColumn = "accessDate";
                break;
            case 1:
                dismissionColumn = "createDate";
                break;
            case 2:
                dismissionColumn = "modifyDate";
                break;
            default:
                throw new IllegalArgumentException("Invalid dismission " + dismission);
        }
        return dismissionColumn;
    }

    /**
     * Gives the log label for the same codes as getDismissionColumn. Any other code throws.
     */
    private static String getDismissionLabel(int dismission) {
        String dismissionLabel;
        switch (dismission) {
            case 0:
                dismissionLabel = "访问时间";
                break;
            case 1:
                dismissionLabel = "创建时间";
                break;
            case 2:
                dismissionLabel = "修改时间";
                break;
            default:
                throw new IllegalArgumentException("Invalid dismission " + dismission);
        }
        return dismissionLabel;
    }

    /**
     * The list is copied under the lock and listeners are called outside it, so a callback never
     * runs while the lock is held, and later changes to the list do not affect this loop.
     */
    void notifyCleanStart(String moduleName) {
        List<AVFSStrategyCleanListener> items;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            items = new ArrayList<>(listeners);
        }
        final int N = items.size();
        for (int i = 0; i < N; i++) {
            items.get(i).onCleanStart(moduleName);
        }
    }

    /**
     * Uses the same snapshot pattern as notifyCleanStart, and is reached from cleanModule's
     * finally block.
     */
    void notifyCleanStop(String moduleName) {
        List<AVFSStrategyCleanListener> items;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            items = new ArrayList<>(listeners);
        }
        final int N = items.size();
        for (int i = 0; i < N; i++) {
            items.get(i).onCleanStop(moduleName);
        }
    }
}
