/*
 * Serializable data for one card: title, content, pond name and id, topic id, footer text, left
 * icon map and tracking parameters.
 */
package com.taobao.fleamarket.card.view.card1012;

import java.io.Serializable;
import java.util.Map;

public class CardBean1012 implements Serializable {
    public Map leftIcon;
    public String title;
    public String content;
    public String poolName;
    public Long poolId;
    public Long topicId;
    public String bottomDesc;
    public Map<String, String> trackParams;
}
