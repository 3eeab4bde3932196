package com.taobao.fleamarket.card.view.card1033;

import java.io.Serializable;

/**
 * Card data for type 1033: a user with gender ("m" or "f"), nick, description and a link.
 */
public class CardBean1033 implements Serializable {
    public Long userId;
    public String gender;
    public String showNick;
    public String desc;
    public String url;
}
