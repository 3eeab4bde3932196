/*
 * Fills a NAVInfo's host map from the activity classes that ActivityScanner finds, keying each
 * class under a short lowercase host taken from its simple name; NAVConfig calls it when it
 * rebuilds the table.
 */
package com.taobao.fleamarket.function.nav;

import android.content.Context;

import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.util.ActivityScanner;
import com.taobao.fleamarket.util.AppContextHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 活动host扫描器
 */
public class ActivityHostScanner {

    public static void scanActivities(Context context,NAVInfo navInfo){
        if (context == null) context = AppContextHolder.getContext();
        List<Class> clazzList = ActivityScanner.scan(context);
        // An empty or null first scan is retried once before giving up.
        if (clazzList == null || clazzList.size() <= 0) {
            clazzList = ActivityScanner.scan(context);
        }
        if (clazzList != null && clazzList.size() > 0) {
            String packageName = context.getPackageName();
            HashMap<String, String> hashMap = navInfo.getHostMap();
            for (Class clazz : clazzList) {
                try {
                    String clazzPackName = clazz.getPackage().getName();
                    // Only classes whose package name contains the app package are mapped; an
                    // exception for one class is logged and the loop moves on.
                    if (clazzPackName.indexOf(packageName) >= 0) {
                        // Example: a class named ItemDetailActivity gives the key itemdetail, and
                        // a later class with the same key overwrites the earlier entry.
                        String key = clazz.getSimpleName().replace("Activity", "").toLowerCase();
                        hashMap.put(key, clazz.getName());
                    }
                } catch (Exception e) {
                    TbsUtil.logThrowable("JumpParser.parserJump", e);
                }
            }
        }
    }
}
