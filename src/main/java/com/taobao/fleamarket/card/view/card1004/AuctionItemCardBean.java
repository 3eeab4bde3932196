package com.taobao.fleamarket.card.view.card1004;

import com.taobao.fleamarket.card.view.card1003.ItemCardBean;

/**
 * Card 1004 data: an item card with the auction fields that the image strip shows.
 */
public class AuctionItemCardBean extends ItemCardBean {
    public String auctionBidCount;
    public String timePrefix;
    public String targetTime;
}
