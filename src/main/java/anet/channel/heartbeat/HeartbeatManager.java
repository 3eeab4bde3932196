/*
 * Singleton that schedules one-shot heartbeat alarms on the elapsed-realtime clock. set(interval)
 * arms an alarm whose broadcast carries the COMMAND action with command 1; the nested Receiver
 * catches it and calls SessionCenter.onPing(). Each set call schedules a single alarm, so periodic
 * pings need set to be called again. The static setAlarm flag is true after scheduling and false
 * once the receiver fires. cancel removes any alarm still pending.
 */
package anet.channel.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import anet.channel.SessionCenter;
import anet.channel.util.ALog;

import java.util.Calendar;

public class HeartbeatManager {

    private static HeartbeatManager sInstance = null;
    private Context mContext;
    private AlarmManager mAlarmManager;
    private PendingIntent mAlarmPendingIntent;

    private int nowLevel;
    private long setLevelTime;
    private boolean justUpgrade = false;
    /**
     * One counter per level, matching the three entries in values.
     */
    private int[] upgradeFailTimes = { 0, 0, 0 };
    private static final long UPGRADE_TIME = 7199 * 1000L;
    /**
     * Indexed by nowLevel; since the constructor sets nowLevel to 0, getInterval returns 20.
     */
    private static final int[] values = { 20, 65, 70 };
    private static boolean setAlarm = false;

    private HeartbeatManager(Context context) {
        try {
            mContext = context;
            nowLevel = 0;
            setLevelTime = System.currentTimeMillis();

            mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        } catch (Throwable e) {
            // If construction fails here, mAlarmManager stays null and set returns without
            // scheduling.
            ALog.e("HeartbeatManager", e.toString());

        }
    }

    public synchronized void set(int interval) {

        if (mAlarmManager == null) {
            return;
        }

        // Resets the level timestamp when it holds a negative value.
        if (setLevelTime < 0) {
            setLevelTime = System.currentTimeMillis();
        }

        // The PendingIntent is built once and reused, so a later set replaces the pending alarm
        // rather than adding a second one.
        if (mAlarmPendingIntent == null) {
            Intent intent = new Intent(mContext, Receiver.class);
            intent.setAction("anetwork.channel.intent.action.COMMAND");
            intent.putExtra("command", 1);
            mAlarmPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        }

        if (ALog.isPrintLog(ALog.Level.D)) {
            ALog.d("heartbeat interval:" + interval + " ms", null);
        }
        // Calendar only does the arithmetic: elapsedRealtime 100000 ms plus interval 20000 gives a
        // trigger time of 120000 on the ELAPSED_REALTIME clock.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SystemClock.elapsedRealtime());
        calendar.add(Calendar.MILLISECOND, interval);

        // From API 19, plain set may be delivered late, so setExact is tried first.
        if (Build.VERSION.SDK_INT >= 19) {
            boolean set = false;
            try {
                mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME, calendar.getTimeInMillis(), mAlarmPendingIntent);
                set = true;
            } catch (Exception e) {
                ALog.e(e.toString(), null);
                e.printStackTrace();
            } finally {
                // fall back to an inexact alarm if the exact one could not be set
                if (!set) {
                    mAlarmManager.set(AlarmManager.ELAPSED_REALTIME, calendar.getTimeInMillis(), mAlarmPendingIntent);
                }
            }
        } else {
            mAlarmManager.set(AlarmManager.ELAPSED_REALTIME, calendar.getTimeInMillis(), mAlarmPendingIntent);
        }
        // Static, so it is shared by every instance and by Receiver.
        setAlarm = true;

    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ALog.d("[onReceive]", null);
            // Cleared before the action check, so any broadcast reaching this receiver marks the
            // alarm as consumed.
            setAlarm = false;

            if ("anetwork.channel.intent.action.COMMAND".equals(intent.getAction())) {
                int commandInt = intent.getIntExtra("command", -1);
                switch (commandInt) {
                case 1:
                    SessionCenter.getInstance().onPing();
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized HeartbeatManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HeartbeatManager(context);
        }
        return sInstance;
    }

    public int getInterval() {
        return values[nowLevel];
    }

    /**
     * Does nothing when no alarm was ever scheduled, because the PendingIntent is created only in
     * set.
     */
    public void cancel() {
        if (mAlarmManager != null && mAlarmPendingIntent != null) {
            mAlarmManager.cancel(mAlarmPendingIntent);
        }

    }
}
