/*
 * Sends the logged-in user's follow or fans list request with the caller's paging parameters. The
 * parsed AttentionList is placed into a new AttentionListResponseParameter, which MTopCallback
 * then hands to the CallBack.
 */
package com.taobao.fleamarket.datamanage.impl;

import com.jaltefen.message.bean.type.AttentionType;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.IAttentionService;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

/**
 * Fans come from the fans list, every other type from the follow list.
 */
public class AttentionServiceImpl implements IAttentionService {

    @Override
    public void getAttentionList(AttentionType type, RequestParameter pageInfo, CallBack<AttentionListResponseParameter> callBack) {
        // The check uses ==, so a null type also falls through to the follow list.
        Api api = type == AttentionType.FANS ? Api.com_taobao_idle_user_fans_list : Api.com_taobao_idle_user_follow_list;
        JustEasy.getMtop()
                .apiAndVersionIs(api.api, api.version)
                .needLogin()
                .parameterIs(pageInfo)
                .returnClassIs(AttentionListResponseParameter.AttentionList.class)
                .execute(new MTopCallback<AttentionListResponseParameter>(new AttentionListResponseParameter(), callBack) {
                    // The cast holds because the execution path declares AttentionList.class in
                    // returnClassIs. If either one changes, the other must change with it.
                    @Override
                    public void process(AttentionListResponseParameter mResponseParameter, Object data) {
                        mResponseParameter.data = (AttentionListResponseParameter.AttentionList) data;
                    }
                });
    }
}
