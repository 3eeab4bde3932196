package com.taobao.fleamarket.card.view.card1035;

import java.io.Serializable;

/**
 * Card data for type 1035: one text.
 */
public class CardBean1035 implements Serializable {
    public String left;
}
