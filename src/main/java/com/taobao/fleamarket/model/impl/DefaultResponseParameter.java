package com.taobao.fleamarket.model.impl;

import java.util.Map;

/**
 * 指定用什么返回类型去接收
 * The card list's answer (its cards, dataVariety, come from the card list's class) with the plain data.
 */
public class DefaultResponseParameter extends com.taobao.fleamarket.card.listview.DefaultResponseParameter {

    /**
     * 普通数据
     */
    public Map data;
}
