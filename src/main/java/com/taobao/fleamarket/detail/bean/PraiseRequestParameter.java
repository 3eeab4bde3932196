/*
 * Paged praise request for one item; paging starts at page 1.
 */
package com.taobao.fleamarket.detail.bean;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

public class PraiseRequestParameter extends RequestParameter{

    public int pageNumber = 1;
    public String itemId;
}
