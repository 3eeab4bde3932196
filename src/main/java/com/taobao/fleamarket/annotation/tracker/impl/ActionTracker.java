package com.taobao.fleamarket.annotation.tracker.impl;

import android.content.Context;

import com.taobao.fleamarket.function.archive.ArchiveTracker;

/**
 * Actions on a kind of content (e.g. "feeds": Like, Chat, Pic), tracked as clicks of the page with
 * the kind as an arg; see ArchiveTracker.
 */
public class ActionTracker {

    private static final ActionTracker INSTANCE = new ActionTracker();

    protected ActionTracker() {
    }

    public static ActionTracker getInstance() {
        return INSTANCE;
    }

    public void trackClick(Context context, String group, String action) {
        ArchiveTracker.trackClick(context, action, "group=" + group);
    }

    public void trackAction(Context context, String group, String action) {
        trackClick(context, group, action);
    }

    public void trackEvent(Context context, String group, String action) {
        trackClick(context, group, action);
    }
}
