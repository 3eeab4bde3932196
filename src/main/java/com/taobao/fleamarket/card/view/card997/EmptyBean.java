package com.taobao.fleamarket.card.view.card997;

import java.io.Serializable;

/**
 * Card data of the empty card; the card only takes the list height.
 */
public class EmptyBean implements Serializable {
}
