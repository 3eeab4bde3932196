/*
 * Contract for submitting a bid asynchronously: the request parameters go in, and the outcome
 * comes back through the supplied callback.
 */
package com.taobao.fleamarket.bid.service;

import com.taobao.fleamarket.bid.bean.BidSubmitRequestParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;

public interface BidSubmitService extends IDMBaseService{
    public void submit(BidSubmitRequestParameter requestParameter, CallBack callBack);
}
