package com.taobao.fleamarket.function.archive;

import android.app.Activity;

import com.taobao.fleamarket.activity.monitor.ActivityLifecycleMonitor;

/**
 * Makes sure the app's page and foreground tracking watches every activity, from the screen that
 * starts the app on.
 */
public class ArchiveManager {

    private static final ArchiveManager INSTANCE = new ArchiveManager();

    public static ArchiveManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        if (activity != null) {
            ActivityLifecycleMonitor.init(activity.getApplication());
        }
    }
}
