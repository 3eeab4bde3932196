package com.taobao.fleamarket.util;

import android.app.Activity;

/**
 * A screen's page tracking, as the activity bases call it on their lifecycle.
 */
public class PageTracker {

    private final Activity activity;

    private PageTracker(Activity activity) {
        this.activity = activity;
    }

    public static PageTracker from(Activity activity) {
        return new PageTracker(activity);
    }

    public void onPause() {
        com.taobao.fleamarket.function.archive.PageTracker.getInstance().onActivityPaused(activity);
    }
}
