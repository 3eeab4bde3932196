/*
 * Supplies device facts and a small string store for the protocol code. setContext has to run
 * first: prefs() and a getNetworkInfo call without its own context both read the stored context.
 * Until it is set, save does nothing and get returns null, so getDeviceId makes a new random id on
 * every call and getLong/getInt fall back to their defaults. The numeric getters parse stored
 * strings and never throw on bad input.
 */
package com.selrovel.protocol.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.network.Network;

import java.util.UUID;

/**
 * Device facts and the protocol's small store (shared preferences "lwp").
 */
public class AndroidUtils {

    private static Context context;

    public static void setContext(Context ctx) {
        // Keeps the application context when there is one, so the stored context is never an
        // activity; passing null clears it.
        context = ctx == null ? null : ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
    }

    public static String getUserAgent() {
        // Gives the shape "android/<release> (<manufacturer> <model>)".
        return "android/" + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    /**
     * A random id made once and kept, so it stays the same across starts.
     */
    public static synchronized String getDeviceId() {
        // The method is synchronized, so two first callers cannot both see null and store
        // different ids.
        String did = get("did");
        if (did == null) {
            // A UUID without its dashes: 32 hex characters.
            did = UUID.randomUUID().toString().replace("-", "");
            save("did", did);
        }
        return did;
    }

    /**
     * A non-empty Config._UID takes precedence over the stored "l_u" value. The result may be null
     * when neither is set.
     */
    public static String getUid() {
        if (StringUtils.isNotEmpty(Config._UID)) {
            return Config._UID;
        }
        return get("l_u");
    }

    /**
     * The active network of ctx (or of the stored context when ctx is null).
     */
    public static Network.State getNetworkInfo(Context ctx) {
        Context c = ctx != null ? ctx : context;
        NetworkInfo info = null;
        if (c != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                info = cm == null ? null : cm.getActiveNetworkInfo();
            } catch (Exception e) {
                info = null;
            }
        }
        // Several cases all give NONE with connected false: no context, an exception from the
        // system service, no active network, or a network that is not connected.
        if (info == null || !info.isConnected()) {
            return new Network.State(Network.Type.NONE, Network.Type.NONE.name, false);
        }
        Network.Type type;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = Network.Type.WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes map as follows: GPRS, EDGE, CDMA and 1xRTT give 2G, and LTE gives
            // 4G. Every other subtype, including unknown ones, falls through to 3G.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    type = Network.Type._2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    type = Network.Type._4G;
                    break;
                default:
                    type = Network.Type._3G;
            }
        } else {
            // Any connection that is neither Wi-Fi nor mobile counts as OTHER.
            type = Network.Type.OTHER;
        }
        // The name is the system's subtype name when that name is non-empty; otherwise it is the
        // chosen type's name.
        String name = info.getSubtypeName() == null || info.getSubtypeName().length() == 0 ? type.name : info.getSubtypeName();
        return new Network.State(type, name, true);
    }

    private static SharedPreferences prefs() {
        // Returns null until setContext has stored a context; save and get both check for this.
        return context == null ? null : context.getSharedPreferences("lwp", Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            // apply writes to disc in the background, but the next get already sees the new value.
            p.edit().putString(key, value).apply();
        }
    }

    public static String get(String key) {
        SharedPreferences p = prefs();
        return p == null ? null : p.getString(key, null);
    }

    public static long getLong(String key) {
        String v = get(key);
        try {
            // The value is trimmed before parsing, so " 42 " gives 42. A missing or non-numeric
            // value gives 0.
            return v == null ? 0L : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static int getInt(String key, int def) {
        String v = get(key);
        try {
            // Parses the same way as getLong, but a missing or unparsable value gives def.
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
