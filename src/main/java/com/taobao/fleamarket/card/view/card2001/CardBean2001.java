package com.taobao.fleamarket.card.view.card2001;

import java.io.Serializable;

/**
 * Card data of the chat bottom-refresh card; the card shows no field of it.
 */
public class CardBean2001 implements Serializable {
}
