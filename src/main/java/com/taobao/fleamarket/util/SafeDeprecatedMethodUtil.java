package com.taobao.fleamarket.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Calls whose platform method changed name across API levels.
 */
public class SafeDeprecatedMethodUtil {

    /** Sets the view's background drawable on every API level. */
    @SuppressWarnings("deprecation")
    public static void setImageDrawable(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
