/*
 * Each getter wraps one Intent extra read in a try that catches Throwable, returning null for
 * object kinds and the caller's default for primitives. IntentUtil and IntentUtil2 forward to
 * these methods, so a change here alters their results too.
 */
package com.taobao.fleamarket.util;

import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reads an Intent's extras without failing: a null intent, or extras that cannot be unparcelled
 * (e.g. a class that this process does not know), give the default.
 */
public class IntentUtils {

    public static String getStringExtra(Intent intent, String name) {
        try {
            // A value stored under name with another type reads as null, since Bundle logs the
            // mismatch instead of throwing.
            return intent == null ? null : intent.getStringExtra(name);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        try {
            // defaultValue also covers a missing name, so callers cannot tell an absent extra from
            // one set to the default.
            return intent == null ? defaultValue : intent.getBooleanExtra(name, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        try {
            // An extra put as a long or a string is not converted; getIntExtra on it returns
            // defaultValue.
            return intent == null ? defaultValue : intent.getIntExtra(name, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static long getLongExtra(Intent intent, String name, long defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getLongExtra(name, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static double getDoubleExtra(Intent intent, String name, double defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getDoubleExtra(name, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static Serializable getSerializableExtra(Intent intent, String name) {
        try {
            return intent == null ? null : intent.getSerializableExtra(name);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Alias of getSerializableExtra.
     */
    public static Serializable getSerializable(Intent intent, String name) {
        return getSerializableExtra(intent, name);
    }

    public static Parcelable getParcelableExtra(Intent intent, String name) {
        try {
            // The result is an untyped Parcelable; callers cast it to the class they expect.
            return intent == null ? null : intent.getParcelableExtra(name);
        } catch (Throwable e) {
            return null;
        }
    }

    public static ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        try {
            // Null both when the name is absent and when the read fails, so callers needing a list
            // must supply their own empty one.
            return intent == null ? null : intent.getStringArrayListExtra(name);
        } catch (Throwable e) {
            return null;
        }
    }
}
