/*
 * Null-safe string checks: null and "" both count as empty, and two nulls are equal.
 */
package com.ali.user.mobile.util;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
