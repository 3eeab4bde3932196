/*
 * Keeps each config group in its own preferences file. getConfigs returns a string snapshot of a
 * group, and registerListener wraps a listener once per group so that any change in that file
 * calls it with the group's name. AVFSContext has to provide a context before either method is
 * used.
 */
package com.taobao.alivfssdk.monitor.impl.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.alivfssdk.monitor.config.AVFSConfigListener;
import com.taobao.alivfssdk.monitor.config.IAVFSConfigCenter;
import com.taobao.alivfssdk.utility.AVFSContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each group in the preferences file "avfs_config_&lt;group&gt;"; a listener hears every
 * change to its groups.
 */
public class ConfigCenterImpl implements IAVFSConfigCenter {

    /** Held here: the preferences keep their change listeners only weakly. */
    private final List<SharedPreferences.OnSharedPreferenceChangeListener> held = new ArrayList<>();

    private static SharedPreferences prefs(String groupName) {
        return AVFSContext.getContext().getSharedPreferences("avfs_config_" + groupName, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void registerListener(String[] groupnames, final AVFSConfigListener listener) {
        // Each group gets its own wrapper; the listener learns only the group's name, never which
        // key changed.
        for (final String group : groupnames) {
            SharedPreferences.OnSharedPreferenceChangeListener l = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // The preferences call this once per changed key, so one edit that commits
                    // three keys notifies the listener three times.
                    listener.onConfigUpdate(group);
                }
            };
            // Each registration adds an entry to this list, and entries are never removed.
            held.add(l);
            prefs(group).registerOnSharedPreferenceChangeListener(l);
        }
    }

    @Override
    public Map<String, String> getConfigs(String groupName) {
        Map<String, String> configs = new HashMap<>();
        // The map is a fresh copy, so changing it never touches the preferences.
        for (Map.Entry<String, ?> e : prefs(groupName).getAll().entrySet()) {
            // Null values are skipped. Every other stored type is turned into a string, so a long
            // 604800 gives "604800" and a boolean gives "true".
            if (e.getValue() != null) {
                configs.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return configs;
    }
}
