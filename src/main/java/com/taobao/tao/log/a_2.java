package com.taobao.tao.log;

/**
 * Short names of the log calls: b debug (or error with a throwable), c info, d warn (a with a
 * throwable), e error.
 */
public class a_2 {

    public static void b(String tag, String msg) {
        TLogPrinter.debug(tag, msg);
    }

    public static void c(String tag, String msg) {
        TLogPrinter.info(tag, msg);
    }

    public static void d(String tag, String msg) {
        TLogPrinter.warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        TLogPrinter.error(tag, msg);
    }

    public static void a(String tag, String msg, Throwable tr) {
        TLogPrinter.logWarnThrowable(tag, msg, tr);
    }

    public static void b(String tag, String msg, Throwable tr) {
        TLogPrinter.logErrorThrowable(tag, msg, tr);
    }
}
