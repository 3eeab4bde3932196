package com.taobao.fleamarket.detail.service;

import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.detail.bean.AuctBidRequestParameter;

/**
 * Auction bid record lookups. Results come back through the callback, not as a return value.
 */
public interface AuctBidService extends IDMBaseService {
    /**
     * 获取竞拍出价记录
     */
    public void getList(AuctBidRequestParameter auctBidRequestParameter, CallBack callback);
}
