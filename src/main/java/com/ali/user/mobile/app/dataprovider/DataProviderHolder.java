/*
 * Holds one process-wide IDataProvider and application Context in static fields, falling back to a
 * DefaultDataProvider or to the Application read from ActivityThread when nothing was set. Call
 * setDataProvider before the first getApplicationContext, because the context is cached on first
 * success and a provider set later does not replace it.
 */
package com.ali.user.mobile.app.dataprovider;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 持有IDataProvider及应用Context
 * 
 */
public class DataProviderHolder {

    private static IDataProvider dataProvider;
    private static Context       applicationContext;

    public static IDataProvider getDataProvider() {
        // With no provider set, each call returns a new DefaultDataProvider that is never stored,
        // so values set on it are lost.
        if (dataProvider == null) {
            return new DefaultDataProvider();
        }

        return dataProvider;
    }

    public static void setDataProvider(IDataProvider dataProvider) {
        DataProviderHolder.dataProvider = dataProvider;
    }

    /**
     * Synchronized so concurrent first calls resolve the context once; a null result leaves the
     * field null, so the next call tries again.
     */
    public static synchronized Context getApplicationContext() {
        if (applicationContext != null) {
            return applicationContext;
        }

        if (dataProvider != null) {
            applicationContext = dataProvider.getContext();
        } else {
            applicationContext = getInitialApplication();
        }

        return applicationContext;
    }

    /**
     * 通过反射从ActivityThread获取初始Application
     */
    private static Application getInitialApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method m_currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");

            Field f_mInitialApplication = activityThread.getDeclaredField("mInitialApplication");
            f_mInitialApplication.setAccessible(true);

            // currentActivityThread is static, hence the null receiver; any reflective failure is
            // printed and yields null.
            Object curActivityThread = m_currentActivityThread.invoke(null);
            return (Application) f_mInitialApplication.get(curActivityThread);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
