/*
 * Reads values from an Intent without throwing: most getters forward to IntentUtils, which returns
 * null or the caller's default on a null intent or a failed read, while the bundle, url-parameter
 * and activity checks guard themselves here. getString joins two sources, letting a string extra
 * win over the query parameter of the intent's data url, so one name works whichever way the value
 * arrived.
 */
package com.taobao.fleamarket.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Reads an intent's extras and its url's parameters without failing; see IntentUtils.
 */
public class IntentUtil {

    public static String getStringExtra(Intent intent, String name) {
        return IntentUtils.getStringExtra(intent, name);
    }

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        return IntentUtils.getIntExtra(intent, name, defaultValue);
    }

    public static Serializable getSerializable(Intent intent, String name) {
        return IntentUtils.getSerializableExtra(intent, name);
    }

    public static Parcelable getParcelableExtra(Intent intent, String name) {
        return IntentUtils.getParcelableExtra(intent, name);
    }

    public static Bundle getBundleExtra(Intent intent, String name) {
        try {
            // Catches Throwable, so an extras bundle that fails to unparcel gives null rather than
            // an error.
            return intent == null ? null : intent.getBundleExtra(name);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The text extra of that name, else the parameter of that name of the intent's url. */
    public static String getString(Intent intent, String name) {
        String value = IntentUtils.getStringExtra(intent, name);
        // Only a missing extra falls back, so an empty-string extra is kept; with no extra and a
        // data url ending in ?id=5, name "id" gives "5".
        if (value == null && intent != null) {
            value = getQueryParameter(intent.getData(), name);
        }
        return value;
    }

    public static String getQueryParameter(Uri uri, String name) {
        try {
            // Uri.getQueryParameter throws for a non-hierarchical uri such as mailto:, which the
            // catch turns into null.
            return uri == null ? null : uri.getQueryParameter(name);
        } catch (Throwable e) {
            return null;
        }
    }

    /** True when some activity can handle intent. */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities whose filters carry CATEGORY_DEFAULT, the ones
        // an implicit startActivity can reach.
        return context != null && intent != null
                && !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
