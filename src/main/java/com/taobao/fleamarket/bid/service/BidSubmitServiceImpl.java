/*
 * Submits a bid by passing the bid-price API, the caller's parameters, a new BidSubmitResponse to
 * be filled and the caller's callback to the shared requester.
 */
package com.taobao.fleamarket.bid.service;

import com.taobao.fleamarket.bid.bean.BidSubmitRequestParameter;
import com.taobao.fleamarket.bid.bean.BidSubmitResponse;
import com.taobao.fleamarket.datamanage.request.MtopRequester;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;

public class BidSubmitServiceImpl implements BidSubmitService {
    @Override
    public void submit(BidSubmitRequestParameter requestParameter, CallBack callBack) {
        MtopRequester.request(Api.com_taobao_idle_bid_price, requestParameter, new BidSubmitResponse(), callBack);
    }
}
