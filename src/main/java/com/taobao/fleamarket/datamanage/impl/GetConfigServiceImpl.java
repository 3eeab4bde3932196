/*
 * Fetches the app's remote configuration from the get_config API, without login or parameters, and
 * delivers it as a FishResponse through the given CallBack.
 */
package com.taobao.fleamarket.datamanage.impl;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.IGetConfigService;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

public class GetConfigServiceImpl implements IGetConfigService {

    @Override
    public void getFishConfig(CallBack callBack) {
        // The config's fields are copied from the parsed FishResponse into the callback's own
        // instance, because that instance is what gets sent to callBack.
        MTopCallback<FishResponse> clientApiCallback = new MTopCallback<FishResponse>(new FishResponse(),callBack) {

            @Override
            public void process(FishResponse iResponseParameter, final Object data) {

                    // Only these five fields are carried over; any other field of the parsed
                    // FishResponse is lost on delivery, so a new config field needs a line here
                    // too.
                    iResponseParameter.setFishUrl(((FishResponse)data).getFishUrl());
                    iResponseParameter.setAlipay(((FishResponse)data).getAlipay());
                    iResponseParameter.setItemCycle(((FishResponse)data).getItemCycle());
                    iResponseParameter.setDisableSameCity(((FishResponse)data).isDisableSameCity());
                    iResponseParameter.setDisableChat(((FishResponse)data).getDisableChat());

            }

        };

        // The reply is parsed as FishResponse itself, which is why process can cast data to that
        // class.
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_get_config.api,Api.com_taobao_idle_get_config.version)
                .returnClassIs(FishResponse.class)
                .execute(clientApiCallback);
    }

}
