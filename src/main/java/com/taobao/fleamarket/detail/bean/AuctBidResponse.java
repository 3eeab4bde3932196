/*
 * Receives one page of an item's auction bids. clazzType reports AuctBidList as the data class,
 * and process stores the delivered object in auctBidList. Callers then read bid rows, paging, rule
 * texts and seller flags from that one field. Each row is an Item, which is either a module row or
 * a plain bid row.
 */
package com.taobao.fleamarket.detail.bean;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AuctBidResponse extends ResponseParameter{

    public AuctBidList auctBidList;
    @Override
    public boolean process(Object data) {
        // The cast requires data to be an AuctBidList, the class clazzType returns; any other type
        // throws ClassCastException, and null leaves the field null.
        auctBidList = ((AuctBidList)data);
        return true;
    }

    @Override
    public Class<?> clazzType() {
        return AuctBidList.class;
    }

    public static class AuctBidList implements IMTOPDataObject{
        public List<Item> result;
        public Item module;

        public BidRuleInfo bidRuleInfo;

        public String sellerId;
        public boolean nextPage;
        public int curPage;
        public int total;
        public String serverTime;
        public boolean seller;
        public boolean showScore;
        public long topBidId;
    }

    public   static class Item implements IMTOPDataObject{
        public static final int TYPE_MODULE = 0;
        public static final int TYPE_ITEM = 1;
        public static final int STATUS_NORMAL = 0;
        public static final int STATUS_CREATED = 1;
        public long id;
        public String itemId;
        public String score;
        public String buyerId;
        public String buyerNick;
        public long bidPrice;
        public String bidPriceShow;
        public String gmtCreate;
        public String sex;
        public String gender;
        /**
         * Rows default to plain bid rows (1); only a row explicitly set to TYPE_MODULE (0) is a
         * module.
         */
        public int type = TYPE_ITEM;
        public int status;

        public boolean hasExpire;
        public long countDown;
    }

    public static class BidRuleInfo implements IMTOPDataObject{
        public String bidRuleTitle;
        public String bidRuleDetail;
        public String bidRuleDesc;
    }
}
