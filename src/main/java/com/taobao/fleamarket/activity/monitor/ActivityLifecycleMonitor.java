/*
 * Registers one shared callbacks object on the Application. Resume, pause and stop events go to
 * ForegroundActivity, and resume and pause events go to TBSMonitor; the other callbacks do
 * nothing.
 */
package com.taobao.fleamarket.activity.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.fleamarket.activity.base.ForegroundActivity;
import com.taobao.fleamarket.function.archive.TBSMonitor;
import com.taobao.fleamarket.util.AppContextHolder;

/**
 * Watches every activity of the app from its start: tells ForegroundActivity when the app comes to
 * the front or goes to the back, and TBSMonitor when a page appears or disappears.
 */
public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleMonitor INSTANCE = new ActivityLifecycleMonitor();

    public static void init(Application application) {
        // The application is stored before registering, so it is already in AppContextHolder when
        // the first callback arrives.
        AppContextHolder.set(application);
        // Unregistering first makes init repeatable; without it, a second call would register the
        // same instance twice and each event would arrive twice.
        application.unregisterActivityLifecycleCallbacks(INSTANCE);
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ForegroundActivity.getInstance().onActivityResumed(activity);
        TBSMonitor.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Each activity reaches ForegroundActivity as resume, then pause, then stop; TBSMonitor
        // gets no stop.
        ForegroundActivity.getInstance().onActivityPause(activity);
        TBSMonitor.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ForegroundActivity.getInstance().onActivityStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
