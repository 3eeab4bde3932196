package com.taobao.fleamarket.card.view.card1024;

import java.io.Serializable;

/**
 * Card data for type 1024: the user brief.
 */
public class CardBean1024 implements Serializable {
    public String userBrief;
}
