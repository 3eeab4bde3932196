package com.taobao.taolive.model;

import java.util.ArrayList;

/**
 * Where the chat list reads the live room's chat messages from, after a message id.
 */
public interface IDataProvider {
    void asyncGetMessages(long startId, int size, IGetMessagesCallBack callback);

    ArrayList<ChatMessage> syncGetMessages(long startId, int size);
}
