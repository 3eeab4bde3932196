/*
 * Forwards each dp, screen-size and status-bar call to DensityUtil, so both classes give the same
 * pixel values; only spToPx computes its result here.
 */
package com.taobao.fleamarket.util;

import android.content.Context;

/**
 * Display conversions under the names that the newer screens call; the work is DensityUtil's.
 */
public class DisplayUtil {

    /**
     * Rounds half up by adding 0.5 before the int cast: at density 2.75, 10 dp gives 27.5 + 0.5 =
     * 28 pixels.
     */
    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    /**
     * dipToPx, dp2px, dpToPx and dpToPxInt return exactly what dip2px returns.
     */
    public static int dipToPx(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    public static int dpToPxInt(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    /** sp to pixels, rounded to the nearest pixel. */
    public static int spToPx(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so at 3.0 × 1.15 = 3.45, 14 sp
        // gives 48.3 + 0.5, cut to 48 pixels.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }

    public static int getDisplayWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtil.getScreenHeight(context);
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize(Context context) {
        return DensityUtil.getScreenWidthHeight(context);
    }

    /**
     * Takes only a Context, so it reads the system dimension and never the window's visible frame
     * that DensityUtil's Activity version tries first.
     */
    public static int getStatusBarHeight(Context context) {
        return DensityUtil.getStatusBarHeight(context);
    }
}
