package com.taobao.fleamarket.post.bean;

/**
 * A page of the user's own orders, for resale. The same data as
 * {@link com.taobao.fleamarket.bean.MyOrderBean}, whose fields and nested types it takes.
 */
public class MyOrderBean extends com.taobao.fleamarket.bean.MyOrderBean {
}
