/*
 * Null-tolerant string checks and a joiner.
 */
package com.taobao.android.gemini;

import java.util.Collection;
import java.util.Iterator;

/**
 * String helpers of the variables.
 */
public final class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotBlank(String str) {
        // Trims first, so for a string of only spaces this gives false, while isEmpty also gives
        // false for it.
        return str != null && str.trim().length() > 0;
    }

    /** True when both are null or equal. */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Puts the separator only between items: a, b, c with "," gives "a,b,c", an empty collection
     * gives "" and a null item is written as "null".
     */
    public static String join(Collection<?> items, String separator) {
        StringBuilder builder = new StringBuilder();
        for (Iterator<?> it = items.iterator(); it.hasNext(); ) {
            builder.append(it.next());
            if (it.hasNext()) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }
}
