/*
 * Recommendation request keyed by item, title, category and a whole-number price.
 */
package com.taobao.fleamarket.detail.bean;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

public class RecommendRequestParameter extends RequestParameter{

    public String title;//宝贝标题
    public Long categoryId;//分类id
    public Integer price;//价格
    public String itemId;
}
