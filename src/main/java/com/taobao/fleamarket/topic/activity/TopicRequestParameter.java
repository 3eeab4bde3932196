package com.taobao.fleamarket.topic.activity;

import com.taobao.fleamarket.card.listview.DefaultRequestParameter;

/**
 * A page of a topic's cards: the topic's link as its name, and the user who asks.
 */
public class TopicRequestParameter extends DefaultRequestParameter {
    public String name;
    public Long userId;
}
