package com.taobao.fleamarket.datamanage.request;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.RemoteCallBack;
import com.taobao.fleamarket.datamanage.util.JustEasyUtils;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * Sends the request of one Api through the network SDK.
 * <p>
 * With a ResponseParameter, the answer's data is parsed into its clazzType() and the filled
 * response reaches the CallBack (see JustEasyUtils). With a RemoteCallBack, the request goes
 * straight to the SDK's RemoteBusiness and the answer is parsed into the given BaseOutDo class.
 */
public class MtopRequester {

    public static void request(Api api, Object parameter, ResponseParameter response, CallBack callBack) {
        JustEasyUtils.execute(api, parameter, response, callBack);
    }

    public static void requestWithMap(Api api, Map<String, ?> parameter, ResponseParameter response, CallBack callBack) {
        request(api, parameter, response, callBack);
    }

    public static void send(Api api, Object parameter, ResponseParameter response, CallBack callBack) {
        request(api, parameter, response, callBack);
    }

    public static void request(Api api, boolean needLogin, Object parameter, RemoteCallBack callBack, Class<? extends BaseOutDo> outClass) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api.api);
        request.setVersion(api.version);
        request.setNeedEcode(needLogin);
        request.setNeedSession(true);
        if (parameter != null) {
            request.setData(JSON.toJSONString(parameter));
        }
        RemoteBusiness.build(request).registeListener(callBack).startRequest(0, outClass);
    }
}
