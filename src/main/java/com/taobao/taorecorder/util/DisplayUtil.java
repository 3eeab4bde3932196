/*
 * Turns dp values into pixels using the display density of the given context.
 */
package com.taobao.taorecorder.util;

import android.content.Context;

/**
 * dp to px conversions.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds half up for positive values: 3 dp at density 1.5
        // is 4.5, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
