package com.taobao.agoo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Client side of the push service. Stand-in: there is no push server here, so registration
 * switches and notification settings are kept in the "Agoo_AppStore" preferences that the
 * notification service reads, and click/dismiss reports are only logged.
 */
public class TaobaoRegister {

    static final String PREFERENCES = "Agoo_AppStore";
    static final String PROPERTY_APP_NOTIFICATION_SOUND = "app_notification_sound";
    static final String PROPERTY_APP_NOTIFICATION_VIBRATE = "app_notification_vibrate";
    static final String PROPERTY_CHANNEL_A = "agoo_channel_a";
    static final String PROPERTY_CHANNEL_B = "agoo_channel_b";
    static final String TAG = "TaobaoRegister";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void setNotificationSound(Context context, boolean on) {
        prefs(context).edit().putBoolean(PROPERTY_APP_NOTIFICATION_SOUND, on).apply();
    }

    public static void setNotificationVibrate(Context context, boolean on) {
        prefs(context).edit().putBoolean(PROPERTY_APP_NOTIFICATION_VIBRATE, on).apply();
    }

    /**
     * Turns the push channel's first switch on or off.
     */
    public static void a(Context context, boolean on) {
        prefs(context).edit().putBoolean(PROPERTY_CHANNEL_A, on).apply();
    }

    /**
     * Turns the push channel's second switch on or off.
     */
    public static void b(Context context, boolean on) {
        prefs(context).edit().putBoolean(PROPERTY_CHANNEL_B, on).apply();
    }

    /**
     * Reports that the notification of a message was opened.
     */
    public static void a(Context context, String messageId, String taskId) {
        Log.i(TAG, "clicked " + messageId + " " + taskId);
    }

    /**
     * Reports that the notification of a message was dismissed.
     */
    public static void b(Context context, String messageId, String taskId) {
        Log.i(TAG, "dismissed " + messageId + " " + taskId);
    }
}
