/*
 * Paging state for pond lists that extends PageInfo with four string fields: a topic rule, a
 * published item id, and a topic id and name. Each is a private field with a plain getter and
 * setter, null until set, and nothing here parses or checks the values.
 */
package com.taobao.fleamarket.ponds.model;

import com.taobao.fleamarket.datamanage.bean.PageInfo;

// 分页信息
public class PondPageInfo extends PageInfo{
	
	private String topicRule;
	public String getTopicRule() {
		return topicRule;
	}
	public void setTopicRule(String topicRule) {
		this.topicRule = topicRule;
	}
	
	private String publishedItemId;

	public String getPublishedItemId() {
		return publishedItemId;
	}

	public void setPublishedItemId(String publishedItemId) {
		this.publishedItemId = publishedItemId;
	}
	
	private String fishpoolTopicId;
	private String fishpoolTopicName;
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
