/*
 * Paging request for a pond's goods list, adding topic and published-item fields to PageInfo.
 * PondServiceImpl.getPondGoodsList passes the whole object to parameterIs, so renaming a field
 * here can change what is sent. Every field starts null, and nothing here validates or interprets
 * it.
 */
package com.taobao.fleamarket.activity.ponds.DataManager;

import com.taobao.fleamarket.datamanage.bean.PageInfo;

public class PondPageInfo extends PageInfo {

    private String publishedItemId;
    private String fishpoolTopicId;
    private String fishpoolTopicName;
    private String topicRule;

    public String getTopicRule() {
        return topicRule;
    }

    public void setTopicRule(String topicRule) {
        this.topicRule = topicRule;
    }

    public String getPublishedItemId() {
        return publishedItemId;
    }

    public void setPublishedItemId(String publishedItemId) {
        this.publishedItemId = publishedItemId;
    }

    public String getFishpoolTopicId() {
        return fishpoolTopicId;
    }

    public void setFishpoolTopicId(String fishpoolTopicId) {
        this.fishpoolTopicId = fishpoolTopicId;
    }

    public String getFishpoolTopicName() {
        return fishpoolTopicName;
    }

    public void setFishpoolTopicName(String fishpoolTopicName) {
        this.fishpoolTopicName = fishpoolTopicName;
    }
}
