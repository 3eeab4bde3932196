package com.taobao.fleamarket.card.view.card1017;

import com.taobao.fleamarket.detail.bean.TopTag;

import java.io.Serializable;
import java.util.List;

/**
 * Card data for type 1017: a subject with a picture and a title that may carry image tags.
 */
public class CardBean1017 implements Serializable {
    public String itemId;
    public String mainPic;
    public String title;
    public List<TopTag> tags;
}
