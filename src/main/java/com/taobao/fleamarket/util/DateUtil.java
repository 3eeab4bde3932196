/*
 * Formats and parses dates with two fixed patterns and turns a timestamp into a relative phrase in
 * minutes, hours, days or months ago. dateDepict parses with the shared fmt formatter. It measures
 * against the time from Sync when that is not null, and against the device clock otherwise. The
 * long overload first formats to fmt and then takes the same path.
 */
package com.taobao.fleamarket.util;

import android.content.Context;
import android.util.Log;

import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.fleamarket.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static final String fmt = "yyyy-MM-dd HH:mm:ss";
    private static SimpleDateFormat format = new SimpleDateFormat(fmt);

    private static final String _fmt = "yyyy-MM-dd";
    
    private static SimpleDateFormat _format = new SimpleDateFormat(_fmt);

    public static String getDateTime() {
        Date date = new Date();
        return String.valueOf(date.getTime());
    }

    public static String dateDepict(Context ctx, String dateString) {
        if (dateString == null)
            return null;
        if (ctx == null)
            return dateString;
        String result = dateString;
        try {
            Date fm = format.parse(dateString);
            Long datetime = Sync.getInstance().getDate();
            long now = datetime == null ? new Date().getTime() : datetime;
            // Counts whole minutes elapsed; a future date or one under a minute old gives m <= 0
            // and falls to the final fixed string. Example: 125 minutes gives 125/60 = 2 hours;
            // 3000 minutes gives 3000/1440 = 2 days; 50 days gives 50/30 = 1 month.
            long m = (now - fm.getTime()) / 60000;
            if (m > 0 && m < 60) {
                result = m + ctx.getString(R.string.minute_ago);
            } else if (m > 0 && m < 60 * 24) {
                result = m / 60 + ctx.getString(R.string.hour_ago);
            } else if (m > 0) {
                long day = m / (60 * 24);
                if (day < 30) {
                    result = day + ctx.getString(R.string.day_ago);
                } else {
                    result = day / 30 + ctx.getString(R.string.month_ago);
                }
            } else if (m > 0) {
                result = 1 + ctx.getString(R.string.month_ago);
            } else {
                result = "刚刚";
            }
        } catch (Exception e) {
            Log.e("DU", e.getMessage());
        }
        return result;
    }

    public static String format(Date date) {
        return format(date, _fmt);
    }

    public static String format(Date date, String fmtString) {
        if (date == null)
            return "";
        // A blank pattern falls back to Date.toString; otherwise a new formatter is built for each
        // call.
        if (StringUtil.isBlank(fmtString))
            return date.toString();
        SimpleDateFormat _format = new SimpleDateFormat(fmtString);
        return _format.format(date);
    }

    /** Today's day of the year, 1 for the first of January. */
    public static int getDayOfYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** dateDepict for a time in epoch milliseconds. */
    public static String dateDepict(Context ctx, long time) {
        return dateDepict(ctx, format(new Date(time), fmt));
    }

    /** A time in fmt as epoch milliseconds; 0 when it doesn't parse. */
    public static long formatStringToLong(String dateString) {
        try {
            return format.parse(dateString).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
