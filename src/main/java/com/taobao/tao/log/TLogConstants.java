package com.taobao.tao.log;

/**
 * Names shared by the log files.
 */
public class TLogConstants {
    /** The prefix of the main process's log files (a name without '_'). */
    public static final String DEFAULT_LOG_FILE_PREFIX = "tlog";
}
