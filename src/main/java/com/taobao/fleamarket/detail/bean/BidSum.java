/*
 * Bid summary for one item: bid count, lower and upper bid prices, top bidder and bid id.
 */
package com.taobao.fleamarket.detail.bean;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 出价人数和数量
 */
public class BidSum implements IMTOPDataObject {
    public int bidTotal;
    public String itemId;
    public long bidPriceDown;
    public long bidPriceUp;
    public String topUserNick;
    public long topUserId;
    public String topBidPrice;
    //出价id
    public long outId;

}
