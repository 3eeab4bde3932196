/*
 * Holds plain public fields with no logic of its own. Any field that the server data leaves out
 * stays null, including the boxed Long, Integer, Double and Boolean fields.
 */
package com.taobao.fleamarket.card.view.card1031;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One item of card 1031, as the server sends it; numbers that the item detail keeps typed come as
 * strings here.
 */
public class CardBean1031 implements Serializable {
    public String id;
    public Long categoryId;
    public String picUrl;
    public String oriPicUrl;
    public String title;
    public String price;
    public String originalPrice;
    public String province;
    public String city;
    public String area;
    /**
     * Boxed, so an absent value is null rather than 0, and unboxing it without a null check throws
     * NullPointerException.
     */
    public Integer stuffStatus;
    public Integer offline;
    public String firstModified;
    public Double distance;
    public String gps;
    public String picMeasure;
    public String detailFrom;
    public String videoCoverUrl;
    public String videoid;
    public String voiceUrl;
    public String voiceTime;
    public String favorNum;
    public String commentNum;
    public String description;
    public String userId;
    public String userNick;
    public String outStockTime;
    public String itemStatus;
    public String shortUrl;
    public String wxurl;
    public String weiboShareContent;
    public String commonShareContent;
    public Integer browseCount;
    public String subscribed;
    /**
     * When absent this is null, not an empty list.
     */
    public List<String> imageUrls;
    public String draftCondition;
    public String auctionType;
    public Boolean locationAware;
    public Map<String, String> trackParams;
    public String serviceStatus;
    public String leftSecond;
    public Integer bidStatus;
    public String lastAuthorVisitTime;
    public String lastAuthorVisitTimeDiff;
}
