package com.taobao.fleamarket.bid.bean;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

/**
 * A bid on an auction; the price is in fen.
 */
public class BidSubmitRequestParameter extends RequestParameter {
    public String auctionId;
    public String itemId;
    public long bidPrice;
}
