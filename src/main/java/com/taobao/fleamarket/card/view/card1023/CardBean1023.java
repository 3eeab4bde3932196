package com.taobao.fleamarket.card.view.card1023;

import java.io.Serializable;

/**
 * Card data for type 1023: a fish pond that was joined.
 */
public class CardBean1023 implements Serializable {
    public Long fishpoolId;
    public String poolName;
    public String iconUrl;
    public String levelIcon;
    public Integer itemNum;
}
