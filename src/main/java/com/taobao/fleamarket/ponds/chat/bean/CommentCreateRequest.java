/*
 * Holds the parameters for creating a comment in a pool: the pool, the text, link and media
 * fields, and voiceTime, which defaults to 0.
 */
package com.taobao.fleamarket.ponds.chat.bean;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

public class CommentCreateRequest extends RequestParameter{
	public Long poolId;
	public String poolName;
	public String content;
	public String urlType;
	public String url;
	public String mediaAttr;
	public int voiceTime;
}
