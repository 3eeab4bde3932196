package com.taobao.fleamarket.model.impl;

import java.util.Map;

/**
 * 指定用什么返回类型去接收
 * The card list's response (its cards in dataVariety) with the plain data beside them.
 */
public class DefaultResponseParameter extends com.taobao.fleamarket.card.listview.DefaultResponseParameter {

    /**
     * 普通数据
     */
    public Map data;
}
