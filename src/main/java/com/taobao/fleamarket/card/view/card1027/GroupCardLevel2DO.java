package com.taobao.fleamarket.card.view.card1027;

import com.taobao.fleamarket.card.CardBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Card data for type 1027: one group of actions in a timeline day, holding its raw cards.
 */
public class GroupCardLevel2DO implements Serializable {
    public String actionGroup;
    public List<Map> cardList;
    /** cardList parsed into cards, kept until cardList changes size. */
    public List<CardBean> processdCardList;
}
