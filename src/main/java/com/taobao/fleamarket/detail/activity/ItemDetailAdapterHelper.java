/*
 * Two static pass-throughs fill an ItemDetailAdapter: one with an item's detail rows, one with a
 * page of comments. Each hands its arguments unchanged to ItemDetailAdapterUtils.
 */
package com.taobao.fleamarket.detail.activity;

import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;

import java.util.List;

/**
 * Fills the detail list: the topic screen's names for ItemDetailAdapterUtils.
 */
public class ItemDetailAdapterHelper {

    public static void addDetailItems(ItemDetailAdapter adapter, ItemDetailDO itemDetailDO) {
        ItemDetailAdapterUtils.setAdapterItemData(adapter, itemDetailDO);
    }

    public static void addCommentItems(ItemDetailAdapter adapter, List<Comment> comments) {
        ItemDetailAdapterUtils.setAdapterCommentData(adapter, comments);
    }
}
