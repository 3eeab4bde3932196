/*
 * Implements the service-window calls by handing each request parameter, a new response object and
 * the caller's callback to MtopRequester under that call's own Api constant. Because each call
 * builds its own response, two requests never share result fields.
 */
package com.taobao.fleamarket.im.swindow.service;

import com.taobao.fleamarket.datamanage.mtop.MtopRequester;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.im.swindow.bean.MenuRequestParameter;
import com.taobao.fleamarket.im.swindow.bean.ServiceMsgRequestParameter;

public class ServiceWindowServiceImpl implements IServiceWindowService {

    @Override
    public void getWindowMenu(MenuRequestParameter menuRequestParameter, CallBack mCallBack) {
        MtopRequester.request(Api.com_taobao_idle_message_service_window_menu,menuRequestParameter,new MenuResponse(),mCallBack);
    }

    @Override
    public void getWindowMessage(ServiceMsgRequestParameter msgRequestParameter, CallBack mCallBack) {
        WindowMessageResponse messageResponse = new WindowMessageResponse();
        // Stored before the request goes out, so the response already holds its request when
        // results arrive.
        messageResponse.requestParameter = msgRequestParameter;
        MtopRequester.request(Api.com_taobao_idle_message_service_window_list,msgRequestParameter,messageResponse,mCallBack);
    }
}
