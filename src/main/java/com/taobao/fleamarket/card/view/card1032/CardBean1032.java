package com.taobao.fleamarket.card.view.card1032;

import java.io.Serializable;
import java.util.Map;

/**
 * Card data for type 1032: a fish pond with its counts and its distance in km.
 */
public class CardBean1032 implements Serializable {
    public Long id;
    public String poolName;
    public String poolType;
    public String iconUrl;
    public String picUrl;
    public Long itemNum;
    public Long uvSum;
    public double distanceKm;
    public Map<String, String> trackParams;
}
