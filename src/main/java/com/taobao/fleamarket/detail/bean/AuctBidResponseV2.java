package com.taobao.fleamarket.detail.bean;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of an auction's bids, with the bidding rules.
 */
public class AuctBidResponseV2 extends ResponseParameter {

    public AuctBidList data;

    @Override
    public Class<?> clazzType() {
        return AuctBidList.class;
    }

    public static class AuctBidList implements IMTOPDataObject {
        public List<Item> items;
        public int totalCount;
        public boolean nextPage;
        public BidRuleInfo bidRuleInfo;
    }

    /** One bid (price in fen); recordStatus 10 or 15 marks the leading bid. */
    public static class Item implements IMTOPDataObject {
        public String bidderId;
        public String bidderNick;
        public long bidPrice;
        public int recordStatus;
        public String statusDesc;
        public String iconUrl;
    }

    public static class BidRuleInfo implements IMTOPDataObject {
        public String bidRuleTitle;
        public String bidRuleDetail;
        public String bidRuleDesc;
    }
}
