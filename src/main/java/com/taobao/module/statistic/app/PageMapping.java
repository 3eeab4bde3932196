package com.taobao.module.statistic.app;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics name of a page class.
 */
public class PageMapping {
    private final String name;

    public PageMapping(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private final Map<Integer, IdMapping> ids = new HashMap<Integer, IdMapping>();

    /** Names the control viewId in this page only; it comes before the name of every page. */
    public PageMapping addMapping(int viewId, String name) {
        ids.put(viewId, new IdMapping(name));
        return this;
    }

    public IdMapping get(int viewId) {
        return ids.get(viewId);
    }
}
