/*
 * Paged bid-list request for one item; pages hold 20 rows unless changed.
 */
package com.taobao.fleamarket.detail.bean;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

public class AuctBidRequestParameter extends RequestParameter {
    public String itemId;
    public int pageNo;

    public int pageSize = 20;
}
