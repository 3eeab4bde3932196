/*
 * Reports activity page views to the UT analytics tracker. getPageName builds a page name from the
 * class's PageName annotation with the "Page_xy" prefix and memoizes the result per class name. On
 * resume it reports the page appearing, then attaches the SPM value that SPM holds for that name
 * as "spm-cnt" and the intent's data URI as the page URL. On pause it reports the page
 * disappearing. Activities with no page name are not tracked, and errors are logged through
 * TBSUtil instead of being thrown.
 */
package com.taobao.fleamarket.function.archive;

import android.app.Activity;
import android.net.Uri;

import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.util.StringUtil;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class TBSMonitor {

    public static final String PAGE_NAME_HEAD = "Page_xy";
    private static TBSMonitor tbsMonitor = new TBSMonitor();

    /**
     * Maps class name to page name; a stored null marks a class with no annotation so reflection
     * runs only once per class.
     */
    private Map<String, String> activityMap = new HashMap<String, String>();

    public static TBSMonitor getInstance() {
        return tbsMonitor;
    }

    //====================埋点辅助================================================================================

    public void onActivityResumed(Activity activity) {
        if (activity != null) {
            try {
                String pageName = getPageName(activity);
                if (!StringUtil.isEmptyOrNullStr(pageName)) {
                    // The appearance is reported first, and the SPM and URL updates that follow
                    // apply to that same activity.
                    UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity, pageName);

                    //如果在excel中有该pageName对应的spm，需要主动设置一下spm
                    String spm = SPM.getInstance().spm(pageName);
                    // spm yields null when the table has no entry, and then no page property is
                    // set.
                    if (!StringUtil.isEmptyOrNullStr(spm)) {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("spm-cnt", spm);
                        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, hashMap);
                    }

                    //设置一下页面的url
                    if (activity != null && activity.getIntent() != null && activity.getIntent().getData() != null) {
                        Uri uri = activity.getIntent().getData();
                        UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(activity, uri);
                    }
                }
            } catch (Throwable e) {
                TBSUtil.errorLog("TBSMonitor.onActivityResumed", e);
            }
        }
    }

    public void onActivityPaused(Activity activity) {
        if (activity != null) {
            try {
                String pageName = getPageName(activity);
                if (!StringUtil.isEmptyOrNullStr(pageName)) {
                    // Uses the same page-name check as onActivityResumed, so only pages reported
                    // as appearing are reported as disappearing.
                    UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
                }
            } catch (Throwable e) {
                TBSUtil.errorLog("TBSMonitor.onActivityPaused", e);
            }
        }
    }

    public String getPageName(Object obj) {
        String pageName = null;
        if (obj == null) {
            return pageName;
        }

        try {
            String clazzName = obj.getClass().getName();
            // get returns null both for an unseen class and for a cached null, so containsKey
            // below tells the two apart.
            pageName = activityMap.get(clazzName);
            if (pageName == null) {
                if (pageName == null && !activityMap.containsKey(clazzName)) {
                    PageName pageNameAnno = obj.getClass().getAnnotation(PageName.class);
                    if (pageNameAnno != null) {
                        // An annotation value of "Home" gives "Page_xyHome".
                        pageName = PAGE_NAME_HEAD + pageNameAnno.value();
                        activityMap.put(clazzName, pageName);
                    } else {
                        activityMap.put(clazzName, null);
                    }
                }
            }
        } catch (Throwable e) {
            // On a reflection failure the method returns null and caches nothing, so the next call
            // tries again.
            pageName = null;
        }

        return pageName;
    }
}
