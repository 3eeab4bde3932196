package com.taobao.fleamarket.function.archive;

/**
 * The tracking name of a page ("Page_xy" + its @PageName), or null when it has none; see
 * PageTracker.
 */
public class PageNameProvider {

    private static final PageNameProvider INSTANCE = new PageNameProvider();

    public static PageNameProvider getInstance() {
        return INSTANCE;
    }

    public String getPageName(Object page) {
        return PageTracker.getInstance().getPageName(page);
    }
}
