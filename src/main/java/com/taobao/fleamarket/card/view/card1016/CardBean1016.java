package com.taobao.fleamarket.card.view.card1016;

import java.io.Serializable;

/**
 * Card data for type 1016: an item picture, a title and a description.
 */
public class CardBean1016 implements Serializable {
    public String itemId;
    public String mainPic;
    public String title;
    public String desc;
}
