package com.taobao.taolive.model;

/**
 * Receives the chat messages that {@link IDataProvider#asyncGetMessages} reads.
 */
public interface IGetMessagesCallBack {
}
