/*
 * Reads and writes single values in app-private SharedPreferences files chosen by name, so callers
 * pass a Context, a file name and a key instead of handling the editor themselves. Each write
 * opens the file through getSharedPreferencesByName, puts one value and calls commit, which stores
 * it synchronously before returning. Reads return null for a missing string and false for a
 * missing boolean. The EDITOR_ constants are the map keys that updateSharedPrefer looks up.
 */
package com.taobao.fleamarket.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 根据指定的名字获取SharedPreferences
 */
public class SharedPreferUtil {
    public static final String KEY_ALERT_TIME = "KEY_ALERT_TIME";
    public static final String KEY_IS_ALERT_TIMING = "KEY_IS_ALERT_TIMING";
    public static final String KEY_SP_NOTIFY = "sp_notify";
    public static final String SP_NAME_LOGIN_USERNAME = "loginUserName";
    public static final String KEY = "key";
    public static final String EDITOR_KEY = "editorKey";
    public static final String EDITOR_VALUE = "editorValue";


    /**
     * MODE_PRIVATE keeps the file to this app, and any caller passing the same name shares one
     * file with every other method here.
     */
    public static SharedPreferences getSharedPreferencesByName(Context ctx, String sharedPrefName) {
        SharedPreferences sharedPref;
        sharedPref = ctx.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return sharedPref;
    }

    /**
     * to modify the value in defined SharedPreference
     *
     * @param ctx
     * @param sharedPrefName
     * @param editorMap      key is defined in EDITOR_* and value should not be null or empty
     */
    public static void updateSharedPrefer(Context ctx,
                                          String sharedPrefName,
                                          Map<String, String> editorMap) {
        SharedPreferences sharedPref = getSharedPreferencesByName(ctx, sharedPrefName);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The map does not hold the data itself: its EDITOR_KEY entry is used as the preference
        // key and its EDITOR_VALUE entry as the stored value. For example, {editorKey=name,
        // editorValue=abc} stores "abc" under "name", and any other entries are ignored.
        editor.putString(editorMap.get(EDITOR_KEY), editorMap.get(EDITOR_VALUE));
        editor.commit();
    }

    public static String getStringByNameAndKey(Context context, String spName, String key) {
        String value = null;
        // Opens the file directly with the same private mode, so it reads what
        // getSharedPreferencesByName-based writers stored.
        SharedPreferences sharedPref = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        value = sharedPref.getString(key, null);
        return value;
    }

    public static boolean getBooleanByNameAndKey(Context context, String spName, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        boolean value = sharedPref.getBoolean(key, false);
        return value;
    }

    public static void cacheSharedPreference(Context ctx, String spName, String key,
                                             String Value) {
        SharedPreferences sharedPref = getSharedPreferencesByName(ctx, spName);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, Value);
        editor.commit();
    }

    public static void cacheIntSharedPreference(Context ctx, String spName, String key, int Value) {
        SharedPreferences sharedPref = getSharedPreferencesByName(ctx, spName);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, Value);
        editor.commit();
    }

    public static void cacheBooleanSharedPreference(Context ctx, String spName, String key,
                                                    Boolean Value) {
        SharedPreferences sharedPref = getSharedPreferencesByName(ctx, spName);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Value is unboxed for putBoolean, so a null Boolean throws NullPointerException before
        // anything is written.
        editor.putBoolean(key, Value);
        editor.commit();
    }

    public static void cacheLongSharedPreference(Context ctx, String spName, String key, Long Value) {
        SharedPreferences sharedPref = getSharedPreferencesByName(ctx, spName);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Same unboxing as the boolean case: a null Long throws instead of storing anything.
        editor.putLong(key, Value);
        editor.commit();
    }

    public static String getCachedJsonStringFromSharePreference(Context ctx, String preKey,
                                                                String contentKey) {
        SharedPreferences sharedPref = getSharedPreferencesByName(ctx, preKey);
        String jsonString = sharedPref.getString(contentKey, null);
        return jsonString;
    }

    public static boolean getCachedBooleanFromSharePreference(Context ctx, String preKey,
                                                              String contentKey) {
        SharedPreferences sharedPref = getSharedPreferencesByName(ctx, preKey);
        // Because the default is false, an absent key cannot be told apart from a stored false.
        boolean booValue = sharedPref.getBoolean(contentKey, false);
        return booValue;
    }

    public static final String PUSH_SUBS_NAME = "push_subs_name";
    public static final String PUSH_SUBS_KEY = "push_subs_key";
}
