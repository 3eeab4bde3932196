/*
 * Declares one error callback that receives the chat view, the ChatError and extra text.
 */
package com.taobao.fleamarket.cardchat;

public interface ChatStateListener {
    public boolean onError(ChatView chatView, ChatError error, String info);
}
