package com.taobao.fleamarket.function.archive;

import android.content.Context;

import java.util.Map;

/**
 * Tracking of the newer cards; see ArchiveTracker.
 */
public class TrackUtil {

    public static void trackClick(Context context, String ctrl, String... args) {
        ArchiveTracker.trackClick(context, ctrl, args);
    }

    public static void logError(String action, String errorMsg) {
        ArchiveTracker.record(action, errorMsg);
    }

    /** The track params as "key=value" args. */
    public static String[] toTrackString(Map<String, ?> params) {
        return ArchiveTracker.buildParams(params);
    }
}
