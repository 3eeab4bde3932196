/*
 * Other-user card message. initView inflates the card layout and hands it to a CardViewHold, and
 * initData forwards each bean to that holder inside the frame from BaseYouChatView.
 */
package com.taobao.fleamarket.ponds.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;

public class ChatView4Card extends BaseYouChatView {
    public ChatView4Card(Context context) {
        super(context);
    }

    public ChatView4Card(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView4Card(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View initView(Context context) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.ponds_chat_type_card_view, null);
        // This runs from the superclass constructor. The holder field has no initializer, so the
        // value set here is kept.
        cardViewHold = new CardViewHold();
        cardViewHold.init(mView);
        return mView;
    }
    private CardViewHold cardViewHold;

    @Override
    protected void initData(PondsChatBean pondsChatBean) {
        // The holder is null when init failed before initView ran.
        if(cardViewHold!=null){
            cardViewHold.initData(pondsChatBean);
        }
    }
}
