package com.taobao.statistic;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app's analytics facade: pages, control clicks and custom events are turned into hits
 * (page, event id, three arguments and key=value pairs) and handed to the analytics SDK's
 * tracker. The short nested classes {@link a}, {@link c}, {@link d} and {@link e} are the same
 * calls under the names that older callers use.
 */
public class TBS {
    private static final String TAG = "TBS";

    /** Event ids of the events that the facade makes itself. */
    public static final int EVENT_PAGE_ENTER = 2001;
    public static final int EVENT_CTRL_CLICK = 2101;
    public static final int EVENT_CTRL_LONG_CLICK = 2102;
    public static final int EVENT_CUSTOM = 19999;
    public static final int EVENT_SEARCH = 1001;
    public static final int EVENT_TRADE = 5001;

    private static final Map<String, Long> sPageEnterTimes = new HashMap<String, Long>();
    private static final Map<String, Long> sTimedEvents = new HashMap<String, Long>();
    private static final Properties sSessionProperties = new Properties();
    private static volatile String sCurrentPage;
    private static volatile boolean sInited;
    private static String sAppKey;
    private static boolean sSecuritySupport;
    private static Double sLongitude;
    private static Double sLatitude;

    public static void setEnvironment(Context context) {
        UTAnalytics.getInstance().setContext(context == null ? null : context.getApplicationContext());
    }

    public static void setKey(String appKey, String appSecret) {
        sAppKey = appKey;
    }

    public static void setChannel(String channel) {
        UTAnalytics.getInstance().setChannel(channel);
    }

    public static void turnOnSecuritySDKSupport() {
        sSecuritySupport = true;
    }

    public static void init() {
        sInited = true;
    }

    public static void uninit() {
        forceUploadEvents();
        sInited = false;
    }

    public static void updateUserAccount(String nick) {
        updateUserAccount(nick, null);
    }

    public static void a(String nick, String userId) {
        updateUserAccount(nick, userId);
    }

    private static void updateUserAccount(String nick, String userId) {
        UTAnalytics.getInstance().updateUserAccount(nick, userId);
    }

    public static void updateSessionProperties(Properties properties) {
        synchronized (sSessionProperties) {
            sSessionProperties.clear();
            if (properties != null) {
                sSessionProperties.putAll(properties);
            }
        }
    }

    public static void updateGPSInfo(String page, Double longitude, Double latitude) {
        sLongitude = longitude;
        sLatitude = latitude;
    }

    /** Hands one hit to the tracker: page, event id, arguments, the key=value pairs, the session's and the last GPS place. */
    static void record(String page, int eventId, Object arg1, Object arg2, Object arg3, Map<String, String> args) {
        Map<String, String> hit = new LinkedHashMap<String, String>();
        synchronized (sSessionProperties) {
            hit.putAll(toMap(sSessionProperties));
        }
        if (args != null) {
            hit.putAll(args);
        }
        hit.put("page", page);
        hit.put("eventId", String.valueOf(eventId));
        if (arg1 != null) hit.put("arg1", String.valueOf(arg1));
        if (arg2 != null) hit.put("arg2", String.valueOf(arg2));
        if (arg3 != null) hit.put("arg3", String.valueOf(arg3));
        if (sLongitude != null && sLatitude != null) {
            hit.put("lon", String.valueOf(sLongitude));
            hit.put("lat", String.valueOf(sLatitude));
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }

    /** "k=v" strings to a map; an entry without '=' is kept as a key with an empty value. */
    static Map<String, String> toMap(String... kvs) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (kvs != null) {
            for (String kv : kvs) {
                if (kv == null || kv.length() == 0) {
                    continue;
                }
                int eq = kv.indexOf('=');
                if (eq < 0) {
                    map.put(kv, "");
                } else {
                    map.put(kv.substring(0, eq), kv.substring(eq + 1));
                }
            }
        }
        return map;
    }

