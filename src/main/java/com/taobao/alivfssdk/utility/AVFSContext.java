package com.taobao.alivfssdk.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The application context of the file system SDK, its preferences and its date format.
 */
public class AVFSContext {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static SharedPreferences getSharedPreferences() {
        return sContext.getSharedPreferences("avfs", Context.MODE_PRIVATE);
    }

    /** "yyyy-MM-dd HH:mm:ss" in the local time zone. */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
