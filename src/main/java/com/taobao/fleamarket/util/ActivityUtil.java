package com.taobao.fleamarket.util;

import android.app.Activity;

/**
 * Shows a short message over a screen.
 */
public class ActivityUtil {

    public static void show(Activity activity, String text) {
        Toast.showText(activity, text);
    }

    /** duration: android.widget.Toast's LENGTH_SHORT (0) or LENGTH_LONG (1). */
    public static void show(Activity activity, String text, int duration) {
        Toast.showText(activity, text, duration);
    }
}
