// Stand-in for the image pipeline's logger: keeps the minimum level; the pipeline stand-in logs nothing.
package com.facebook.common.logging;

import android.util.Log;

public class FLog {
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    private static int minimumLoggingLevel = WARN;

    public static void setMinimumLoggingLevel(int level) {
        minimumLoggingLevel = level;
    }

    public static int getMinimumLoggingLevel() {
        return minimumLoggingLevel;
    }
}
