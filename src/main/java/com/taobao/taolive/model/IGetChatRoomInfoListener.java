/*
 * Receives a chat-room info result on success, or a failure with no detail.
 */
package com.taobao.taolive.model;

public interface IGetChatRoomInfoListener {
    void onSuccess(ChatRoomInfo result);
    void onFail();
}
