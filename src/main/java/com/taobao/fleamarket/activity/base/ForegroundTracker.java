/*
 * Singleton that tells the network session layer when the app goes to the background or comes
 * back. Resumes add one to a shared counter and pauses subtract one; each pause or stop cancels
 * any pending check and schedules a new one 2000 ms later. The check marks the app as backgrounded
 * and calls enterBackground only when the counter is at or below zero and the app is not on top,
 * and the next resume after that calls enterForeground. The Handler is built when the class loads
 * and uses that thread's Looper.
 */
package com.taobao.fleamarket.activity.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import anet.channel.SessionCenter;

import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.util.AppContextHolder;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ForegroundTracker {
    private static ForegroundTracker instance = new ForegroundTracker();

    private AtomicInteger activityCount = new AtomicInteger(0);
    private Handler handler = new Handler();
    /**
     * Starts true, so the first resume after launch does not call enterForeground.
     */
    private boolean foreground = true;
    private ForegroundTracker() {}

    public static ForegroundTracker getInstance() {
        return instance;
    }

    public void onActivityResumed(Activity activity) {
        try {
            activityCount.getAndIncrement();
            // The flag is a plain boolean written here and in the delayed check.
            if(!foreground) {
                foreground = true;
                SessionCenter.getInstance().enterForeground();
            }
        } catch (Throwable t) {
            TbsUtil.logThrowable("ForegroundActivity.onActivityResumed", t);
        }
    }
    public void onActivityPaused(Activity activity) {
        try {
            activityCount.getAndDecrement();
            // Removing before posting keeps a single pending check: a pause followed by a stop
            // runs the check once, 2000 ms after the stop.
            handler.removeCallbacks(backgroundCheck);
            // Example: A pauses (count 1 to 0), then B resumes within 2000 ms (count 1); the check
            // then sees 1 and does nothing.
            handler.postDelayed(backgroundCheck, 2000);
        } catch (Throwable t) {
            TbsUtil.logThrowable("ForegroundActivity.onActivityPause", t);
        }
    }
    public void onActivityStopped(Activity activity) {
        try {
            handler.removeCallbacks(backgroundCheck);
            handler.postDelayed(backgroundCheck, 2000);
        } catch (Throwable t) {
            TbsUtil.logThrowable("ForegroundActivity.onActivityStop", t);
        }
    }
    // 延迟检查应用是否已退到后台，若是则通知网络层进入后台
    private Runnable backgroundCheck = new Runnable() {
        @Override
        public void run() {
            try {
                // At or below zero covers a count pushed negative by pauses without matching
                // resumes.
                if(activityCount.get() <= 0) {
                    if(!isAppOnTop(AppContextHolder.get())){
                        foreground = false;
                        SessionCenter.getInstance().enterBackground();
                    }
                    // Resets to zero whether or not the app was found on top, clearing any
                    // negative count.
                    activityCount.getAndSet(0);

                }
            } catch (Throwable t) {
            }
        }
    };
    /**
     * True only when the top activity of the most recent task belongs to this package. An empty
     * task list gives false. From Android 5.0 on, true only when this process has foreground
     * importance.
     */
    private static boolean isAppOnTop(final Context context){
        boolean isTopOfTask=false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == android.os.Process.myPid()) {
                        // Returns at the first process whose pid matches this one.
                        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
            return false;
        }
        // Asks for just one task, the most recent, and compares its top activity's package with
        // this app's.
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (!taskInfos.isEmpty()) {
            ComponentName componentName = taskInfos.get(0).topActivity;
            if (componentName.getPackageName().equals(context.getPackageName())) {
                isTopOfTask=true;
            }
        }

        return isTopOfTask;
    }
}
