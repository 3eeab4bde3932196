/*
 * Sends the show-off request as a login-required MTOP call. The parameter's share type, id and url
 * go into a map, and the reply is parsed as FlauntData. The MTopCallback's process hook stores the
 * parsed data on a new FlauntResponse, which is paired with the caller's callback.
 */
package com.taobao.fleamarket.activity.person.datamanager;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

import java.util.HashMap;
import java.util.Map;

public class FlauntServiceImpl implements IFlauntService {
    @Override
    public void getFlauntInfo(FlauntRequestParameter parameter, CallBack<FlauntResponse> callBack) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("shareType", parameter.getShareType());
        // The long id is boxed into the map, and unset strings go in as null.
        map.put("id", parameter.getId());
        map.put("url", parameter.getUrl());
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_share_personal_config.api,
                Api.com_taobao_idle_share_personal_config.version)
                .returnClassIs(FlauntData.class).parameterIs(map)
                .needLogin().execute(new MTopCallback<FlauntResponse>(new FlauntResponse(), callBack) {
            @Override
            public void process(FlauntResponse response, Object object) {
                response.setData((FlauntData) object);
            }
        });
    }
}
