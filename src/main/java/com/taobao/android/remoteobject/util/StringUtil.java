/*
 * Small string helpers that accept null: blank tests, a split that drops empty parts, and a join
 * that skips null items.
 */
package com.taobao.android.remoteobject.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * String helpers of the remote layer.
 */
public final class StringUtil {

    /** True for null, "" and strings of whitespace only. */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            // Uses Character.isWhitespace, so tabs and line breaks count as blank but a no-break
            // space does not.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /** The parts of str between the separators, empty parts left out; null gives an empty array. */
    public static String[] split(String str, String separator) {
        List<String> parts = new ArrayList<String>();
        if (str != null) {
            int start = 0;
            int at;
            // Example: split(",a,,b", ",") gives a and b, because the empty parts before the first
            // comma and between the two commas are skipped.
            while ((at = str.indexOf(separator, start)) >= 0) {
                if (at > start) {
                    parts.add(str.substring(start, at));
                }
                start = at + separator.length();
            }
            // Adds the tail after the last separator, or the whole string when no separator was
            // found.
            if (start < str.length()) {
                parts.add(str.substring(start));
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    public static String join(Collection<?> items, String separator) {
        if (items == null) {
            // A null collection gives null, while an empty one gives the empty string.
            return null;
        }
        StringBuilder builder = new StringBuilder();
        Iterator<?> iterator = items.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            // A null item adds nothing, but its separator is still written, e.g. [a, null, b]
            // joined with a comma gives a,,b.
            if (item != null) {
                builder.append(item);
            }
            if (iterator.hasNext()) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }
}
