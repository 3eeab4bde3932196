package com.taobao.fleamarket.card.view.card1010;

import java.io.Serializable;
import java.util.Map;

/**
 * Card data for type 1010: an auction with a picture, its organiser and the time it counts down to.
 */
public class CardBean1010 implements Serializable {
    public String timePrefix;
    public String subTitle;
    public String picUrl;
    public String orgName;
    /** Target time in milliseconds, compared with the server time. */
    public Long targetTime;
    public String linkUrl;
    public String trackCtrlName;
    public Map<String, String> trackParams;
    public boolean hasAppeared = false;
}
