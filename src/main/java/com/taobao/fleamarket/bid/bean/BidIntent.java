/*
 * Serializable holder for one auction bid: prices, step amounts, timing and whether the deposit is
 * paid, plus a deposit URL.
 */
package com.taobao.fleamarket.bid.bean;

import com.taobao.fleamarket.envconfig.EnvConfig;

import java.io.Serializable;

public class BidIntent implements Serializable {

    public long bidPrice;
    //图钱保证金地址
    public String depositSubmitUrl = EnvConfig.SesameUrlProvider.getDepositUrl();
    //是否已经缴纳保证金
    public boolean isDepositPaid;

    public long addStepPrice;
    public long minusStepPrice;

    public String auctionId;
    public String itemId;

    public long currentPrice;
    public long startTime;
    public long serverTime;
    public long endTime;

}
