package com.taobao.fleamarket.card.view.card1015;

import java.io.Serializable;

/**
 * Card data for type 1015: an item picture, its description and a tag text.
 */
public class CardBean1015 implements Serializable {
    public String itemId;
    public String mainPic;
    public String desc;
    public String showTag;
}
