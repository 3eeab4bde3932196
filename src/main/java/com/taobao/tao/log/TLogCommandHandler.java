/*
 * Turns a log-pull command into an upload. It parses the JSON and lists every regular file ending
 * in .tlog in the log folder. It hands the paths, the caller's user and service ids and the
 * command's fields to the shared LogFileUploadManager, then calls startUpload. The setters run
 * only when that manager is idle, so a running upload keeps its own files.
 */
package com.taobao.tao.log;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.collect.LogFileUploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes a log-pull command sent to the device (JSON: taskId, serialNumber, type, extData) and
 * uploads the log files of the log folder for it.
 */
public class TLogCommandHandler {
    private static final String TAG = "TLog.b";

    public static void handleCommand(Context context, String command, String userId, String serviceId) {
        if (command == null || context == null) {
            return;
        }
        JSONObject json;
        try {
            json = JSON.parseObject(command);
        } catch (Exception e) {
            // Malformed JSON is logged and dropped, and nothing is uploaded.
            Log.w(TAG, "bad log command: " + command, e);
            return;
        }
        if (json == null) {
            return;
        }
        String dir = TLogInitializer.getLogDirectoryPath();
        // listFiles gives null for a missing folder, which leaves the list empty.
        File[] logs = dir == null ? null : new File(dir).listFiles();
        List<String> files = new ArrayList<String>();
        if (logs != null) {
            for (File log : logs) {
                if (log.isFile() && log.getName().endsWith(".tlog")) {
                    files.add(log.getAbsolutePath());
                }
            }
        }
        LogFileUploadManager manager = LogFileUploadManager.getInstance(context);
        // With no log files, or with an upload already running, the command is ignored rather than
        // queued.
        if (files.isEmpty() || manager.isUploading()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("serviceId", serviceId);
        params.put("serialNumber", json.getString("serialNumber"));
        params.put("taskId", json.getString("taskId"));
        manager.setUploadFiles(files);
        manager.setUploadParams(params);
        manager.setExtData(json.getJSONObject("extData"));
        // A command without a type uploads as "service".
        manager.setUploadType(json.getString("type") == null ? "service" : json.getString("type"));
        manager.startUpload();
    }
}
