/*
 * Stands in for the process's Instrumentation so that activity lifecycle calls pass through it.
 * Each overridden call forwards to the wrapped instance and then reports to a
 * StaticActivityLifecycleCallbacks built around the same SeamlessStatistic. On create, the
 * LayoutInflater hook runs before the real onCreate, so layouts inflated inside onCreate are
 * already tracked; the activity is registered afterwards. The constructor copies the wrapped
 * object's state so that the base methods it doesn't override behave like the original.
 */
package com.taobao.module.statistic;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import java.lang.reflect.Field;

public class StatisticInstrumentation extends Instrumentation{
    private Instrumentation mInstrumentation;
    private SeamlessStatistic mSeamlessStatistic;
    private StaticActivityLifecycleCallbacks staticActivityLifecycleCallbacks;
    
    public StatisticInstrumentation(Instrumentation instrumentation,
            SeamlessStatistic seamlessStatistic) throws Exception {
        mInstrumentation = instrumentation;
        mSeamlessStatistic = seamlessStatistic;
        staticActivityLifecycleCallbacks = new StaticActivityLifecycleCallbacks(
                mSeamlessStatistic);
        cloneFields(mInstrumentation);
    }

    /**
     * Copies each field declared directly on Instrumentation from the wrapped object into this
     * one; fields added by the wrapped object's own subclass are not copied. Any reflection
     * failure propagates out of the constructor.
     */
    private void cloneFields(Instrumentation instrumentation) throws Exception {
        Field[] fields = Instrumentation.class.getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            f.set(this, f.get(instrumentation));
        }
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        try {
            staticActivityLifecycleCallbacks.hookLayoutInflater(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mInstrumentation != null)
            mInstrumentation.callActivityOnCreate(activity, icicle);
        mSeamlessStatistic.registerActivity(activity);
    }
    @Override
    public void callActivityOnStop(Activity activity) {
        if (mInstrumentation != null)
            mInstrumentation.callActivityOnStop(activity);
        staticActivityLifecycleCallbacks.onActivityStopped(activity);
    }
    @Override
    public void callActivityOnDestroy(Activity activity) {
        if (mInstrumentation != null)
            mInstrumentation.callActivityOnDestroy(activity);
        staticActivityLifecycleCallbacks.onActivityDestroyed(activity);
    }
    @Override
    public void callActivityOnResume(Activity activity) {
        // Reporting follows the forwarded call; for example, enterWithPageName runs only after the
        // activity's own onResume has returned.
        if (mInstrumentation != null)
            mInstrumentation.callActivityOnResume(activity);
        staticActivityLifecycleCallbacks.onActivityResumed(activity);
    }
    @Override
    public void callActivityOnPause(Activity activity) {
        if (mInstrumentation != null)
            mInstrumentation.callActivityOnPause(activity);
        staticActivityLifecycleCallbacks.onActivityPaused(activity);
    }
}
