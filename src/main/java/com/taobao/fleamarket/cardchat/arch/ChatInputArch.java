/*
 * Base for the chat input area. It keeps the ChatViewArch it belongs to and reaches the controller
 * through that view, so subclasses get both through final getters.
 */
package com.taobao.fleamarket.cardchat.arch;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.fleamarket.cardchat.interfaces.IChatInput;

public abstract class ChatInputArch extends FrameLayout implements IChatInput {
    private ChatViewArch mChatViewArch;

    public ChatInputArch(Context context, ChatViewArch chatView) {
        super(context);

        mChatViewArch = chatView;
    }

    protected final ChatViewArch getChatView() {
        return mChatViewArch;
    }

    protected final ChatController getController() {
        // Reads through the chat view on every call, so it always returns whatever controller that
        // view holds.
        return mChatViewArch.getController();
    }
}
