package com.taobao.fleamarket.card.view.card1011;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Card data for type 1011: a pond with a title and two pictures.
 */
public class CardBean1011 implements Serializable {
    public String title;
    public String subTitle;
    public String poolName;
    public Long poolId;
    public List<String> picUrlList;
    public String trackCtrlName;
    public Map<String, String> trackParams;
    public boolean hasAppeared = false;
}
