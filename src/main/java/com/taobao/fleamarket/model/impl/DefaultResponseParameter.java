package com.taobao.fleamarket.model.impl;

import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

import java.util.List;
import java.util.Map;

/**
 * 指定用什么返回类型去接收
 */
public class DefaultResponseParameter extends ResponseParameter{

    /**
     * cardData
     */
    public List<CardBean> dataVariety;
    /**
     * 普通数据
     */
    public Map data;
}
