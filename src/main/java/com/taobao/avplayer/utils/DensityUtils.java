package com.taobao.avplayer.utils;

import android.content.Context;

/**
 * Converts dp to pixels at the context's density.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
