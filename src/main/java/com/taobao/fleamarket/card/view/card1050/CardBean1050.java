package com.taobao.fleamarket.card.view.card1050;

import java.io.Serializable;

/**
 * Card data for type 1050/1051; the card shows no field of it.
 */
public class CardBean1050 implements Serializable {
}
