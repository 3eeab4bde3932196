package com.taobao.fleamarket.card.view.card1018;

import java.io.Serializable;
import java.util.List;

/**
 * Card data for type 1018: a rating of a trade, with its text and pictures.
 */
public class CardBean1018 implements Serializable {
    public String tradeId;
    public String ratedUid;
    public String feedback;
    public String rateInfo;
    public List<String> imageUrls;
}
