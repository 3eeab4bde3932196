package com.taobao.fleamarket.card.view.card1008;

import java.io.Serializable;

/**
 * Card data for type 1008: the header of a topic.
 */
public class TopicBean implements Serializable {
    public String pictUrl;
    public String name;
    public String introduce;
    public long browserCount;
}
