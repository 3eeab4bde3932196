/*
 * Wraps three pond social calls as asynchronous MTOP requests whose results reach the caller's
 * CallBack: the member list, creating a comment and loading comments. The member-list call builds
 * its request by hand so that its reply is parsed as PondPeopleItemsData. Both comment calls go
 * through the shared JustEasyUtils helper with a new response object each time.
 */
package com.taobao.fleamarket.ponds.service;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.datamanage.util.JustEasyUtils;
import com.taobao.fleamarket.ponds.chat.bean.CommentCreateRequest;
import com.taobao.fleamarket.ponds.chat.bean.CommentCreateResponse;
import com.taobao.fleamarket.ponds.chat.bean.CommentListRequest;
import com.taobao.fleamarket.ponds.model.PondPeoplePageInfo;

public class PondSnsServiceImpl implements IPondSnsService {

    @Override
    public void getPondUserList(PondPeoplePageInfo pondPeoplePageInfo, CallBack<PondUserListResponse> callBack) {
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_fishpool_userList.api,
                Api.com_taobao_idle_fishpool_userList.version)
                .parameterIs(pondPeoplePageInfo)
                .returnClassIs(PondUserListResponse.PondPeopleItemsData.class)
                .execute(new MTopCallback<PondUserListResponse>(new PondUserListResponse(), callBack) {
                    @Override
                    public void process(PondUserListResponse mResponseParameter, Object data) {
                        // The cast must agree with the class passed to returnClassIs in the same
                        // chain.
                        mResponseParameter.data = (PondUserListResponse.PondPeopleItemsData) data;
                    }
                });
    }


    @Override
    public void commentCreate(CommentCreateRequest request, CallBack<CommentCreateResponse> callBack){
        JustEasyUtils.execute(Api.com_taobao_idle_fishpool_comment_create,request,new CommentCreateResponse(),callBack);

    }

    @Override
    public void loadComment(CommentListRequest request, CallBack<CommentCreateResponse> callBack){
        // Loading the comment list reuses CommentCreateResponse as its result type, so list
        // results arrive in the same response class as a created comment.
        JustEasyUtils.execute(Api.com_taobao_idle_fishpool_comment_list,request,new CommentCreateResponse(),callBack);
    }


}
