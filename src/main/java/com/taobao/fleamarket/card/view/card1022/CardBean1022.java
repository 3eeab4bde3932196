package com.taobao.fleamarket.card.view.card1022;

import java.io.Serializable;

/**
 * Card data for type 1022: a picture.
 */
public class CardBean1022 implements Serializable {
    public String idlefish;
}
