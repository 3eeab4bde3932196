package mtopsdk.common.util;

import java.util.Collection;

/** String helpers of the network SDK. */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEquals(String a, String b) {
        return equals(a, b);
    }

    public static String join(Collection<?> items, String sep) {
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : items) {
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(o);
        }
        return sb.toString();
    }

    public static String join(Object[] items, String sep) {
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    public static String concatStr2LowerCase(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p != null) {
                sb.append(p.toLowerCase());
            }
        }
        return sb.toString();
    }

    /** Splits on a regular expression; null for empty text. */
    public static String[] splitString(String s, String regex) {
        if (isEmpty(s)) {
            return null;
        }
        return s.split(regex);
    }
}
