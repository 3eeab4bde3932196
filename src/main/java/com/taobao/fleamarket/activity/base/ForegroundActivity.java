/*
 * Tracks whether the app has a resumed activity and tells the network SessionCenter when the app
 * moves between foreground and background. A resume increments a shared counter and calls
 * enterForeground only if the app had been marked inactive. A pause decrements the counter, and
 * both pause and stop reschedule a check two seconds later. That check calls enterBackground only
 * when the counter is at or below zero and the system no longer reports this app as foreground.
 * Each resume must be matched by a pause for the count to stay right.
 */
package com.taobao.fleamarket.activity.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import anet.channel.SessionCenter;

import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.ApplicationUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ForegroundActivity {

    private static ForegroundActivity foregroundActivity = new ForegroundActivity();

    private ForegroundActivity() {
    }

    public static ForegroundActivity getInstance() {
        return foregroundActivity;
    }

    private AtomicInteger foregroundNum = new AtomicInteger(0);

    /**
     * With no Looper argument, the handler binds to the thread that creates the singleton, so the
     * delayed check runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * This starts true, so the first resume after launch does not call enterForeground; only a
     * resume after a background transition does.
     */
    private boolean isActive = true;

    public void onActivityResumed(Activity activity) {
        try {
            foregroundNum.getAndIncrement();
            if (!isActive) {
                isActive = true;
                SessionCenter.getInstance().enterForeground();
            }
        } catch (Throwable throwable) {
            TBSUtil.errorLog("ForegroundActivity.onActivityResumed", throwable);
        }
    }


    public void onActivityPause(Activity activity) {
        try {
            foregroundNum.getAndDecrement();
            // Removing before posting keeps one pending check, so close calls push it back instead
            // of stacking. For example, a pause at 0s and a stop at 1s give a single check at 3s.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 2 * 1000);
        } catch (Throwable throwable) {
            TBSUtil.errorLog("ForegroundActivity.onActivityPause", throwable);
        }
    }

    public void onActivityStop(Activity activity) {
        try {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 2 * 1000);
        } catch (Throwable throwable) {
            TBSUtil.errorLog("ForegroundActivity.onActivityStop", throwable);
        }
    }

    // Runs shortly after a pause/stop; tells the network session the app went to the background
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (foregroundNum.get() <= 0) {
                    if (!isForeground(ApplicationUtil.getTaoBaoApplication())) {
                        isActive = false;
                        SessionCenter.getInstance().enterBackground();
                    }
                    // The counter is reset even if unmatched pauses drove it negative, so the next
                    // resume brings it back to one.
                    foregroundNum.getAndSet(0);
                }

            } catch (Throwable t) {
            }

        }
    };

    private static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From API 21 the task list holds only this app's tasks, so this process's importance is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == android.os.Process.myPid()) {
                        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
            return false;
        }
        // Before API 21, the package of the topmost task's top activity decides the result.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }


}
