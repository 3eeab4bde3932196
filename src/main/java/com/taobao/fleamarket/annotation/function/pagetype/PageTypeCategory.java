/*
 * Holds the category key that PageTypeStatistics reads when tagging click events.
 */
package com.taobao.fleamarket.annotation.function.pagetype;

public class PageTypeCategory {
    public static final String FEEDS = "feeds";
}
