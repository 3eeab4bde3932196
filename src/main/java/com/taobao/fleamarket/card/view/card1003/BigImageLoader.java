package com.taobao.fleamarket.card.view.card1003;

/**
 * The item-card picture loader under the name that older lists call.
 */
public class BigImageLoader extends Card1003ImageLoader {
}
