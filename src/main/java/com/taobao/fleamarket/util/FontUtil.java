package com.taobao.fleamarket.util;

import android.widget.TextView;

/**
 * Gives a text view the app's own font ("fonts/fish.ttf" of the assets, when the app has one).
 */
public class FontUtil {

    public static final String APP_FONT = "fish";

    public static void applyTypeface(TextView view) {
        if (view != null) {
            TypefaceUtils.setTypeface(view.getContext(), view, APP_FONT);
        }
    }
}
