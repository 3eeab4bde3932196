/*
 * Reports page appear and disappear to the UT tracker for activities whose class carries
 * @PageName, and keeps spm values flowing between pages. On resume it sends the page name, the
 * page's spm-cnt from SpmManager and the intent URI. On pause it closes the page and, while the
 * Orange switch allows, sets the spm-url the next page will carry. The static pageFlags map is
 * shared with TbsUtil.updateButtonSpm: a button click marks its page "false", so that page's next
 * pause keeps the button's spm-url instead of overwriting it.
 */
package com.taobao.fleamarket.function.archive;

import android.app.Activity;
import android.net.Uri;

import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.function.orange.OrangeConfig;
import com.taobao.fleamarket.util.StringUtil;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class PageTracker {

    public static final String PAGE_NAME_HEAD = "Page_xy";

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static PageTracker instance = new PageTracker();
    /**
     * Page name to "false" or "true". A "false" entry means the page's next pause must skip its
     * own spm-url once; that pause resets the entry to "true".
     */
    public static HashMap<String, String> pageFlags = new HashMap<>();

    private Map<String, String> pageNameCache = new HashMap<>();

    public static PageTracker getInstance() {
        return instance;
    }

    public void onActivityResumed(Activity activity) {
        if (null != activity) {
            try {
                String pageName = getPageName(activity);
                // Pages without a name are not tracked at all, so no spm-cnt or URL is sent for
                // them.
                if (!StringUtil.isEmpty(pageName)) {
                    //页面打开
                    UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity, pageName);
                    //通过spm-cnt设置当前页面的spm值
                    String spm_cnt = SpmManager.getInstance().getSpm(pageName);
                    // SpmManager returns null when the page has no entry, and then no spm-cnt
                    // property is set.
                    if (!StringUtil.isEmpty(spm_cnt)) {
                        HashMap<String, String> properties = new HashMap<String, String>();
                        properties.put("spm-cnt", spm_cnt);
                        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties);
                    }

                    // Only activities started with a data URI report a page URL; a plain intent
                    // without data skips this step.
                    if (activity != null
                            && activity.getIntent() != null
                            && activity.getIntent().getData() != null) {
                        Uri data = activity.getIntent().getData();
                        UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(activity, data);
                    }
                }
            } catch (Throwable e) {
                // Any failure inside the tracker is reported as a catch_error_msg event and never
                // reaches the activity lifecycle.
                TbsUtil.logThrowable("TBSMonitor.onActivityResumed", e);
            }
        }
    }

    public void onActivityPaused(Activity activity) {

        if (activity != null) {
            // Declared outside the try so that the spm step below still runs when pageDisAppear
            // throws.
            String pageName = null;
            try {
                pageName = getPageName(activity);
                if (!StringUtil.isEmpty(pageName)) {
                    //页面关闭
                    UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
                }
            } catch (Throwable e) {
                TbsUtil.logThrowable("TBSMonitor.onActivityPaused", e);
            }

            // The Orange switch defaults to "true", so the next-page spm-url is set unless the
            // config explicitly holds another value.
            if("true".equals(OrangeConfig.getConfig("tbs_add_default_spm_url", "true"))){
                updateNextPageSpm(pageName);
            }

        }
    }

    private void updateNextPageSpm(String pageName) {
        if (!StringUtil.isEmpty(pageName)) {
            // Example: a button on Page_xyHome was tracked, so the entry is "false". The next
            // pause flips it to "true" and leaves the button's spm-url in place. A later pause
            // without a click then sets Page_xyHome's own spm-url.
            if ("false".equals(pageFlags.get(pageName))) {
                pageFlags.put(pageName, "true");
            } else {
                //通过spm-url设置下一页面的spm值
                try {
                    String spm_url = SpmManager.getInstance().getSpm(pageName);
                    if (!StringUtil.isEmpty(spm_url)) {
                        HashMap<String, String> properties = new HashMap<String, String>();
                        properties.put("spm-url", spm_url);
                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                    }
                } catch (Throwable e) {

                }
            }
        }
    }

    /**
     * 从页面对象获取pageName
     *
     * @param obj 页面对象
     * @return pageName
     */
    public String getPageName(Object obj) {
        // Returns null for null input, for classes without @PageName, and when reflection throws.
        if (obj == null) {
            return null;
        }
        String pageName = null;
        try {
            String clazzName = obj.getClass().getName();
            pageName = pageNameCache.get(clazzName);
            // containsKey separates "never looked up" from "looked up, no annotation", because
            // both cases give null from get.
            if (pageName == null && pageName == null && !pageNameCache.containsKey(clazzName)) {
                PageName annotation = obj.getClass().getAnnotation(PageName.class);
                if (annotation != null) {
                    // Example: a class annotated @PageName("Detail") gets "Page_xyDetail".
                    pageName = PAGE_NAME_HEAD + annotation.value();
                    pageNameCache.put(clazzName, pageName);
                } else {
                    // A negative result is cached so later calls for this class skip the
                    // annotation lookup and return null straight away.
                    pageNameCache.put(clazzName, null);
                }
            }
        } catch (Throwable e) {
            return null;
        }
        return pageName;
    }
}
