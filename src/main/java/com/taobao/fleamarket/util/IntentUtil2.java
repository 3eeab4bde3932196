/*
 * Another set of guarded readers for an Intent's extras; all but getExtra forward to IntentUtils,
 * and getInt and getStringArrayList are shorter names for its int and string-list readers.
 */
package com.taobao.fleamarket.util;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reads an intent's extras without failing; see IntentUtils.
 */
public class IntentUtil2 {

    public static String getStringExtra(Intent intent, String name) {
        return IntentUtils.getStringExtra(intent, name);
    }

    public static int getInt(Intent intent, String name, int defaultValue) {
        return IntentUtils.getIntExtra(intent, name, defaultValue);
    }

    /** The extra of that name, whatever its kind. */
    public static Object getExtra(Intent intent, String name) {
        try {
            // Bundle.get returns the value untyped, so callers must check its class before
            // casting; a missing extras bundle or name gives null, as does a failed unparcel.
            return intent == null || intent.getExtras() == null ? null : intent.getExtras().get(name);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Serializable getSerializableExtra(Intent intent, String name) {
        return IntentUtils.getSerializableExtra(intent, name);
    }

    public static ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        return IntentUtils.getStringArrayListExtra(intent, name);
    }

    public static ArrayList<String> getStringArrayList(Intent intent, String name) {
        return IntentUtils.getStringArrayListExtra(intent, name);
    }
}
