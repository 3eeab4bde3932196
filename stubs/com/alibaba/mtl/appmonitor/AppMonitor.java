// Stand-in for the AppMonitor performance SDK: registrations, statistics and alarms are kept in
// memory (and logged when logging is on); nothing is uploaded.
package com.alibaba.mtl.appmonitor;

import android.app.Application;
import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMonitor {
    private static final String TAG = "AppMonitor";
    private static final Map<String, Object[]> REGISTERED = new HashMap<String, Object[]>();
    private static final List<String> RECORDS = new ArrayList<String>();
    private static Application application;
    private static boolean log;
    private static String channel;
    private static String appKey;

    public static void init(Application app) {
        application = app;
    }

    /**
     * Only the key is stored; the security flag and the secret are dropped, whereas the AppMonitor
     * SDK uses them to authenticate what it uploads.
     */
    public static void setRequestAuthInfo(boolean useSecurity, String key, String secret) {
        appKey = key;
    }

    public static void setChannel(String c) {
        channel = c;
    }

    public static void enableLog(boolean enable) {
        log = enable;
    }

    /** Registers a monitor point with its measures and dimensions. */
    public static void a(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        synchronized (REGISTERED) {
            REGISTERED.put(module + "/" + point, new Object[]{measures, dimensions});
        }
    }

    public static boolean isRegistered(String module, String point) {
        synchronized (REGISTERED) {
            return REGISTERED.containsKey(module + "/" + point);
        }
    }

    static void record(String line) {
        synchronized (RECORDS) {
            RECORDS.add(line);
        }
        if (log) {
            Log.d(TAG, line);
        }
    }

    /** What was committed so far, oldest first. */
    public static List<String> getRecords() {
        synchronized (RECORDS) {
            return new ArrayList<String>(RECORDS);
        }
    }

    /** Statistics commits. */
    public static class d {
        public static void a(String module, String point, DimensionValueSet dimensions, MeasureValueSet measures) {
            record("stat " + module + "/" + point + " " + dimensions + " " + measures);
        }

        public static void a(String module, String point, DimensionValueSet dimensions, double value) {
            record("stat " + module + "/" + point + " " + dimensions + " " + value);
        }
    }

    /** Success and failure alarms. */
    public static class a {
        public static void a(String module, String point) {
            record("alarm ok " + module + "/" + point);
        }

        public static void a(String module, String point, String errorCode, String errorMsg) {
            record("alarm fail " + module + "/" + point + " " + errorCode + " " + errorMsg);
        }
    }

    /** Success and failure alarms (the second entry the callers use). */
    public static class a_2 {
        public static void a(String module, String point) {
            AppMonitor.a.a(module, point);
        }

        public static void a(String module, String point, String errorCode, String errorMsg) {
            AppMonitor.a.a(module, point, errorCode, errorMsg);
        }
    }
}
