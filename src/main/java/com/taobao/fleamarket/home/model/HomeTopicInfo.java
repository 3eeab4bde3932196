/*
 * Serializable holder of one home topic's fields, with public fields and no behavior.
 */
package com.taobao.fleamarket.home.model;

import java.io.Serializable;

public class HomeTopicInfo implements Serializable {
    public Integer id;
    public String topicName;
    public String searcheRule;
    public Integer topicOrder;
    public Boolean defaultTopic;
    public String pubTopicShowName;
    /**
     * Primitive, unlike the boxed fields, so it reads 0 rather than null when unset.
     */
    public int topicCreateType;
    public String autoInsertName;
}
