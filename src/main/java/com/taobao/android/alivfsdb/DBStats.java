package com.taobao.android.alivfsdb;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;

/**
 * The statistics of the database: counts of operations (with their errors) and timed measures,
 * logged.
 */
public class DBStats {
    private static final String TAG = "AliVfsDB";

    public static void startTiming() {
    }

    /** Milliseconds since boot, as a fraction. */
    public static double now() {
        return SystemClock.elapsedRealtimeNanos() / 1e6;
    }

    public static void report(String name, DBError error) {
        report(name, error, null);
    }

    public static void report(String name, DBError error, String type) {
        if (error == null) {
            Log.d(TAG, name + (type == null ? "" : " " + type) + " ok");
        } else {
            Log.w(TAG, name + (type == null ? "" : " " + type) + " failed " + error);
        }
    }

    public static void report(String name, Map<String, String> dimensions, Map<String, Double> measures) {
        Log.d(TAG, name + " " + dimensions + " " + measures);
    }
}
