/*
 * Calls the block-list remote APIs that add a user, remove a user and page through the list. Each
 * method puts its arguments in a parameter map and takes the API name and version from Api. It
 * marks the call as needing login, names the class the reply is read into, and executes it with an
 * MTopCallback. That callback holds a fresh response object and the caller's CallBack. Its process
 * step casts the reply data and stores it in that response's data field.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

import java.util.HashMap;
import java.util.Map;

public class BlackListServiceImpl implements IBlackListService {

    @Override
    public void addToBlackList(long userId, CallBack<AddOrRemoveResponse> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The user id goes in as a boxed Long under the key peerUserId; removeFromBlackList sends
        // the same key.
        params.put("peerUserId", userId);
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_message_blacklist_add.api, Api.com_taobao_idle_message_blacklist_add.version)
                .needLogin().parameterIs(params).returnClassIs(AddOrRemoveResponse.ResultData.class)
                .execute(new MTopCallback<AddOrRemoveResponse>(new AddOrRemoveResponse(), callBack) {
                             @Override
                             public void process(AddOrRemoveResponse mResponseParameter, Object data) {
                                 // process receives the reply as a plain Object, so this cast
                                 // target must match the class given to returnClassIs above; a
                                 // mismatch throws ClassCastException here.
                                 mResponseParameter.data = (AddOrRemoveResponse.ResultData) data;
                             }
                         }
                );
    }

    @Override
    public void removeFromBlackList(long userId, CallBack<AddOrRemoveResponse> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("peerUserId", userId);
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_message_blacklist_remove.api, Api.com_taobao_idle_message_blacklist_remove.version)
                .needLogin().parameterIs(params).returnClassIs(AddOrRemoveResponse.ResultData.class)
                .execute(new MTopCallback<AddOrRemoveResponse>(new AddOrRemoveResponse(), callBack) {
                             @Override
                             public void process(AddOrRemoveResponse mResponseParameter, Object data) {
                                 mResponseParameter.data = (AddOrRemoveResponse.ResultData) data;
                             }
                         }
                );
    }

    @Override
    public void getBlackList(int pageSize, int pageNum, CallBack<BlackListResponse> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Mind the argument order: pageSize comes first and is sent as rowsPerPage, pageNum as
        // pageNumber, so getBlackList(20, 1, cb) asks for page 1 with 20 rows.
        params.put("pageNumber", pageNum);
        params.put("rowsPerPage", pageSize);
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_message_blacklist_list.api, Api.com_taobao_idle_message_blacklist_list.version)
                .needLogin().parameterIs(params).returnClassIs(BlackListResponse.BlackList.class)
                .execute(new MTopCallback<BlackListResponse>(new BlackListResponse(), callBack) {
                             @Override
                             public void process(BlackListResponse mResponseParameter, Object data) {
                                 mResponseParameter.data = (BlackListResponse.BlackList) data;
                             }
                         }
                );
    }
}
