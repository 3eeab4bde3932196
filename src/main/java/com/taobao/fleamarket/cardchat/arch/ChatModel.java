package com.taobao.fleamarket.cardchat.arch;

import com.taobao.fleamarket.cardchat.interfaces.IChatModel;

/**
 * The cells of one chat, in order, oldest first.
 */
public abstract class ChatModel implements IChatModel {

    private final ChatController mController;

    public ChatModel(ChatController controller) {
        mController = controller;
    }

    protected final ChatController getController() {
        return mController;
    }
}
