package com.taobao.fleamarket.card.view.card1036;

import java.io.Serializable;

/**
 * Card data for type 1036: a separator text.
 */
public class CardBean1036 implements Serializable {
    public String seperateLine;
}
