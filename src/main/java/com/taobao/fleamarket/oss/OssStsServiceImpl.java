/*
 * Issues the Mtop call named by Api.com_taobao_idle_video_oss_sts, sending the request object as
 * parameters and asking for the reply to be parsed as a PondItem. MTopCallback is handed a fresh
 * response and the caller's callback, and process stores the parsed item in that response's data
 * field.
 */
package com.taobao.fleamarket.oss;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

public class OssStsServiceImpl implements OssStsService {

    @Override
    public void getOssStsInfo(OssStsInfoRequest parameterDO, final CallBack<OssStsInfoResponse> callBack) {
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_video_oss_sts.api, Api.com_taobao_idle_video_oss_sts.version)
                .parameterIs(parameterDO)
                .returnClassIs(OssStsInfoResponse.PondItem.class)
                .execute(new MTopCallback<OssStsInfoResponse>(new OssStsInfoResponse(), callBack) {
                    @Override
                    public void process(OssStsInfoResponse mResponseParameter, Object mJavaClassContent) {
                        // The cast holds because returnClassIs named PondItem as the parse target.
                        mResponseParameter.data = (OssStsInfoResponse.PondItem)mJavaClassContent;
                    }
                });
    }
}
