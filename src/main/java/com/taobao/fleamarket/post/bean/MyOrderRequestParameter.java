package com.taobao.fleamarket.post.bean;

/**
 * Paging and keyword of the own-orders request. The same parameters as
 * {@link com.taobao.fleamarket.bean.MyOrderRequestParameter}.
 */
public class MyOrderRequestParameter extends com.taobao.fleamarket.bean.MyOrderRequestParameter {
}
