/*
 * Receives a list of chat users on success, or a failure with no detail.
 */
package com.taobao.taolive.model;

import com.taobao.taolive.ui.model.ChatUser;

import java.util.ArrayList;

public interface IGetUserListListener {
    void onSuccess(ArrayList<ChatUser> result);
    void onFail();
}
