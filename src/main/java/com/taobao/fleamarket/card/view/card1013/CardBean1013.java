/*
 * Serializable data for one card: title, subtitle, pond name and id, footer text, left icon map,
 * pond items and tracking parameters.
 */
package com.taobao.fleamarket.card.view.card1013;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CardBean1013 implements Serializable {
    public Map leftIcon;
    public String title;

    public List<HomePoolItem> itemList;
    public String subTitle;
    public String poolName;
    public String bottomDesc;
    public Long poolId;
    public Map<String, String> trackParams;
}
