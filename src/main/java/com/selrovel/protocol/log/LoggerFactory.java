package com.selrovel.protocol.log;

import java.io.File;

/**
 * Hands out the protocol's loggers. Until initLoggers runs, both are the holder (logcat); after
 * it, the file logger writes "lwp_*.log" and the perf logger "stat_*.log" under the given folder,
 * and the file logger forwards each line to the holder too.
 */
public class LoggerFactory {

    private static volatile Logger holder = new LogcatLogger();
    private static volatile Logger fileLogger;
    private static volatile Logger perfLogger;

    public static void setHolder(Logger logger) {
        holder = logger;
    }

    public static void initLoggers(File root) {
        if (root != null && !root.exists()) {
            root.mkdirs();
        }
        FileLogger file = new FileLogger(root, "lwp");
        file.setLogger(holder);
        fileLogger = file;
        perfLogger = new FileLogger(root, "stat", true, true, null, 20);
    }

    public static Logger getFileLogger() {
        Logger logger = fileLogger;
        return logger == null ? holder : logger;
    }

    public static Logger getPerfLogger() {
        Logger logger = perfLogger;
        return logger == null ? holder : logger;
    }
}
