// Stand-in for the payment SDK's statistics: kept in memory, nothing is uploaded.
package com.alipay.android.app.statistic;

import java.util.ArrayList;
import java.util.List;

public class StatisticManager {
    private static final List<String> RECORDS = new ArrayList<String>();

    private static synchronized void add(String s) {
        RECORDS.add(s);
    }

    public static synchronized List<String> getRecords() {
        return new ArrayList<String>(RECORDS);
    }

    public static void onEventStart(String window, String action) { add("event " + window + " " + action); }
    public static void onNetCoast(String cost) { add("net " + cost); }
    public static void putFieldError(String type, String name, Throwable e) { add("error " + type + " " + name + " " + e); }
    public static void setLogFieldEndCode(int code) { add("end " + code); }
}
