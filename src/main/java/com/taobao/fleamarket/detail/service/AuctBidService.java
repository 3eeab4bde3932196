/*
 * Declares two asynchronous calls that fetch auction bid records. Neither returns a value; each
 * delivers its result through the supplied CallBack, and the second takes a page-numbered request.
 */
package com.taobao.fleamarket.detail.service;

import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.detail.bean.AuctBidRequestParameter;
import com.taobao.fleamarket.detail.bean.AuctBidRequestParameterV2;

public interface AuctBidService extends IDMBaseService {
    /**
     * 获取竞拍出价记录
     */
    public void getList(AuctBidRequestParameter auctBidRequestParameter, CallBack callback);

    /**
     * 获取竞拍出价记录(第二版，按页码)
     */
    public void getListV2(AuctBidRequestParameterV2 auctBidRequestParameter, CallBack callback);
}
