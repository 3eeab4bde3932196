/*
 * Base for the message panel. It keeps its owning ChatViewArch and obtains the controller through
 * it; unlike the input base, getController is public here.
 */
package com.taobao.fleamarket.cardchat.arch;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.fleamarket.cardchat.interfaces.IChatPannel;

public abstract class ChatPannelArch extends FrameLayout implements IChatPannel {
    private ChatViewArch mChatViewArch;

    public ChatPannelArch(Context context, ChatViewArch chatView) {
        super(context);
        mChatViewArch = chatView;
    }

    protected final ChatViewArch getChatView() {
        return mChatViewArch;
    }

    /**
     * Delegates on every call, so the panel never holds its own controller reference.
     */
    public final ChatController getController() {
        return mChatViewArch.getController();
    }
}
