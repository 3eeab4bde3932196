/*
 * Concrete input area: on construction it fills itself with a ChatInputView laid out at full size
 * and centered, over a red background. Its parent ChatViewImpl places it under the panel at
 * wrapped height.
 */
package com.taobao.fleamarket.cardchat.impls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.taobao.fleamarket.cardchat.arch.ChatInputArch;
import com.taobao.fleamarket.cardchat.arch.ChatViewArch;
import com.taobao.fleamarket.cardchat.views.ChatInputView;

public class ChatInputImpl extends ChatInputArch {

    private ChatInputView mChatWindowView;

    public ChatInputImpl(Context context, ChatViewArch chatView) {
        super(context, chatView);

        init();
    }

    private void init() {
        setBackgroundColor(Color.RED);

        mChatWindowView = new ChatInputView(getContext());
        // MATCH_PARENT in both directions makes the ChatInputView cover this frame entirely, so
        // the frame's size comes from how ChatViewImpl lays it out.
        FrameLayout.LayoutParams chatWindowLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        chatWindowLayoutParams.gravity = Gravity.CENTER;
        mChatWindowView.setLayoutParams(chatWindowLayoutParams);
        addView(mChatWindowView);
    }

}
