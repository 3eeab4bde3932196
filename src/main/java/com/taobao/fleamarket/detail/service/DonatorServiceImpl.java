/*
 * Implements the donator list fetch by handing everything to MtopRequester in one call.
 */
package com.taobao.fleamarket.detail.service;

import com.taobao.fleamarket.datamanage.request.MtopRequester;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.bean.DonatorRequestParameter;
import com.taobao.fleamarket.detail.bean.DonatorResponse;

public class DonatorServiceImpl implements DonatorService {

    @Override
    public void getList(DonatorRequestParameter requestParameter, CallBack callBack) {
        // A new DonatorResponse is created on each call, so no response instance is reused across
        // requests.
        MtopRequester.request(Api.com_taobao_idle_topic_donator_list, requestParameter, new DonatorResponse(), callBack);
    }
}
