// Stand-in for the face check SDK's logger: hands on to android.util.Log.
package com.alibaba.security.biometrics.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "Biometrics";

    public static void debug(String msg) { Log.d(TAG, msg); }
    public static void info(String msg) { Log.i(TAG, msg); }
    public static void error(String msg) { Log.e(TAG, msg); }
}
