/*
 * Holds the logging setup in static fields read through static getters by the printer, file
 * helpers and upload code, so every caller in the process shares the same values. Its nested
 * receiver reacts to connectivity broadcasts: on a WiFi connection it restarts a pending upload
 * saved in default shared preferences, and otherwise it cancels the running upload.
 */
package com.taobao.tao.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.collect.LogFileUploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TLogInitializer {

    private static Context context;
    private static ITLogController logController;
    private static String logDirectory;
    private static String logSubDirectory;
    /**
     * Starts as ONEFILE, giving day-precision file stamps.
     */
    private static TLogFileSaveStrategy fileSaveStrategy = TLogFileSaveStrategy.ONEFILE;
    private static ITLogResponse logResponse; // 日志上传web服务的相关class
    private static IEnvironment environment; // 应用的相关信息
    private static String appKey;
    private static String accountId;
    /**
     * Gates only the Logcat copy in TLogPrinter; file logging is governed by the controller
     * filter.
     */
    private static boolean debugEnabled = false;  // log是否显示到LogCat中

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static ITLogController getLogController() {
        return logController;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Null while logDirectory is null, which makes deleteOldLogs return early and getLogFilePath
     * return null.
     */
    public static String getLogDirectoryPath() {
        return logDirectory != null ? logDirectory + File.separator + logSubDirectory : null;
    }

    public static TLogFileSaveStrategy getFileSaveStrategy() {
        return fileSaveStrategy;
    }

    /**
     * An explicit appKey wins, then the environment's answer for the stored context, and an empty
     * string when neither is set.
     */
    public static String getAppKey() {
        if (null != appKey) {
            return appKey;
        } else if (environment != null) {
            return environment.getAppkey(context);
        } else {
            return "";
        }
    }

    public static String getAccountId() {
        return accountId;
    }

    public static ITLogResponse getLogResponse() {
        return logResponse;
    }

    static class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every exception is swallowed, so a missing extras bundle or bad stored JSON just
            // ends the call.
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = null;
                if (connectivityManager != null) {
                    info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                }
                // Otherwise, including when the connectivity service is missing, the else branch
                // cancels any upload.
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    Bundle b = intent.getExtras();
                    NetworkInfo netInfo = (NetworkInfo) b.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetInfo != null && netInfo != null) {
                        // The upload resumes only when the active network's type differs from the
                        // type carried in the broadcast extra; a matching type does nothing.
                        if (activeNetInfo.getType() != netInfo.getType()) {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                            // A pending task is the file set under tlog_upload_files plus separate
                            // keys for ids, extra data and type; a missing or empty set means
                            // nothing to resume.
                            if (sharedPreferences.contains("tlog_upload_files")) {
                                Set<String> taskFiles = sharedPreferences.getStringSet("tlog_upload_files",
                                        null);
                                if (taskFiles != null && taskFiles.size() != 0) {
                                    LogFileUploadManager uploadManager = LogFileUploadManager.getInstance(context);
                                    // A running upload is left alone rather than restarted with
                                    // the stored files.
                                    if (uploadManager.isUploading()) {
                                        Log.i("TLog.TLogInitializer", "There is upload task doing now !");
                                    } else {
                                        // Copies the stored set into a new list handed to the
                                        // upload manager.
                                        Iterator<String> iterator = taskFiles.iterator();
                                        List<String> files = new ArrayList<String>();
                                        while (iterator.hasNext()) {
                                            files.add(iterator.next());
                                        }
                                        uploadManager.setUploadFiles(files);
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        String userId = sharedPreferences.getString(
                                                "userId", null);
                                        String serviceId = sharedPreferences.getString(
                                                "serviceId", null);
                                        String serialNumber = sharedPreferences.getString(
                                                "serialNumber", null);
                                        String taskId = sharedPreferences.getString(
                                                "taskId", null);
                                        JSONObject extData = null;
                                        // Extra data is optional; when present it is parsed as a
                                        // JSON object.
                                        if (sharedPreferences.contains("tlog_upload_extdata")) {
                                            String tmp = sharedPreferences.getString(
                                                    "tlog_upload_extdata", null);
                                            if (tmp != null) {
                                                extData = JSON.parseObject(tmp);
                                            }
                                        }
                                        // The type defaults to "service"; the four ids are put
                                        // into params even when null.
                                        String type = sharedPreferences.getString(
                                                "tlog_upload_type",
                                                "service");
                                        params.put("userId", userId);
                                        params.put("serviceId", serviceId);
                                        params.put("serialNumber", serialNumber);
                                        params.put("taskId", taskId);
                                        // All setters run before startUpload so the manager starts
                                        // with this task's files, params, extra data and type.
                                        uploadManager.setUploadParams(params);
                                        uploadManager.setExtData(extData);
                                        uploadManager.setUploadType(type);
                                        uploadManager.startUpload();
                                        Log.i("TLog.TLogInitializer", "upload the log files!");
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Log.i("TLog.TLogInitializer", "The network is not WiFi and cancel the upload Task!");
                    LogFileUploadManager.getInstance(context).cancelUpload();
                }
            } catch (Exception ex) {
            }
        }

    }
}
