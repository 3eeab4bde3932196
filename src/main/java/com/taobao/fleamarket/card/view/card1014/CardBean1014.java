package com.taobao.fleamarket.card.view.card1014;

import java.io.Serializable;
import java.util.Map;

/**
 * Card data for type 1014: an advert feed card with a head (logo, title, subtitle), a body that the
 * ad content fills from adJson, and a bottom text.
 */
public class CardBean1014 implements Serializable {
    public String feedLogo;
    public String feedTitle;
    public String feedSubTitle;
    public String feedText;
    public String adJson;
    public String pageName;
    public String spaceOuterId;
    public Map<String, String> trackParams;
}
