/*
 * Builds log file names and paths and prunes old log files, sizing both the kept file count and
 * the per-file byte limit from free space on the data partition. A name is a prefix or process
 * suffix, an underscore, a date stamp whose precision follows the save strategy, and ".tlog".
 * Because stamps sort as text, deleteOldLogs can order files by name to find the oldest.
 * Directory, context and strategy come from TLogInitializer's static state, so that must be set
 * before these helpers give useful results.
 */
package com.taobao.tao.log;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TLogFileUtils {

    /**
     * Keeps at most getFileCountLimit matching files and deletes the oldest by name; an empty
     * prefix falls back to the default one. With a limit of 0 (100 MB or less free), every
     * matching file is deleted as soon as the directory holds any file.
     */
    public static void deleteOldLogs(String prefixOfFileName) {
        if (TextUtils.isEmpty(prefixOfFileName)) {
            prefixOfFileName = TLogConstants.DEFAULT_LOG_FILE_PREFIX;
        }
        String fileDirs = TLogInitializer.getLogDirectoryPath();
        int logFileCount = getFileCountLimit(TLogInitializer.getContext());
        if (logFileCount < 0 || TextUtils.isEmpty(fileDirs)) {
            return;
        }
        File file = new File(fileDirs);
        if (file.exists()) {
            File[] children = file.listFiles();
            // The trigger counts every file in the directory, but only names made of the prefix,
            // "_" and a stamp without a further "_" are pruned.
            if (null != children && children.length > logFileCount) {
                List<File> tmp = new ArrayList<File>();
                for (int i = 0; i < children.length; i++) {
                    File child = children[i];
                    // E.g. with prefix "main", "main_<stamp>.tlog" is kept for sorting while
                    // "main_PUSH_<stamp>.tlog" is skipped for its second underscore.
                    if (!child.getName().startsWith(prefixOfFileName + "_")
                            || child.getName().indexOf('_', prefixOfFileName.length() + 1) >= 0) {
                        continue;
                    }
                    // 按文件名降序插入
                    if (tmp.size() != 0) {
                        int size = tmp.size();
                        for (int j = 0; j < size; j++) {
                            if (child.getName().compareTo(tmp.get(j).getName()) > 0) {
                                tmp.add(j, child);
                                break;
                            }
                            if (j == size - 1) {
                                tmp.add(child);
                            }
                        }
                        continue;
                    }
                    tmp.add(child);
                }
                if (tmp.size() > logFileCount) {
                    // Deletes from the tail, the smallest names, so 5 matches with a limit of 3
                    // lose the last two. The entry leaves tmp whatever delete returns, so the loop
                    // always ends.
                    while (tmp.size() > logFileCount) {
                        // 删除过期的文件
                        Log.i("CHECK_FILE", "the delete file name is : " + tmp.get(tmp.size() - 1).getName());
                        tmp.get(tmp.size() - 1).delete();
                        tmp.remove(tmp.size() - 1);
                    }
                }
            }
        }
    }

    /**
     * Produces prefix + "_" + stamp + ".tlog", using the default prefix for a null or empty
     * fileName; e.g. "PUSH" gives "PUSH_<stamp>.tlog". Never returns null.
     */
    public static String buildLogFileName(String fileName) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(fileName)) {
            sb.append(TLogConstants.DEFAULT_LOG_FILE_PREFIX);
        } else {
            sb.append(fileName);
        }
        sb.append("_");
        sb.append(currentDateString());
        sb.append(".tlog");
        return sb.toString();
    }

    /**
     * ONEFILE gives eight digits (year, month, day) and MOREFILE twelve (adding hour and minute),
     * in the default time zone. Any exception, including a null strategy in the switch, yields the
     * fixed fallback string.
     */
    public static String currentDateString() {
        String result = "2015-01-01";
        String format = "";
        try {
            long timestamp = System.currentTimeMillis();
            switch (TLogInitializer.getFileSaveStrategy()) {
                case ONEFILE:
                    format = "yyyyMMdd";
                    break;
                case MOREFILE:
                    format = "yyyyMMddHHmm";
                    break;
                default:
                    format = "yyyyMMdd";
                    break;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            result = null;
            try {
                Date date = new Date(timestamp);
                result = sdf.format(date);
            } catch (NumberFormatException ex) {
            }
        } catch (Exception ex) {
            result = "2015-01-01";
        }
        return result;
    }

    /**
     * Matches this pid against the running processes; null for a null context, a missing service
     * or list, or no match.
     */
    private static String getCurrentProcessName(Context context) {
        String name = null;
        if (null != context) {
            try {
                int pid = android.os.Process.myPid();
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (null == mActivityManager) {
                    return name;
                }
                List<ActivityManager.RunningAppProcessInfo> infos = mActivityManager.getRunningAppProcesses();
                if (null == infos || infos.size() == 0) {
                    return name;
                }
                for (ActivityManager.RunningAppProcessInfo appProcess : infos) {
                    if (appProcess.pid == pid) {
                        name = appProcess.processName;
                        return name;
                    }
                }
            } catch (NullPointerException e) {
                return name;
            }
        }
        return name;
    }

    /**
     * Uses the process suffix when processString is empty, so the main process gets the default
     * prefix; null when context or the directory is null.
     */
    public static String getLogFilePath(Context context, String processString) {
        String logFilePath = null;
        if (null != context) {
            String filePath = TLogInitializer.getLogDirectoryPath();
            String fileName = TextUtils.isEmpty(processString) ? buildLogFileName(getProcessSuffix(context))
                    : buildLogFileName(processString);
            if (filePath != null && fileName != null) {
                logFilePath = filePath + File.separator + fileName;
            }
        }
        return logFilePath;
    }

    /**
     * Returns the upper-cased process name after the package name and one separator character,
     * e.g. "com.example.app:push" under "com.example.app" gives "PUSH". Returns "" for the main
     * process or an unknown name, and null only for a null context.
     */
    public static String getProcessSuffix(Context context) {
        String processName = null;
        if (context == null) {
            return processName;
        }
        String packageName = context.getPackageName();
        Log.i("TLogUtils", "packageName : " + packageName);
        processName = getCurrentProcessName(context);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(processName) || packageName.equals(processName)
                || processName.length() <= packageName.length()) {
            processName = "";
        } else {
            processName = processName.substring(packageName.length() + 1);
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.toUpperCase();
            }
        }
        return processName;
    }

    /**
     * A null context also counts as main, because a null suffix is empty.
     */
    public static boolean isMainProcess() {
        String processName = getProcessSuffix(TLogInitializer.getContext());
        if (TextUtils.isEmpty(processName)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the text before the first underscore, e.g. "main" from "main_<stamp>.tlog". Without
     * one, indexOf gives -1, substring throws and null is returned.
     */
    public static String extractFilePrefix(String fileName) {
        String result = null;
        try {
            if (!TextUtils.isEmpty(fileName)) {
                int index = fileName.indexOf("_");
                result = fileName.substring(0, index);
            }
        } catch (IndexOutOfBoundsException exception) {
        }
        return result;
    }

    /**
     * Whole megabytes, truncated: 51200 free blocks of 4096 bytes give 209715200 bytes, which is
     * 200. A null context gives -1.
     */
    public static long getAvailableSpaceMb(Context context) {
        if (context == null) {
            return -1;
        }
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize / (1024 * 1024);
    }

    /**
     * E.g. 200 MB free falls in the second band and gives 3. A null context gives 1.
     */
    public static int getFileCountLimit(Context context) {
        if (null == context) {
            return 1;
        }
        // 获取手机的可用存储空间
        long availableSpaceMb = getAvailableSpaceMb(context);
        // 可用空间不超过100M，不保留日志文件
        if (availableSpaceMb <= 100) {
            return 0;
            // 可用空间在100M-500M之间，最多保留3个日志文件
        } else if (availableSpaceMb > 100 && availableSpaceMb <= 500) {
            return 3;
            // 可用空间在500M-1000M之间，最多保留5个日志文件
        } else if (availableSpaceMb > 500 && availableSpaceMb <= 1000) {
            return 5;
            // 可用空间大于1000M，最多保留7个日志文件
        } else {
            return 7;
        }
    }

    /**
     * Limits are multiples of 2097152 bytes; the top band gives 2097152 * 5 / 2 = 5242880. A null
     * context gives the 2 MB base.
     */
    public static long getFileSizeLimit(Context context) {
        long logBufferLimit = 2 * 1024 * 1024;
        if (null == context) {
            return logBufferLimit;
        }
        // 获取手机的可用存储空间
        long availableSpaceMb = getAvailableSpaceMb(context);
        // 可用空间不超过100M，返回-1
        if (availableSpaceMb <= 100) {
            return -1;
            // 可用空间在100M-500M之间，单个文件最大2M
        } else if (availableSpaceMb > 100 && availableSpaceMb <= 500) {
            return logBufferLimit;
            // 可用空间在500M-1000M之间，单个文件最大4M
        } else if (availableSpaceMb > 500 && availableSpaceMb <= 1000) {
            return logBufferLimit * 2;
            // 可用空间大于1000M，单个文件最大5M
        } else {
            return logBufferLimit * 5 / 2;
        }
    }
}
