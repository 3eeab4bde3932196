/*
 * Tracks, per page-type category, which annotated pages are currently open, and exposes the most
 * recently added one so click events can carry it as an extra argument. addPath and removePath
 * keep an insertion-ordered map for each category from the object's hash code to its page name.
 * After each change, updateProperties rebuilds mProperties so that each category maps to the last
 * entry still open. statisticWithPageTypeArg reads the feeds category from that snapshot when
 * sending a click event. One instance is shared through a holder class.
 */
package com.taobao.fleamarket.annotation.function.pagetype;

import android.content.Context;

import com.taobao.fleamarket.activity.base.MonitorActivity;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.function.archive.FishStatistic;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class PageTypeStatistics {
    // 按类型记录最后加入的页面名
    private Properties mProperties = new Properties();

    // 按类型记录调用类的名字
    private Map<String, Map<Integer, String>> mCategoryMap = new HashMap<String, Map<Integer, String>>();

    private PageTypeStatistics() {
    }

    /**
     * Only PageType annotations are recorded; a null or other annotation returns without changing
     * any state.
     */
    public void addPath(Object object, Annotation annotation) {
        if (annotation == null) {
            return;
        }

        PageType pageType = null;
        if (annotation instanceof PageType) {
            pageType = (PageType) annotation;
        }

        if (pageType == null) {
            return;
        }

        // Activities whose isPageTypeFilter() is true are not recorded. removePath has no such
        // check, but removing a key that was never added leaves the map unchanged.
        if (object instanceof MonitorActivity) {
            if (((MonitorActivity) object).isPageTypeFilter()) {
                return;
            }
        }

        String category = pageType.value();
        String pageName = FishStatistic.getInstance().getPageName(object);
        if (!mCategoryMap.containsKey(category)) {
            mCategoryMap.put(category, new LinkedHashMap<Integer, String>());
        }
        Map<Integer, String> eachMap = mCategoryMap.get(category);
        // Entries are keyed by object.hashCode(). Adding the same object again replaces its name
        // without moving it in the LinkedHashMap insertion order, and two objects with equal hash
        // codes share one slot.
        eachMap.put(object.hashCode(), pageName);

        updateProperties();
    }

    public void removePath(Object object, Annotation annotation) {
        if (annotation == null) {
            return;
        }

        PageType pageType = null;
        if (annotation instanceof PageType) {
            pageType = (PageType) annotation;
        }

        if (pageType == null) {
            return;
        }

        String category = pageType.value();
        // Only a known category is touched and rebuilt; an unknown category is ignored.
        if (mCategoryMap.containsKey(category)) {
            Map<Integer, String> mapForCategory = mCategoryMap.get(category);
            // Removes by the same hash-code key that addPath used.
            mapForCategory.remove(Integer.valueOf(object.hashCode()));

            updateProperties();
        }
    }

    private String getProperty(String category) {
        // Returns null when the category has no open page, because Properties.get gives null there
        // and null fails the instanceof check.
        if (mProperties != null && mProperties.get(category) instanceof String) {
            return (String) mProperties.get(category);
        } else {
            return null;
        }
    }

    /**
     * 添加pageTypeArg统计当前所在的页面类型。
     * 
     * @param context
     *            应该使用Fragment的IdleRuntimeInfo.getContext()
     */
    public void statisticWithPageTypeArg(Context context, String page, String arg1) {
        // Only the feeds category is read. Example: with page "pt" and a recorded name "Home", the
        // event gets the argument "pt=Home". When StringUtil.isEmptyOrNullStr reports the name as
        // empty or null, the event is sent with no extra argument.
        String pageTypeArg = getProperty(PageTypeCategory.FEEDS);
        if (!StringUtil.isEmptyOrNullStr(pageTypeArg)) {
            TBSUtil.ctrlClicked(context, arg1, new String[] {
                page + "=" + pageTypeArg
            });
        } else {
            TBSUtil.ctrlClicked(context, arg1);
        }
    }

    /**
     * Rebuilds the snapshot from scratch on each change, so a category whose map has become empty
     * drops out of mProperties.
     */
    private void updateProperties() {
        mProperties.clear();
        for (String category : mCategoryMap.keySet()) {

            int length = mCategoryMap.get(category).size();
            if (length < 1) {
                continue;
            }
            // values().toArray() follows insertion order, so index length - 1 is the most recently
            // inserted page still open. Example: add A, then B, then remove B, and the category
            // maps back to A.
            mProperties.setProperty(category, (String) mCategoryMap.get(category).values().toArray()[length - 1]);
        }
    }

    public static PageTypeStatistics getInstance() {
        return PageTypeStatisticsLoader.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance at that point.
     */
    private static class PageTypeStatisticsLoader {
        private static PageTypeStatistics INSTANCE = new PageTypeStatistics();
    }
}
