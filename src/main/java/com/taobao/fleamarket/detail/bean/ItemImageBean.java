package com.taobao.fleamarket.detail.bean;

/**
 * Image entry; position comes from BaseItemBean.
 */
public class ItemImageBean extends BaseItemBean {
    public String imageUrl;//图片url
}
