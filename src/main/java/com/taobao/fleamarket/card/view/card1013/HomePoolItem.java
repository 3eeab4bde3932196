/*
 * Serializable picture URL and item id of one pond item.
 */
package com.taobao.fleamarket.card.view.card1013;

import java.io.Serializable;

public class HomePoolItem implements Serializable{
    public String picUrl;
    public Long itemId;
}
