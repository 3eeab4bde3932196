package com.taobao.module.statistic.app;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of pages (by class) and of controls (by view id) for the analytics events.
 */
public class StatisticMapping {
    private final Map<String, PageMapping> pages = new HashMap<String, PageMapping>();
    private final Map<Integer, IdMapping> ids = new HashMap<Integer, IdMapping>();

    public PageMapping put(Class<?> pageClass, String pageName) {
        PageMapping mapping = new PageMapping(pageName);
        pages.put(pageClass.getName(), mapping);
        return mapping;
    }

    public IdMapping put(int viewId, String name) {
        IdMapping mapping = new IdMapping(name);
        ids.put(viewId, mapping);
        return mapping;
    }

    public PageMapping get(String pageClassName) {
        return pages.get(pageClassName);
    }

    /** The mapping of the view id in the page: the page's own one, else the one of every page. */
    public IdMapping get(Class<?> pageClass, int viewId) {
        PageMapping page = pages.get(pageClass.getName());
        IdMapping mapping = page == null ? null : page.get(viewId);
        return mapping != null ? mapping : ids.get(viewId);
    }
}
