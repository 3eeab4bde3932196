package com.taobao.orange;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in for the remote config service: there is no config server here. Values are
 * kept per group in SharedPreferences once init ran (in memory before); setConfig stores one
 * and tells the group's listeners; getConfig answers the stored value or the default.
 */
public class OrangeConfigLocal {

    private static final OrangeConfigLocal INSTANCE = new OrangeConfigLocal();

    private volatile Context context;
    private final Map<String, String> memory = new ConcurrentHashMap<String, String>();
    private final Map<String, List<OrangeConfigListenerV1>> listeners = new ConcurrentHashMap<String, List<OrangeConfigListenerV1>>();

    public static OrangeConfigLocal getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    private SharedPreferences prefs(String group) {
        Context c = context;
        return c == null ? null : c.getSharedPreferences("orange_" + group, Context.MODE_PRIVATE);
    }

    public String getConfig(String group, String key, String defaultValue) {
        SharedPreferences p = prefs(group);
        String v = p != null ? p.getString(key, null) : memory.get(group + "/" + key);
        return v == null ? defaultValue : v;
    }

    public void setConfig(String group, String key, String value) {
        SharedPreferences p = prefs(group);
        if (p != null) {
            p.edit().putString(key, value).apply();
        } else {
            memory.put(group + "/" + key, value);
        }
        List<OrangeConfigListenerV1> ls = listeners.get(group);
        if (ls != null) {
            for (OrangeConfigListenerV1 l : ls) {
                l.onConfigUpdate(group, false);
            }
        }
    }

    public void registerListener(String[] groups, OrangeConfigListenerV1 listener) {
        if (groups == null || listener == null) {
            return;
        }
        for (String g : groups) {
            List<OrangeConfigListenerV1> ls = listeners.get(g);
            if (ls == null) {
                ls = new CopyOnWriteArrayList<OrangeConfigListenerV1>();
                listeners.put(g, ls);
            }
            ls.add(listener);
        }
    }

    public void unregisterListener(String[] groups) {
        if (groups != null) {
            for (String g : groups) {
                listeners.remove(g);
            }
        }
    }
}
