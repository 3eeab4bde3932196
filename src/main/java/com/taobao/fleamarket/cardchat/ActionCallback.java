/*
 * Declares three boolean hooks, for loading more above the first bean, for input and for deletion,
 * each given the chat view and the bean.
 */
package com.taobao.fleamarket.cardchat;

import com.taobao.fleamarket.card.CardBean;

public interface ActionCallback {
    public boolean shouldInterruptLoadMore(ChatView chatView, CardBean firstBean);

    public boolean shouldInterruptInputBean(ChatView chatView, CardBean bean);

    public boolean shouldInterruptDeleteBean(ChatView chatView, CardBean bean);
}
