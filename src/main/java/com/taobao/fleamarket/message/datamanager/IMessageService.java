/*
 * Declares the message-center requests: the conversation list, the comment list, the unread count,
 * deleting a conversation, the guide and pond-member messages. Each call returns a jdeferred
 * Promise for the result. PageInfo carries paging for the two list calls. The pond-member call
 * takes a bare page number instead.
 */
package com.taobao.fleamarket.message.datamanager;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.promise.Progress;

import mtopsdk.mtop.domain.IMTOPDataObject;

import org.jdeferred.Promise;
import org.jetbrains.annotations.NotNull;

public interface IMessageService extends IDMBaseService {
    /**
     * 获取用户消息会话列表
     */
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getMessageSubjectList(PageInfo pageInfo);

    /**
     * 获取留言反馈列表
     */
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getMessageCommentList(@NotNull PageInfo pageInfo);

    /**
     * 获取未读数
     */
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getUnReadNum();

    /**
     * 删除聊天
     * @param uniqKey 要删除的uniqKey
     */
    public Promise<MtopBaseReturn, ResponseParameter, Progress> delete(@NotNull String uniqKey);

    /**
     * 获取消息中心的指引
     */
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getMessageGuide();

    /**
     * 获取池塘好友消息
     */
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getPondMemberMessageList(int pageNumber);

    /**
     * Paging data sent as the request body of getMessageSubjectList and getMessageCommentList.
     */
    class PageInfo implements IMTOPDataObject {
        /**
         * Starts at page 1 unless the caller changes it.
         */
        public int pageNumber = 1;
        /**
         * Twenty rows per page, the same page size getPondMemberMessageList hard-codes.
         */
        public int rowsPerPage = 20;
    }
}
