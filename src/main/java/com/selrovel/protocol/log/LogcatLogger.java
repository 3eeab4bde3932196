/*
 * Writes each protocol log line to Android's logcat at the matching priority; LoggerFactory starts
 * out with this logger as its holder.
 */
package com.selrovel.protocol.log;

import android.util.Log;

/**
 * Logger writing to logcat under the tag "lwp".
 */
public class LogcatLogger implements Logger {

    static final String TAG = "lwp";

    @Override
    public void d(String message) {
        Log.d(TAG, message);
    }

    /**
     * The format overloads build the text with String.format and pass it on, so a format that does
     * not match its params throws before anything is logged.
     */
    @Override
    public void d(String format, Object... params) {
        d(String.format(format, params));
    }

    @Override
    public void i(String message) {
        Log.i(TAG, message);
    }

    @Override
    public void i(String format, Object... params) {
        i(String.format(format, params));
    }

    @Override
    public void w(String message) {
        Log.w(TAG, message);
    }

    @Override
    public void w(String format, Object... params) {
        w(String.format(format, params));
    }

    @Override
    public void e(String message) {
        Log.e(TAG, message);
    }

    /**
     * Passing the throwable lets logcat print its stack trace after the message.
     */
    @Override
    public void e(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
