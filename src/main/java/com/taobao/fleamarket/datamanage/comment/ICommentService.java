/*
 * Declares two paged comment queries, for received and for published comments, each filling the
 * given list for the page described by PageInfo and reporting through a BaseUiCallBack typed to
 * that list.
 */
package com.taobao.fleamarket.datamanage.comment;

import com.taobao.fleamarket.bean.BaseList;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.detail.bean.Comment;

public interface ICommentService extends IDMBaseService {
    /**
     * 获取我收到的评价列表
     * @param pageInfo
     * @param callBack
     */
    void getMyReceiveComment(BaseList<Comment> baseResponse,PageInfo pageInfo, BaseUiCallBack<BaseList<Comment>> callBack);
    /**
     * 获取我发出的评价列表
     * @param pageInfo
     * @param callBack
     */
    void getMyPublishComment(BaseList<Comment> baseResponse,PageInfo pageInfo, BaseUiCallBack<BaseList<Comment>> callBack);

}
