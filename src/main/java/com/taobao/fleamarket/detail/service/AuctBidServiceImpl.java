/*
 * Both bid-record calls pass three things to JustEasyUtils.execute: an API descriptor, the
 * caller's request object and a new response holder. That utility sends the request and reports to
 * the callback, and no state is kept between calls.
 */
package com.taobao.fleamarket.detail.service;

import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.util.JustEasyUtils;
import com.taobao.fleamarket.detail.bean.AuctBidRequestParameter;
import com.taobao.fleamarket.detail.bean.AuctBidRequestParameterV2;
import com.taobao.fleamarket.detail.bean.AuctBidResponse;
import com.taobao.fleamarket.detail.bean.AuctBidResponseV2;

public class AuctBidServiceImpl implements AuctBidService {

    @Override
    public void getList(AuctBidRequestParameter auctBidRequestParameter, CallBack callback) {
        // A new AuctBidResponse is made on each call, so two overlapping requests do not fill the
        // same holder.
        JustEasyUtils.execute(Api.com_taobao_idle_bid_list, auctBidRequestParameter, new AuctBidResponse(), callback);
    }

    @Override
    public void getListV2(AuctBidRequestParameterV2 auctBidRequestParameter, CallBack callback) {
        // Uses the biditem endpoint with AuctBidResponseV2, so the page-numbered results come back
        // in the V2 shape rather than as AuctBidResponse.
        JustEasyUtils.execute(Api.com_taobao_idle_biditem_bid_list, auctBidRequestParameter, new AuctBidResponseV2(), callback);
    }
}
