package com.taobao.fleamarket.card.view.card1007;

import com.taobao.fleamarket.detail.bean.TopTag;

import java.io.Serializable;
import java.util.List;

/**
 * Card data for type 1007: a fish pond post with a banner, the pond name and level, and a title
 * that may carry image tags.
 */
public class CardBean1007 implements Serializable {
    public String banner;
    public String fishPoolName;
    public Long fishPoolId;
    public String title;
    public List<TopTag> topTags;
    public String subInfo;
    public String levelIcon;
    public String clickUrl;
}
