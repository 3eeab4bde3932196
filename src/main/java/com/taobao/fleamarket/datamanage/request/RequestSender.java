package com.taobao.fleamarket.datamanage.request;

import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

/**
 * Sends the request of one Api; the same path as MtopRequester.request.
 */
public class RequestSender {

    public static void send(Api api, Object parameter, ResponseParameter response, CallBack callBack) {
        MtopRequester.request(api, parameter, response, callBack);
    }
}
