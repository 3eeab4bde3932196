/*
 * Fetches one page of system messages for the logged-in user. The PageInfo object is sent as the
 * request parameters, and the response is parsed as a SystemMessageList. The caller's list and UI
 * callback are handed to BaseMtopApiRemoteCallback, which handles the result instead of an inline
 * process hook.
 */
package com.taobao.fleamarket.datamanage.impl;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.bean.BaseList;
import com.taobao.fleamarket.bean.SystemMessageBean;
import com.taobao.fleamarket.datamanage.ISystemMessageService;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.callback.BaseMtopApiRemoteCallback;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;

import java.util.List;

public class SystemMessageServiceImpl implements ISystemMessageService {

    @Override
    public void getSystemMessage(BaseList<SystemMessageBean> list, PageInfo pageInfo, BaseUiCallBack<BaseList<SystemMessageBean>> callback) {
        // Unlike the map-based requests, pageInfo is passed as the parameter object itself.
        JustEasy.getMtop()
                .apiAndVersionIs(Api.system_message.api, Api.system_message.version)
                .needLogin()
                .parameterIs(pageInfo)
                .returnClassIs(SystemMessageList.class)
                .execute(new BaseMtopApiRemoteCallback<>(list, callback));
    }

    /**
     * getList returns the public items field directly, so it is null until items is set.
     */
    public static class SystemMessageList extends BaseList<SystemMessageBean> {

        @Override
        public List<SystemMessageBean> getList() {
            return this.items;
        }

        public List<SystemMessageBean> items;
    }

}
