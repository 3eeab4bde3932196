package com.taobao.fleamarket.detail.bean;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

/**
 * One page of an auction's bids.
 */
public class AuctBidRequestParameterV2 extends RequestParameter {
    public String itemId;
    public String auctionId;
    public int pageNum;
    public int pageSize = 20;
}
