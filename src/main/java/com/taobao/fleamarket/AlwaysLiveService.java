/*
 * Keeps the service running on every device except one manufacturer the code checks for. On start
 * it goes foreground and starts TempService. On destroy it schedules an alarm that restarts it
 * five seconds later. Creation cancels any pending restart alarm, since the service is running
 * again. On the excluded manufacturer, every one of these steps is skipped. Scheduling and
 * cancelling match because both build the same PendingIntent.
 */
package com.taobao.fleamarket;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.taobao.fleamarket.util.StringUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlwaysLiveService extends Service {

	public String manufacturer;
	/**
	 * Set once in onCreate; every later lifecycle step branches on it.
	 */
	public boolean isXiaomi = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The match is a substring test on the lower-cased manufacturer string.
		manufacturer = Build.MANUFACTURER.toLowerCase();
        if (StringUtil.isNotBlank(manufacturer) && manufacturer.contains("xiaomi".toLowerCase())) {
            isXiaomi = true;
        }
        if (!isXiaomi) {
			AlwaysLiveService.cancelAlarm(getApplicationContext());
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // Xiaomi devices skip the foreground keep-alive
		if (!isXiaomi) {
			try {
				// startForeground uses a fixed id from R.id and a notification with no content. A
				// failure in either call is swallowed, so onStartCommand still returns the
				// superclass result.
				startForeground(R.id.alipay_id, new Notification());
				startService(new Intent(this, TempService.class));
			} catch (Throwable throwable) {
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!isXiaomi) {
			// The restart is requested 5 seconds out. cancelAlarm in the next onCreate clears it
			// if the service has already come back.
			AlwaysLiveService.scheduleAlarm(getApplicationContext(), 5);
		}
	}

	/**
	 * Request code 0 and the same component give an equal PendingIntent on each call, so
	 * cancelAlarm matches what scheduleAlarm set. FLAG_CANCEL_CURRENT replaces any existing one
	 * when building.
	 */
	private static PendingIntent buildPendingIntent(Context context) {
		Intent intent = new Intent(context, AlwaysLiveService.class);
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * 开启报警机制
	 */
	public static void scheduleAlarm(Context context, int second) {
		// Fires once at wall-clock now plus second seconds and wakes the device; for example,
		// second 5 at 10:00:00 gives 10:00:05. A later call replaces the earlier alarm for the
		// same PendingIntent.
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Calendar calendar = new GregorianCalendar();
		calendar.add(Calendar.SECOND, second);
		alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), buildPendingIntent(context));
	}

	/**
	 * 关闭报警机制
	 */
	public static void cancelAlarm(Context context) {
		// Cancels only an alarm set with the matching PendingIntent from buildPendingIntent.
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(buildPendingIntent(context));
	}
}
