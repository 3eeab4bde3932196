/*
 * Writes account-page messages to the Android log at debug, info or error level; String.valueOf
 * logs a null message as the text null.
 */
package com.ali.user.mobile.log;

import android.util.Log;

/** The account pages' log. */
public class UserLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
