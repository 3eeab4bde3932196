/*
 * Serializable public-field record of one item comment with its reporter, seller, reply and
 * optional voice clip.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;

/**
 * 评论的bean
 * @filename Comment.java
 */
public class Comment implements Serializable {
	public String itemId;
	public String itemTitle;
	public String reportTime;
	/**
	 * Boxed ids are null when absent, while voiceTime defaults to 0.
	 */
	public Long reporterId;
	public String reporterNick;
	public String reporterName;
	public Long sellerId;
	public String sellerNick;
	public String sellerName;
	public Long beReplierId;
	public String content;
	public String replyContent;
	public String voiceUrl;
	public int    voiceTime;
	public Long commentId;
}
