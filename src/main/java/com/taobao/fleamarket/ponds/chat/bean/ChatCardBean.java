/*
 * Holds a card message's type, title, content, link and sub-user. cardType starts at 0.
 */
package com.taobao.fleamarket.ponds.chat.bean;

public class ChatCardBean {
    public int cardType = 0;
    public String cardTitle;
    public String cardContent;
    public String jumpUrl;
    public String subUserId;
    public String subUserNick;
}
