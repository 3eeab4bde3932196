package com.taobao.fleamarket.detail.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The live state of an auction: its status, the current price and deposit (in fen), the bids so
 * far, and how often (seconds) to ask again.
 */
public class BidDetailDO implements Serializable {
    public String itemId;
    public String auctionId;
    /** up to 200 the bidding has not started */
    public int bidStatus;
    public long price;
    public long marginPrice;
    public boolean isDepositPaid;
    public int reFreshInterval;
    public int totalBidCount;
    public List<BidOfferedDO> bidDOList;

    /** One bid: who offered how much (fen); recordStatus 15 marks the winning bid. */
    public static class BidOfferedDO implements Serializable {
        public String bidderId;
        public String bidderNick;
        public long bidPrice;
        public int recordStatus;
    }
}
