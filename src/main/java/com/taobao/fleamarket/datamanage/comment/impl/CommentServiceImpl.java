/*
 * Implements both queries with the mtop builder. Each names its api at version 1.0, requires
 * login, sends the PageInfo as parameters and parses the reply into CommentList. It then hands the
 * caller's list and UI callback to BaseMtopApiRemoteCallback, and the two methods differ only in
 * the api name.
 */
package com.taobao.fleamarket.datamanage.comment.impl;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.bean.BaseList;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.callback.BaseMtopApiRemoteCallback;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.comment.ICommentService;
import com.taobao.fleamarket.detail.bean.Comment;

import java.util.List;

public class CommentServiceImpl implements ICommentService {

    /**
     * Parse target for both APIs: the reply's items fill the public field, and getList exposes
     * them to BaseList consumers.
     */
    public static class CommentList extends BaseList<Comment>{
        public List<Comment> items;

        @Override
        public List<Comment> getList(){
            return items;
        }
    }
    @Override
    public void getMyReceiveComment(BaseList<Comment> baseResponse, PageInfo pageInfo, BaseUiCallBack<BaseList<Comment>> callBack) {
        JustEasy.getMtop()
                .apiAndVersionIs("com.taobao.idle.comment.my.received", "1.0")
                .needLogin()
                .parameterIs(pageInfo)
                .returnClassIs(CommentList.class)
                .execute(new BaseMtopApiRemoteCallback<BaseList<Comment>>(baseResponse,callBack));
    }

    @Override
    public void getMyPublishComment(BaseList<Comment> baseResponse, PageInfo pageInfo, BaseUiCallBack<BaseList<Comment>> callBack) {
        JustEasy.getMtop()
                .apiAndVersionIs("com.taobao.idle.comment.my.published", "1.0")
                .needLogin()
                .parameterIs(pageInfo)
                .returnClassIs(CommentList.class)
                .execute(new BaseMtopApiRemoteCallback<BaseList<Comment>>(baseResponse,callBack));
    }
}
