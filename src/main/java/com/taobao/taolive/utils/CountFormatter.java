package com.taobao.taolive.utils;

import java.util.Locale;

/**
 * Formats counts for display: below ten thousand as is, above in units of ten thousand (万)
 * with one decimal.
 */
public final class CountFormatter {

    private CountFormatter() {
    }

    public static String format(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.US, "%.1f万", count / 10000f);
    }

    public static String formatCount(long count) {
        return format(count);
    }
}
