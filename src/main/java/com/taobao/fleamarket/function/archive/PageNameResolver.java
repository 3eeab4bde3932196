package com.taobao.fleamarket.function.archive;

/**
 * The tracking name of a page, or null when it has none; see PageTracker.
 */
public class PageNameResolver {

    private static final PageNameResolver INSTANCE = new PageNameResolver();

    public static PageNameResolver getInstance() {
        return INSTANCE;
    }

    public String resolve(Object page) {
        return PageTracker.getInstance().getPageName(page);
    }
}
