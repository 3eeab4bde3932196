package com.taobao.fleamarket.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity classes that the app's manifest declares (those this process can load).
 */
public class ActivityScanner {

    public static List<Class> scan(Context context) {
        List<Class> classes = new ArrayList<Class>();
        if (context == null) {
            return classes;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo a : info.activities) {
                    try {
                        classes.add(Class.forName(a.name, false, context.getClassLoader()));
                    } catch (Throwable e) {
                        // declared but not in this build: skipped
                    }
                }
            }
        } catch (Throwable e) {
            // no package info: no activities
        }
        return classes;
    }
}
