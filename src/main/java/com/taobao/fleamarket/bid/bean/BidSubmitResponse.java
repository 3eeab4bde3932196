package com.taobao.fleamarket.bid.bean;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The answer to a bid: success, or why not (code, desc) with the current price and the lowest
 * next bid (fen); poplayer is a page to show either way.
 */
public class BidSubmitResponse extends ResponseParameter {

    public BidSubmitResult data;

    @Override
    public Class<?> clazzType() {
        return BidSubmitResult.class;
    }

    public static class BidSubmitResult implements IMTOPDataObject {
        public boolean success;
        public String code;
        public String desc;
        public long currentPrice;
        public long nextMinBid;
        public String poplayer;
    }
}
