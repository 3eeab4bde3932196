package com.taobao.fleamarket.bean;

/**
 * Paging of a list request, as the older screens name it; see the data layer's PageInfo.
 */
public class PageInfo extends com.taobao.fleamarket.datamanage.bean.PageInfo {
}
