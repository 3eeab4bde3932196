package com.taobao.module.statistic.app;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics name of a page class, and the names its own controls (by view id) take in it.
 */
public class PageMapping {
    private final String name;
    private final Map<Integer, IdMapping> ids = new HashMap<Integer, IdMapping>();

    public PageMapping(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Names the view id in this page only, over the name it has in every page. */
    public PageMapping addMapping(int viewId, String name) {
        ids.put(viewId, new IdMapping(name));
        return this;
    }

    IdMapping get(int viewId) {
        return ids.get(viewId);
    }
}
