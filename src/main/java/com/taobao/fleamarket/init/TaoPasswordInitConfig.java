/*
 * Forwards activity lifecycle events to one shared clipboard URL watcher. Each static entry point
 * wraps its calls in a catch-all that logs through TBSUtil with the method name, so a watcher
 * failure never breaks the caller's lifecycle callback. Creation maps to onCreated plus
 * onActivityCreated, resume to onActivityResumed plus onStarted, pause to onStopped, and destroy
 * to onDestroyed.
 */
package com.taobao.fleamarket.init;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.fleamarket.clipboardshare.copy.ClipUrlWatcherLifeCycleObserver;
import com.taobao.fleamarket.function.archive.TBSUtil;

/**
 * 解密淘宝口令
 */
public class TaoPasswordInitConfig {

    /**
     * One observer, created when the class loads, is shared by every activity.
     */
    private static ClipUrlWatcherLifeCycleObserver clipUrlWatcherLifeCycleObserver = new ClipUrlWatcherLifeCycleObserver();

    public static void onActivityCreated(Activity activity, Bundle savedInstanceState){
        try {
            clipUrlWatcherLifeCycleObserver.onCreated(activity);
            clipUrlWatcherLifeCycleObserver.onActivityCreated(activity, savedInstanceState);
        } catch (Throwable e) {
            TBSUtil.errorLog("TaoPasswordInitConfig.onActivityCreated", e);
        }
    }

    public static void onActivityResumed(Activity activity){
        try {
            clipUrlWatcherLifeCycleObserver.onActivityResumed(activity);
            // Resume also calls the watcher's start hook, so its start logic runs again each time
            // an activity returns to the foreground, not just on creation.
            clipUrlWatcherLifeCycleObserver.onStarted(activity);
        } catch (Throwable e) {
            TBSUtil.errorLog("TaoPasswordInitConfig.onActivityResumed", e);
        }
    }

    public static void onActivityPaused(Activity activity){
        try {
            // Pause, not stop, is what calls onStopped, pairing with the start done on resume.
            clipUrlWatcherLifeCycleObserver.onStopped(activity);
        } catch (Throwable e) {
            TBSUtil.errorLog("TaoPasswordInitConfig.onActivityPaused", e);
        }
    }

    public static void onActivityDestroyed(Activity activity){
        try {
            clipUrlWatcherLifeCycleObserver.onDestroyed(activity);
        } catch (Throwable e) {
            TBSUtil.errorLog("TaoPasswordInitConfig.onActivityDestroyed", e);
        }
    }

}
