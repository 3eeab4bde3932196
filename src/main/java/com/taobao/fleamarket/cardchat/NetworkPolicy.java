/*
 * Declares three hooks, for load-more above the first bean, for input and for delete, each
 * receiving the chat view and the affected bean.
 */
package com.taobao.fleamarket.cardchat;

import com.taobao.fleamarket.card.CardBean;

public interface NetworkPolicy {
    public void onLoadMore(ChatView chatView, CardBean firstBean);

    public void onInput(ChatView chatView, CardBean bean);

    public void onDelete(ChatView chatView, CardBean bean);
}
