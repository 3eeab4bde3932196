/*
 * Sends a pond sign-in request through the MTOP client and hands the parsed result to the caller's
 * callback. The request map is passed as the call parameters. The reply is parsed as
 * PondSigninData and attached to a fresh PondSigninResponse before the callback receives it.
 */
package com.taobao.fleamarket.ponds.service;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

import java.util.Map;

public class PondSigninImpl implements IPondSignin {

    @Override
    public void signin(Map request, CallBack<PondSigninResponse> callBack) {
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_score_fishpool_signin.api,
                Api.com_taobao_idle_score_fishpool_signin.version)
                .parameterIs(request)
                .returnClassIs(PondSigninResponse.PondSigninData.class)
                .execute(new MTopCallback<PondSigninResponse>(new PondSigninResponse(), callBack) {
                    @Override
                    public void process(PondSigninResponse mResponseParameter, Object data) {
                        // The cast relies on the class given to returnClassIs above, so the two
                        // must be changed together.
                        mResponseParameter.data = (PondSigninResponse.PondSigninData) data;
                    }
                });
    }

}
