/*
 * Shows a ChatView filled with generated sample cards, and registers the fragment as both its
 * ActionCallback and its NetworkPolicy. All three interrupt checks answer false, and the input and
 * delete hooks do nothing. A load-more request prepends another generated batch, so the list only
 * grows.
 */
package com.taobao.fleamarket.activity.devtest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragment;
import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.view.card1033.CardBean1033;
import com.taobao.fleamarket.card.viewtype.CardViewType;
import com.taobao.fleamarket.cardchat.ActionCallback;
import com.taobao.fleamarket.cardchat.ChatView;
import com.taobao.fleamarket.cardchat.NetworkPolicy;

import java.util.ArrayList;
import java.util.List;

public class CardChatFragment extends BaseFragment implements ActionCallback, NetworkPolicy {

    /**
     * Assigned in onCreateView from the inflated layout, before the callbacks are registered on
     * it.
     */
    ChatView mChatView;

    private int refreshCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_card_chat, null);
        mChatView = (ChatView) view.findViewById(R.id.card_chat);
        mChatView.setCells(genBeans(), true);
        mChatView.setActionCallback(this);
        mChatView.setNetworkPolicy(this);
        return view;
    }

    /**
     * The loop runs with i from 0 through 8, so each call yields nine cards. They share the same
     * user fields and differ only in desc, a millisecond time joined to a nanosecond time.
     */
    private List<CardBean> genBeans() {
        List<CardBean> beans = new ArrayList<>();
        for (int i = 0; i <= 8; i++) {
            CardBean1033 bean1033 = new CardBean1033();
            bean1033.url = "https://img.cdn.example/tps/TB13hCtLXXXXXbcXpXXXXXXXXXX-36-35.png";
            bean1033.userId = 329568295L;
            bean1033.showNick = "Nick";
            bean1033.gender = "m";
            bean1033.desc = System.currentTimeMillis() + "-" + System.nanoTime();

            CardBean bean = new CardBean();
            bean.setCardViewType(CardViewType.CARD_1033);
            bean.setData(bean1033);
            beans.add(bean);
        }

        return beans;
    }

    @Override
    public boolean shouldInterruptLoadMore(ChatView chatView, CardBean firstBean) {
        return false;
    }

    @Override
    public boolean shouldInterruptInputBean(ChatView chatView, CardBean cardBean) {
        return false;
    }

    @Override
    public boolean shouldInterruptDeleteBean(ChatView chatView, CardBean bean) {
        return false;
    }

    @Override
    public void onInput(ChatView chatView, CardBean cardBean) {

    }

    @Override
    public void onDelete(ChatView chatView, CardBean cardBean) {

    }

    @Override
    public void onLoadMore(ChatView chatView, CardBean firstBean) {
        // Each load-more adds nine more cards at the top, and nothing caps the total.
        chatView.addCellsTop(genBeans(), true);
    }

}
