package com.taobao.fleamarket.activity.setting;

import android.app.Application;

import java.io.File;

/**
 * The settings' "clear cache": deletes what the application keeps in its cache folders (the
 * internal one and, when there is one, the external one). The folders themselves stay.
 */
public class ClearCache {

    public static void clearApplicationData(Application application) {
        deleteContents(application.getCacheDir());
        deleteContents(application.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
