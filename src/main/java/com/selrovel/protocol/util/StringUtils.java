/*
 * Null-tolerant emptiness checks and joining of an iterator's items.
 */
package com.selrovel.protocol.util;

import java.util.Iterator;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static String join(Iterator<?> it, char separator) {
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            // The separator goes only between items: "a","b","c" with ',' gives "a,b,c". An empty
            // iterator gives "", and a null item appears as "null".
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }
}
