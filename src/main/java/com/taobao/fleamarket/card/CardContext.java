package com.taobao.fleamarket.card;

import android.widget.ListView;

/**
 * Where a card sits: the adapter that holds it, its index there and the list that shows it.
 */
public class CardContext {
    public CardAdapter adapter;
    public int position;
    public ListView listView;
}
