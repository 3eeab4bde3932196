package com.taobao.fleamarket.post.publish.v3;

import java.io.Serializable;
import java.util.List;

/**
 * The publish guide as the remote config gives it: a title and the items that each open a page
 * with a category filled in.
 */
public class EntryGuideData implements Serializable {

    public String topTitle;
    public List<GuideItem> items;

    public static class GuideItem implements Serializable {
        public String imageUrl;
        public String itemTitle;
        public String itemContent;
        public String jumpUrl;
        public String categoryId;
        public String categoryName;
        /** 1-based position, set when the item is shown. */
        public int num;
    }
}
