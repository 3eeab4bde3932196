package com.taobao.fleamarket.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the process's Application once the first screen has set it, so that code without a
 * Context of its own can reach one.
 */
public class AppContextHolder {

    private static volatile Application sApplication;

    public static void set(Application application) {
        if (application != null) {
            sApplication = application;
        }
    }

    public static Application get() {
        return sApplication;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    public static Context getApplicationContext() {
        return sApplication;
    }

    /** The app's cache folder, or null before set. */
    public static String getCacheDir() {
        return sApplication == null ? null : sApplication.getCacheDir().getAbsolutePath();
    }
}
