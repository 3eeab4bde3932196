package com.taobao.fleamarket.card.view.card1026;

import com.taobao.fleamarket.card.CardBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Card data for type 1026: one day of a timeline, holding the raw group cards of that day.
 */
public class GroupCardLevel1DO implements Serializable {
    /** "今天" for today, else empty; actionDate then gives the day as yyyyMMdd. */
    public String desc;
    public String actionDate;
    public List<Map> cardList;
    /** cardList parsed into cards, kept until cardList changes size. */
    public List<CardBean> processdCardList;
    public boolean deleted = false;
}
