/*
 * Implements IPolishService over MTOP through the JustEasy builder. Each call parses itemId to a
 * Long, names the API and version from Api, sets the class the reply is parsed into and requires
 * login. It then executes with an MTopCallback holding a new response object and the caller's
 * callback, whose process hook stores the parsed object in data.
 */
package com.taobao.fleamarket.activity.person.datamanager;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.detail.bean.ItemInfo;

import java.util.HashMap;
import java.util.Map;

public class PolishServiceImpl implements IPolishService {
    @Override
    public void polish(String itemId, final CallBack<PolishResponse> callback) {
        Map<String,Object> parameter = new HashMap<String, Object>();

        // Long.parseLong turns "123" into 123L but throws NumberFormatException for a null, empty
        // or non-numeric id before any request is made.
        parameter.put("itemId", Long.parseLong(itemId));

        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_item_polish.api,Api.com_taobao_idle_item_polish.version)
                .returnClassIs(ItemInfo.class).parameterIs(parameter)
                .needLogin().execute(new MTopCallback<PolishResponse>(new PolishResponse(),callback) {
            @Override
            public void process(PolishResponse mResponseParameter, Object object) {
                mResponseParameter.data = (ItemInfo) object;
            }
        });
    }

    @Override
    public void polishQuery(String itemId, final CallBack<PolishInfoResponse> callback) {
        Map<String,Object> parameter = new HashMap<String, Object>();
        // Same parsing as in polish, with the same exception on a non-numeric id.
        parameter.put("itemId", Long.parseLong(itemId));
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_score_item_polish_info.api,
                Api.com_taobao_idle_score_item_polish_info.version)
                .returnClassIs(PolishInfo.class).parameterIs(parameter)
                .needLogin().execute(new MTopCallback<PolishInfoResponse>(new PolishInfoResponse(),callback) {
            @Override
            public void process(PolishInfoResponse mResponseParameter, Object object) {
                mResponseParameter.data = (PolishInfo) object;
            }
        });
    }
}
