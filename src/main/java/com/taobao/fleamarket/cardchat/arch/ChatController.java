package com.taobao.fleamarket.cardchat.arch;

import com.taobao.fleamarket.cardchat.ChatView;
import com.taobao.fleamarket.cardchat.interfaces.IChatController;

/**
 * Joins a chat's model (its cells) and view (the list and the input); the ChatView forwards every
 * call to it.
 */
public abstract class ChatController implements IChatController {

    public abstract void attach(ChatView chatView, ChatViewArch view, ChatModel model);

    public abstract ChatView getChatView();

    /**
     * The list was pulled down: asks for older cells.
     */
    public abstract void loadMoreTop();
}
