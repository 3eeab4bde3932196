// Stand-in for the Hawk storage library (no registry serves it): a key-value store kept in the
// app's shared preferences; values of the simple types keep their type.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Hawk {
    private static final String PREFS = "Hawk2";
    private static SharedPreferences prefs;
    private static LogLevel logLevel = LogLevel.NONE;

    public static class Builder {
        private final Context context;
        private LogLevel level = LogLevel.NONE;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLogLevel(LogLevel level) {
            this.level = level;
            return this;
        }

        public void build() {
            prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            logLevel = level;
        }
    }

    public static Builder init(Context context) {
        return new Builder(context);
    }

    private static SharedPreferences prefs() {
        if (prefs == null) {
            throw new IllegalStateException("Hawk is not built, call init(context).build() first");
        }
        return prefs;
    }

    public static <T> boolean put(String key, T value) {
        // A null key gives false here, where Hawk throws a NullPointerException.
        if (key == null) {
            return false;
        }
        String s;
        if (value == null) {
            return prefs().edit().remove(key).commit();
        } else if (value instanceof Integer) {
            s = "I" + value;
        } else if (value instanceof Long) {
            s = "L" + value;
        } else if (value instanceof Boolean) {
            s = "B" + value;
        } else if (value instanceof Float) {
            s = "F" + value;
        } else if (value instanceof Double) {
            s = "D" + value;
        } else if (value instanceof String) {
            s = "S" + value;
        } else {
            // Other types are refused here, where Hawk serializes any object, lists and maps
            // included, with Gson.
            throw new IllegalArgumentException("Hawk stand-in keeps simple values only: " + value.getClass());
        }
        if (logLevel == LogLevel.FULL) {
            Log.d("Hawk", "put " + key + "=" + value);
        }
        return prefs().edit().putString(key, s).commit();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        String s = prefs().getString(key, null);
        if (s == null || s.isEmpty()) {
            return defaultValue;
        }
        String v = s.substring(1);
        switch (s.charAt(0)) {
            case 'I': return (T) Integer.valueOf(v);
            case 'L': return (T) Long.valueOf(v);
            case 'B': return (T) Boolean.valueOf(v);
            case 'F': return (T) Float.valueOf(v);
            case 'D': return (T) Double.valueOf(v);
            default: return (T) v;
        }
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static boolean remove(String key) {
        return prefs().edit().remove(key).commit();
    }
}
