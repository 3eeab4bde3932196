/*
 * Sends a rating-create request over MTOP. The call needs a logged-in user, carries the request
 * parameter object, and has its result parsed as CreateRateResponseData. A fresh
 * CreateRateResponse goes to MTopCallback together with the caller's callback, and process stores
 * the parsed data in it.
 */
package com.taobao.fleamarket.activity.rate.model;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

public class CreateRateServiceImpl implements ICreateRateService {
    @Override
    public void createReview(CreateRateRequestParameter requestParameter, CallBack<CreateRateResponse> callBack) {
        JustEasy.getMtop().apiAndVersionIs(
                Api.com_taobao_idle_rate_create.api,
                Api.com_taobao_idle_rate_create.version)
                .needLogin()
                .parameterIs(requestParameter)
                .returnClassIs(CreateRateResponseData.class)
                .execute(new MTopCallback(new CreateRateResponse(), callBack) {
                    @Override
                    public void process(ResponseParameter responseParameter, Object data) {
                        // The response passed in is the CreateRateResponse created above, so the
                        // cast holds.
                        fillResponseData((CreateRateResponse)responseParameter,data);
                    }

                    public void fillResponseData(CreateRateResponse responseParameter, Object data) {
                        responseParameter.setData((CreateRateResponseData) data);
                    }
                });
    }
}
