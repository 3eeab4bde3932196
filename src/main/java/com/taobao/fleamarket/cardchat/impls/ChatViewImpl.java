/*
 * Concrete view layer that builds its layout into the given chat root. It adds a vertical
 * LinearLayout to that root, with the panel above and the input below. The panel takes the
 * leftover height through weight 1, and the input keeps its wrapped height.
 */
package com.taobao.fleamarket.cardchat.impls;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.fleamarket.cardchat.arch.ChatController;
import com.taobao.fleamarket.cardchat.arch.ChatViewArch;

public class ChatViewImpl extends ChatViewArch {

    public ChatViewImpl(Context context, FrameLayout chatRoot, ChatController controller) {
        super(context, chatRoot, controller);

        init();
    }

    private void init() {
        LinearLayout chatLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams chatLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        chatLayoutParams.gravity = Gravity.CENTER;
        chatLayout.setLayoutParams(chatLayoutParams);
        chatLayout.setOrientation(LinearLayout.VERTICAL);
        // The layout is added to the chat root, which is the ChatView, and not to this
        // ChatViewImpl itself.
        getChatRoot().addView(chatLayout);

        LinearLayout.LayoutParams pannelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A weight of 1 with WRAP_CONTENT hands the panel all the height the input does not use.
        pannelLayoutParams.weight = 1;
        // This first getPannel call creates the panel, which the inherited list methods need
        // before they can forward anything.
        getPannel().setLayoutParams(pannelLayoutParams);
        chatLayout.addView(getPannel());

        LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getInput().setLayoutParams(inputLayoutParams);
        chatLayout.addView(getInput());
    }
}