    static Map<String, String> toMap(Properties properties) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (properties != null) {
            for (String key : properties.stringPropertyNames()) {
                map.put(key, properties.getProperty(key));
            }
        }
        return map;
    }

    /** Hits go to the tracker as they come, so there is nothing held back to upload. */
    private static void forceUploadEvents() {
        Log.d(TAG, "upload requested");
    }

    private static void beginEvent(String name) {
        synchronized (sTimedEvents) {
            sTimedEvents.put(name, SystemClock.elapsedRealtime());
        }
    }

    /** Ends a timed event: the time since its begin goes in as arg3; without a begin nothing is sent. */
    private static void endEvent(String name, Properties properties) {
        Long start;
        synchronized (sTimedEvents) {
            start = sTimedEvents.remove(name);
        }
        if (start != null) {
            record(sCurrentPage, EVENT_CUSTOM, name, null, SystemClock.elapsedRealtime() - start, toMap(properties));
        }
    }

    /** Page life: a page is the current page from enter to leave; leave sends its stay. */
    public static class Page {
        public static void create(String page) {
        }

        public static void enter(String page) {
            enterWithPageName(page, page);
        }

        public static void enterWithPageName(String page, String pageName) {
            sCurrentPage = pageName;
            synchronized (sPageEnterTimes) {
                sPageEnterTimes.put(page, SystemClock.elapsedRealtime());
            }
        }

        public static void leave(String page) {
            Long start;
            synchronized (sPageEnterTimes) {
                start = sPageEnterTimes.remove(page);
            }
            if (start != null) {
                record(page, EVENT_PAGE_ENTER, null, null, SystemClock.elapsedRealtime() - start, null);
            }
        }

        public static void destroy(String page) {
            synchronized (sPageEnterTimes) {
                sPageEnterTimes.remove(page);
            }
        }

        public static void ctrlClicked(CT type, String control) {
            Adv.ctrlClicked(type, control);
        }

        public static void ctrlLongClicked(CT type, String control) {
            Adv.ctrlLongClicked(type, control);
        }
    }

    public static class Adv {
        public static void ctrlClicked(CT type, String control, String... kvs) {
            ctrlClicked(sCurrentPage, type, control, kvs);
        }

        public static void ctrlClicked(String page, CT type, String control, String... kvs) {
            record(page, EVENT_CTRL_CLICK, type + "-" + control, null, null, toMap(kvs));
        }

        public static void ctrlLongClicked(CT type, String control, String... kvs) {
            record(sCurrentPage, EVENT_CTRL_LONG_CLICK, type + "-" + control, null, null, toMap(kvs));
        }

        public static void forceUpload() {
            forceUploadEvents();
        }
    }

    public static class Ext {
        public static void commitEvent(String name, Properties properties) {
            record(sCurrentPage, EVENT_CUSTOM, name, null, null, toMap(properties));
        }

        public static void commitEvent(int eventId, Object arg1, Object arg2, Object arg3, String... kvs) {
            record(sCurrentPage, eventId, arg1, arg2, arg3, toMap(kvs));
        }

        public static void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3, String... kvs) {
            record(page, eventId, arg1, arg2, arg3, toMap(kvs));
        }

        /** The form without key-values, as the web layer looks it up by reflection. */
        public static void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3) {
            record(page, eventId, arg1, arg2, arg3, toMap(new String[0]));
        }

        public static void trade(String orderId) {
            record(sCurrentPage, EVENT_TRADE, orderId, null, null, null);
        }
    }

    public static class Network {
        public static void searchKeyword(String page, String keyword) {
            record(page == null || page.length() == 0 ? sCurrentPage : page, EVENT_SEARCH, keyword, null, null, null);
        }
    }

    /** Older name of the control calls. */
    public static class a {
        public static void a(CT type, String control, String... kvs) {
            Adv.ctrlClicked(type, control, kvs);
        }

        public static void a(String page, CT type, String control, String... kvs) {
            Adv.ctrlClicked(page, type, control, kvs);
        }
    }

    /** Older name of the control calls; b is the long click. */
    public static class a_2 {
        public static void a(CT type, String control, String... kvs) {
            Adv.ctrlClicked(type, control, kvs);
        }

        public static void a(String page, CT type, String control, String... kvs) {
            Adv.ctrlClicked(page, type, control, kvs);
        }

        public static void b(CT type, String control, String... kvs) {
            Adv.ctrlLongClicked(type, control, kvs);
        }
    }

    /** Older name of the custom events. */
    public static class c {
        public static void a(String name, Properties properties) {
            Ext.commitEvent(name, properties);
        }

        /** A page event of the activity, with the given properties. */
        public static void a(Activity page, Properties properties) {
            record(page.getClass().getName(), EVENT_PAGE_ENTER, null, null, null, toMap(properties));
        }

        public static void a(String page, int eventId, Object arg1) {
            Ext.commitEvent(page, eventId, arg1, null, null);
        }

        public static void a(String page, int eventId, Object arg1, Object arg2) {
            Ext.commitEvent(page, eventId, arg1, arg2, null);
        }

        public static void b(String name, Properties properties) {
            beginEvent(name);
        }
    }

    /** Older name of the custom and timed events. */
    public static class d {
        public static void a(String name, Properties properties) {
            Ext.commitEvent(name, properties);
        }

        public static void a(int eventId, Object arg1) {
            Ext.commitEvent(eventId, arg1, null, null);
        }

        public static void a(int eventId, Object arg1, Object arg2, Object arg3, String... kvs) {
            Ext.commitEvent(eventId, arg1, arg2, arg3, kvs);
        }

        public static void a(String page, int eventId, Object arg1, Object arg2, Object arg3, String... kvs) {
            Ext.commitEvent(page, eventId, arg1, arg2, arg3, kvs);
        }

        /** Begins a timed event. */
        public static void b(String name, Properties properties) {
            beginEvent(name);
        }

        /** Ends the timed event begun under the same name. */
        public static void c(String name, Properties properties) {
            endEvent(name, properties);
        }

        public static void e(String button) {
            Adv.ctrlClicked(CT.Button, button);
        }
    }

    /** Older name of the page and button calls. */
    public static class e {
        public static void a(String page) {
            Page.enter(page);
        }

        public static void b(String page) {
            Page.leave(page);
        }

        public static void b(CT type, String control) {
            Page.ctrlLongClicked(type, control);
        }

        public static void e(String button) {
            Adv.ctrlClicked(CT.Button, button);
        }
    }
}
