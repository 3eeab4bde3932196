package com.taobao.fleamarket.bean;

/**
 * An item being posted, as the older publish screens name it; see the publish flow's ItemPostDO.
 */
public class ItemPostDO extends com.taobao.fleamarket.post.bean.ItemPostDO {
}
