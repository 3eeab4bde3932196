/*
 * Current-user card message. It uses the same card holder as the other-user card, but with the
 * mine card layout and inside BaseMineChatView's frame with send status and the error icon.
 */
package com.taobao.fleamarket.ponds.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;

public class ChatView4MineCard extends BaseMineChatView {
    public ChatView4MineCard(Context context) {
        super(context);
    }

    public ChatView4MineCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView4MineCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private CardViewHold cardViewHold;
    @Override
    public View initView(Context context) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.ponds_chat_type_card_mine_view, null);
        // This is set while the superclass constructor runs init. The field has no initializer, so
        // the value is kept.
        cardViewHold = new CardViewHold();
        cardViewHold.init(mView);
        return mView;
    }

    @Override
    protected void initData(PondsChatBean pondsChatBean) {
        // The holder is null when init failed before initView ran.
        if (cardViewHold != null) {
            cardViewHold.initData(pondsChatBean);
        }
    }
}
