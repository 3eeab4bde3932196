package com.taobao.fleamarket.card.view.card2002;

import java.io.Serializable;

/**
 * Card data of the chat time-split card; the card shows no field of it.
 */
public class CardBean2002 implements Serializable {
}
