package com.taobao.fleamarket.util;

import java.util.Date;

/**
 * Times as the push reports write them: "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtil {

    public static String currentTime() {
        return DateUtil.format(new Date(), DateUtil.fmt);
    }

    /** A time in milliseconds as text; text that is no number is given back as it is. */
    public static String formatTime(String millis) {
        try {
            return DateUtil.format(new Date(Long.parseLong(millis.trim())), DateUtil.fmt);
        } catch (Exception e) {
            return millis;
        }
    }
}
