package com.taobao.tao.log;

/**
 * The log calls of the app: each level goes to the {@link TLogPrinter}.
 */
public class TLog {

    public static void logv(String tag, String msg) {
        TLogPrinter.verbose(tag, msg);
    }

    public static void logd(String tag, String msg) {
        TLogPrinter.debug(tag, msg);
    }

    public static void logi(String tag, String msg) {
        TLogPrinter.info(tag, msg);
    }

    public static void logw(String tag, String msg) {
        TLogPrinter.warn(tag, msg);
    }

    public static void loge(String tag, String msg) {
        TLogPrinter.error(tag, msg);
    }
}
