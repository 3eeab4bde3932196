/*
 * Formats log records and passes them to the shared LogCache together with an optional file path.
 * Each record is a header of level name, current millis, three empty fields and the plugin flag,
 * then the content and a newline, with fields split by a separator character. The per-level
 * helpers optionally mirror to Logcat and then go through logToFile, which applies the controller
 * filter and a memory threshold. The throwable helpers format a whole stack trace instead.
 */
package com.taobao.tao.log;

import android.util.Log;

import com.taobao.tao.log.cache.LogCache;

public class TLogPrinter {

    /**
     * Holds the character with code 1, not the digit '1'.
     */
    private static char fieldSeparator = 1;

    private static char lineSeparator = '\n';

    /**
     * log打印
     * 
     * @param level
     *            等级
     * @param pluginFlag
     *            log标识
     * @param content
     *            log内容
     */
    public static void log(LogLevel level, String pluginFlag, String content) {
        logToFile(level, pluginFlag, content, null);
    }

    /**
     * Drops the record when no controller is set or isFilter returns false. When the cache is over
     * its threshold, levels with a larger index than W (V, D, I) are dropped while W, E and L are
     * still cached. log passes a null path through unchanged.
     */
    public static void logToFile(LogLevel level, String pluginFlag, String content, String logFilePath) {
        if(null != TLogInitializer.getLogController() && TLogInitializer.getLogController().isFilter(level, pluginFlag)){
            if (LogCache.getInstance().isOverThreshold() && level.getIndex() > LogLevel.W.getIndex()) {
                Log.v("TLog.TLog", "delete the log because the memory is limited!");
            } else {
                StringBuilder msg = buildHeader(level, pluginFlag);
                msg.append(fieldSeparator);
                msg.append(content);
                msg.append(lineSeparator);
                LogCache.getInstance().cacheLog(logFilePath, msg.toString());
            }
        }
    }

    /**
     * verbose日志打印 用法： 写入verbose级别的日志时使用
     * 
     * @param pluginFlag
     *            log标识
     * @param msg
     *            log内容
     */
    public static void verbose(String pluginFlag, String msg) {
        // The Logcat copy depends only on debugEnabled, so it appears even when the file filter
        // drops the record; the other level helpers follow the same steps.
        if (pluginFlag == null || msg == null) {
            return;
        }
        if (TLogInitializer.isDebugEnabled()) {
            Log.v(pluginFlag, msg);
        }
        log(LogLevel.V, pluginFlag, msg);
    }


    /**
     * debug日志打印 用法： 写入Debug级别的日志时使用
     * 
     * @param pluginFlag
     *            log标识
     * @param msg
     *            log内容
     */
    public static void debug(String pluginFlag,String msg) {
        if (pluginFlag == null || msg == null) {
            return;
        }
        if (TLogInitializer.isDebugEnabled()) {
            Log.d(pluginFlag, msg);
        }
        log(LogLevel.D, pluginFlag, msg);
    }

    /**
     * info日志打印 用法： 写入info级别的日志时使用
     * 
     * @param pluginFlag
     *            log标识
     * @param msg
     *            log内容
     */
    public static void info(String pluginFlag, String msg) {
        if (pluginFlag == null || msg == null) {
            return;
        }
        if (TLogInitializer.isDebugEnabled()) {
            Log.i(pluginFlag, msg);
        }
        log(LogLevel.I, pluginFlag, msg);
    }

    /**
     * warn日志打印 用法： 写入warn级别的日志时使用
     * 
     * @param pluginFlag
     *            log标识
     * @param msg
     *            log内容
     */
    public static void warn(String pluginFlag, String msg) {
        if (pluginFlag == null || msg == null) {
            return;
        }
        if (TLogInitializer.isDebugEnabled()) {
            Log.w(pluginFlag, msg);
        }
        log(LogLevel.W,pluginFlag, msg);
    }

    /**
     * error日志打印 用法： 写入error级别的日志时使用
     * 
     * @param pluginFlag
     *            log描述
     * @param msg
     *            log内容
     */
    public static void error(String pluginFlag, String msg) {
        if (pluginFlag == null || msg == null) {
            return;
        }
        if (TLogInitializer.isDebugEnabled()) {
            Log.e(pluginFlag, msg);
        }
        log(LogLevel.E,pluginFlag, msg);
    }

    /**
     * 将异常及其完整堆栈格式化为一条日志
     * 
     * @param pluginFlag
     *            log标识
     * @param msg
     *            log描述
     * @param t
     *            异常参数
     */
    private static String formatThrowable(String pluginFlag, String msg, Throwable t) {

        // Builds the header at level E, then a tab, msg, tab, exception class name, two spaces and
        // its message ending in CRLF, one "\tat  frame" line per stack frame, and a final newline.
        if (t == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String errorMessage = t.getMessage();
        String errorStack = t.getClass().getName();

        StringBuilder errorMsg = buildHeader(LogLevel.E,pluginFlag);

        sb.append(errorMsg);
        sb.append(fieldSeparator);

        sb.append("\t");
        sb.append(msg + "\t");
        sb.append(errorStack);
        sb.append("  ");
        sb.append(errorMessage);
        sb.append("\r\n");

        StackTraceElement[] msgs = t.getStackTrace();
        for (int i = 0; i < msgs.length; i++) {
            sb.append("\tat  ");
            sb.append(msgs[i]);
            sb.append("\r\n");
        }
        sb.append(lineSeparator);
        return sb.toString();
    }

    /**
     * 若需要直接打印警告类异常，调用此方法即可
     * 
     * @param pluginFlag
     * @param t
     */
    public static void logWarnThrowable(String pluginFlag, String msg, Throwable t) {
        // Unlike logToFile there is no memory threshold check, which matches logToFile keeping W
        // and E records over the threshold; the record goes to the cache with a null path.
        if (t == null || null == TLogInitializer.getLogController() || !TLogInitializer.getLogController().isFilter(LogLevel.W, pluginFlag)) {
            return;
        }

        String logString = formatThrowable(pluginFlag, msg, t);
        LogCache.getInstance().cacheLog(null, logString);
    }

    /**
     * 若需要直接打印错误类异常，调用此方法即可
     * 
     * @param pluginFlag
     * @param t
     */
    public static void logErrorThrowable(String pluginFlag, String msg, Throwable t) {
        // Same steps as logWarnThrowable, filtered at level E.
        if (t == null || null == TLogInitializer.getLogController() || !TLogInitializer.getLogController().isFilter(LogLevel.E, pluginFlag)) {
            return;
        }

        String logString = formatThrowable(pluginFlag, msg, t);
        LogCache.getInstance().cacheLog(null, logString);
    }

    private static StringBuilder buildHeader(LogLevel level, String pluginFlag) {
        StringBuilder msg = new StringBuilder();
        // A null level leaves the first field empty, so the record starts with the separator.
        if (level != null) {
            msg.append(level.getName());
        }

        msg.append(fieldSeparator);
        long millis = System.currentTimeMillis();
        msg.append(millis);
        msg.append(fieldSeparator);
        // Three empty fields keep the plugin flag in the sixth position of every header.
        msg.append("");
        msg.append(fieldSeparator);
        msg.append("");
        msg.append(fieldSeparator);
        msg.append("");
        msg.append(fieldSeparator);
        msg.append(pluginFlag); // pluginFlag
        return msg;
     }
}
