package com.taobao.fleamarket.message.push.handler;

/**
 * Any push that is neither a comment nor a chat message: handled as a system message.
 */
public class DefaultPushHandler extends SystemMessageHandler {
}
