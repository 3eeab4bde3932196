package com.taobao.module.statistic.app;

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
}
