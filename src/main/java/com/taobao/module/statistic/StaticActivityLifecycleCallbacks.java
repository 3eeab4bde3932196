/*
 * Turns activity lifecycle events into page statistics reported to a shared SeamlessStatistic.
 * Each callback maps the activity's fully qualified class name through getPageName, then creates
 * the page on create, enters it on resume, leaves it on pause and destroys it on destroy. On
 * create it first replaces the window's and the activity's LayoutInflater with a
 * StatisticLayoutInflater, so views inflated afterwards are hooked, and then registers the
 * activity. StatisticInstrumentation reuses the same hook and callbacks.
 */
package com.taobao.module.statistic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import java.lang.reflect.Field;

public class StaticActivityLifecycleCallbacks implements
        Application.ActivityLifecycleCallbacks {
    /**
     * Receives every page event; the public constructor must be given a non-null instance, or each
     * callback throws a NullPointerException.
     */
    private SeamlessStatistic mSeamlessStatistic;

    private StaticActivityLifecycleCallbacks(){
    }

    public StaticActivityLifecycleCallbacks(SeamlessStatistic seamlessStatistic) {
        mSeamlessStatistic=seamlessStatistic;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // A failed hook is only printed, so page creation and registration still run for an
        // activity whose window or fields can't be patched.
        try {
            hookLayoutInflater(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSeamlessStatistic.createPage(mSeamlessStatistic.getPageName(activity
                .getClass().getName()));
        mSeamlessStatistic.registerActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        mSeamlessStatistic.enterWithPageName(mSeamlessStatistic
                .getPageName(activity.getClass().getName()));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mSeamlessStatistic.leavePage(mSeamlessStatistic.getPageName(activity
                .getClass().getName()));
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        mSeamlessStatistic.destroyPage(mSeamlessStatistic.getPageName(activity
                .getClass().getName()));
    }

    @TargetApi(11)
    private void hookFragmentManger(Activity activity) throws Exception{
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            Field mFragmentsField = FragmentActivity.class
                    .getDeclaredField("mFragments");
            mFragmentsField.setAccessible(true);
            mFragmentsField.set(activity, new StatisticV4FragmentManager(
                    fragmentActivity.getSupportFragmentManager()));
        } else {
            Field mFragmentsField = Activity.class
                    .getDeclaredField("mFragments");
            mFragmentsField.setAccessible(true);
            mFragmentsField.set(activity, new StatisticFragmentManager(
                    activity.getFragmentManager()));
        }
    }
    /**
     * Installs one StatisticLayoutInflater in two places, the window's mLayoutInflater and the
     * activity's mInflater from ContextThemeWrapper, so inflation through either path is tracked.
     * Throws when the activity has no window or a field is missing.
     */
    void hookLayoutInflater(Activity activity)throws Exception {
        StatisticLayoutInflater layoutInflater = null;
        if (activity.getWindow() == null) {
            throw new Exception("activity must has Window!");
        }
        LayoutInflater activityLayoutInflater = activity.getWindow()
                .getLayoutInflater();
        // The instanceof check stops a second call from wrapping a wrapper; layoutInflater then
        // stays null and the second block is skipped too.
        if (activityLayoutInflater != null
                && !(activityLayoutInflater instanceof StatisticLayoutInflater)) {
            layoutInflater = new StatisticLayoutInflater(
                    activityLayoutInflater, mSeamlessStatistic);
            // getDeclaredField searches only the window's runtime class, not its superclasses, so
            // the field must be declared there.
            Field mLayoutInflaterField = activity.getWindow().getClass()
                    .getDeclaredField("mLayoutInflater");
            mLayoutInflaterField.setAccessible(true);
            mLayoutInflaterField.set(activity.getWindow(), layoutInflater);
        }
        if (layoutInflater != null) {
            Field field = ContextThemeWrapper.class.getDeclaredField("mInflater");
            field.setAccessible(true);
            field.set(activity, layoutInflater);
        }
    }
}
