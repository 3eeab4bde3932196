package com.taobao.taolive.gift.viewmodel;

/**
 * A gift being shown in the room: who sent it, which gift, and the combo count.
 */
public class GiftShowingModel {
    public String nick;
    public String headUrl;
    public GiftViewModel gift;
    public int combo = 1;
}
