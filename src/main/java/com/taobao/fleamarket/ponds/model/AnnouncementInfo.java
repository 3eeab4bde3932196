/*
 * Serializable pond announcement record: its id and pond id, title, content, last-modified time
 * and creator user id.
 */
package com.taobao.fleamarket.ponds.model;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * @description 鱼塘圈公告数据模型
 *
 */
public class AnnouncementInfo implements Serializable {
	public Long id;
	public Long fishpoolId; // 鱼塘id
	public String title; // 标题
	public String content; // 内容
	public Date lastModified; // 更新时间
	public Long creatorUserId;
}
