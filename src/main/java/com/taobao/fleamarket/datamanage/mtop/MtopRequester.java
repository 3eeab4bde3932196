package com.taobao.fleamarket.datamanage.mtop;

import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

/**
 * Sends the request of one Api; the same path as datamanage.request.MtopRequester.
 */
public class MtopRequester {

    public static void request(Api api, Object parameter, ResponseParameter response, CallBack callBack) {
        com.taobao.fleamarket.datamanage.request.MtopRequester.request(api, parameter, response, callBack);
    }
}
