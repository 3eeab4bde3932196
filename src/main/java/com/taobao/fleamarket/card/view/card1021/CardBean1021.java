package com.taobao.fleamarket.card.view.card1021;

import java.io.Serializable;

/**
 * Card data for type 1021: a new portrait.
 */
public class CardBean1021 implements Serializable {
    public String portrait;
}
