/*
 * Uploads a list of files one at a time through LogFileUploader, using one shared instance. The
 * caller sets the files, params, extData and type; startUpload then saves them to the default
 * preferences and next sends the first file. Each finish callback removes its file, saves the
 * shorter list and calls next with the returned url, until the empty list clears the saved keys
 * and reports to the log response. An error or cancelUpload stops the chain while the remaining
 * files stay saved.
 */
package com.taobao.tao.log.collect;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.ITLogResponse;
import com.taobao.tao.log.TLogInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * Uploads log files one after another. The files not yet uploaded and the task's params are kept
 * in the default preferences, so that an upload cut off (say, when Wi-Fi goes) resumes later;
 * when the last file is up the log response (if any) is told the last file's url.
 */
public class LogFileUploadManager {
    private static final String TAG = "TLog.LogFileUploadManager";
    private static LogFileUploadManager sInstance;

    private final Context context;
    private List<String> files = new ArrayList<String>();
    private Map<String, String> params = new HashMap<String, String>();
    private JSONObject extData;
    private String uploadType = "service";
    private UploadFileInfo current;
    private volatile boolean uploading;

    private LogFileUploadManager(Context context) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LogFileUploadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LogFileUploadManager(context);
        }
        return sInstance;
    }

    public boolean isUploading() {
        return uploading;
    }

    public synchronized void setUploadFiles(List<String> files) {
        this.files = new ArrayList<String>(files);
    }

    public synchronized void setUploadParams(Map<String, String> params) {
        this.params = new HashMap<String, String>(params);
    }

    public synchronized void setExtData(JSONObject extData) {
        this.extData = extData;
    }

    public synchronized void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public synchronized void startUpload() {
        // A second start while one runs does nothing, so it cannot begin a second chain over the
        // same list.
        if (uploading) {
            return;
        }
        uploading = true;
        save();
        next(null);
    }

    /** Stops the upload; the files left stay saved for the next start. */
    public synchronized void cancelUpload() {
        uploading = false;
        if (current != null) {
            LogFileUploader.removeUploadTask(current);
            current = null;
        }
    }

    /**
     * Example: with files [a, b], a is uploaded; its finish leaves [b] and calls next(urlA), which
     * uploads b; b's finish leaves [] and calls next(urlB), which reports urlB. A start with an
     * empty list reports a null url at once.
     */
    private synchronized void next(String lastUrl) {
        // After cancelUpload or an error, a late finish callback still removes its file and saves,
        // but the chain stops here.
        if (!uploading) {
            return;
        }
        if (files.isEmpty()) {
            uploading = false;
            current = null;
            clear();
            ITLogResponse response = TLogInitializer.getLogResponse();
            if (response != null) {
                response.sendResponse(context, params.get("serviceId"), params.get("taskId"), extData, lastUrl);
            }
            return;
        }
        final String file = files.get(0);
        current = LogFileUploader.addUploadTask(file, new FileUploadBaseListener() {
            @Override
            public void onFinish(UploadFileInfo info, String url) {
                synchronized (LogFileUploadManager.this) {
                    // A file leaves the list only on success, so a failed file stays first in the
                    // list.
                    files.remove(file);
                    save();
                }
                next(url);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                Log.w(TAG, "upload of " + file + " failed: " + errCode + " " + errMsg);
                synchronized (LogFileUploadManager.this) {
                    // Clearing uploading lets the next command or startUpload begin again; the
                    // list is not changed.
                    uploading = false;
                    current = null;
                }
            }
        });
    }

    private void save() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Stored as a set, so the saved copy keeps no order and holds one entry per distinct path.
        editor.putStringSet("tlog_upload_files", new HashSet<String>(files));
        for (String key : new String[]{"userId", "serviceId", "serialNumber", "taskId"}) {
            editor.putString(key, params.get(key));
        }
        editor.putString("tlog_upload_extdata", extData == null ? null : extData.toJSONString());
        editor.putString("tlog_upload_type", uploadType);
        editor.apply();
    }

    private void clear() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("tlog_upload_files")
                .remove("tlog_upload_extdata").remove("tlog_upload_type").apply();
    }
}
