/*
 * Runs the city-data call: the city goes into a new MyCityRequest, which JustEasyUtils.execute
 * sends under the city-data API with a fresh MyCityResponse to fill and the caller's callback.
 */
package com.taobao.fleamarket.activity.mycity.service;

import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.util.JustEasyUtils;

public class MyCityServiceImpl implements IMyCityService {

    @Override
    public void getMyCity(String city, CallBack<MyCityResponse> callBack) {
        MyCityRequest request = new MyCityRequest();
        request.city = city;
        JustEasyUtils.execute(Api.com_taobao_idle_local_cityData, request, new MyCityResponse(), callBack);
    }
}
