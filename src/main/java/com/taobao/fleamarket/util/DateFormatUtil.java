package com.taobao.fleamarket.util;

import android.content.Context;

/**
 * Times as the cards and topics show them; see DateUtil.
 */
public class DateFormatUtil {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** A "yyyy-MM-dd HH:mm:ss" time as how long ago it was ("刚刚", minutes, hours, the date). */
    public static String formatTime(Context context, String time) {
        return DateUtil.dateDepict(context, time);
    }
}
