/*
 * Implements IMessageService on MtopRequestBuilder. Each method picks an API name and version,
 * attaches request data where there is any (a PageInfo or a string map), sets the type the
 * response is parsed into and executes it, returning the resulting Promise. The subject list and
 * the pond-member list use the same list API, version 6.0, and differ only in the data sent.
 */
package com.taobao.fleamarket.message.datamanager.impl;

import com.alibaba.fastjson.TypeReference;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.datamanage.MtopRequestBuilder;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.message.datamanager.IMessageService;
import com.taobao.fleamarket.message.push.bean.UnReadNumResponse;
import com.taobao.fleamarket.promise.Progress;
import com.jaltefen.message.bean.MessageResponse;
import com.jaltefen.message.bean.MessageSubject;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.Promise;
import org.jetbrains.annotations.NotNull;

public class MessageServiceImpl implements IMessageService {

    @Override
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getMessageSubjectList(@NotNull PageInfo pageInfo) {
        // The PageInfo fields become the request data. The response is parsed as
        // MessageResponse<MessageSubject>, the same shape the comment list and pond-member list
        // use.
        return MtopRequestBuilder.create().api("com.taobao.idle.message.list", "6.0")
                .build().setData(pageInfo)
                .setResponseType(new TypeReference<MessageResponse<MessageSubject>>() {
                }.getType())
                .execute();
    }

    @Override
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getUnReadNum() {
        // Sends no request data. The response is parsed as UnReadNumResponse.
        return MtopRequestBuilder.create().api("com.taobao.idle.message.unread.num", "5.0")
                .build()
                .setResponseType(new TypeReference<UnReadNumResponse>() {
                }.getType())
                .execute();
    }

    @Override
    public Promise<MtopBaseReturn, ResponseParameter, Progress> delete(@NotNull String uniqKey) {
        // The key goes in a one-entry map under "uniqKey".
        Map<String, String> map = new HashMap<String, String>();
        map.put("uniqKey", uniqKey);
        // Here the data is attached on the builder before build(), while the other methods call
        // setData on the built request. The response is parsed only as the base ResponseParameter.
        return MtopRequestBuilder.create().api("com.taobao.idle.message.session.delete", "3.0")
                .setData(map)
                .build()
                .setResponseType(new TypeReference<ResponseParameter>() {
                }.getType())
                .execute();
    }

    @Override
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getMessageCommentList(@NotNull PageInfo pageInfo) {
        return MtopRequestBuilder.create().api("com.taobao.idle.message.comment.list", "2.0")
                .build().setData(pageInfo)
                .setResponseType(new TypeReference<MessageResponse<MessageSubject>>() {
                }.getType())
                .execute();
    }

    @Override
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getMessageGuide() {
        // Sends no data and sets no response type.
        return MtopRequestBuilder.create().api("com.taobao.idle.user.welcome.get", "1.0")
                .build()
                .execute();
    }

    @Override
    public Promise<MtopBaseReturn, ResponseParameter, Progress> getPondMemberMessageList(int pageNumber) {
        // Values are sent as strings. For example, page 3 gives pageNumber "3", rowsPerPage "20"
        // and messageType "4", the last being the only field that sets this apart from
        // getMessageSubjectList.
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNumber", pageNumber + "");
        map.put("rowsPerPage", String.valueOf(20));
        map.put("messageType", String.valueOf(4));
        return MtopRequestBuilder.create().api("com.taobao.idle.message.list", "6.0")
                .build().setData(map)
                .setResponseType(new TypeReference<MessageResponse<MessageSubject>>() {
                }.getType())
                .execute();
    }
}
