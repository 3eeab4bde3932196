/*
 * Formats dates with the default locale and time zone. A new SimpleDateFormat is built on every
 * call, so no formatter is ever shared between threads.
 */
package com.selrovel.protocol.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The hour a log file covers, e.g. "2026-12-15_13".
     */
    public static String getRotatoFormat(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd_HH", Locale.getDefault()).format(date);
    }

    public static String getTsFormat(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(date);
    }
}
