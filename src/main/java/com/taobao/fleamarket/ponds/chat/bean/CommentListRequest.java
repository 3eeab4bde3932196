/*
 * Holds the parameters for listing a pool's comments. pageNumber starts at 1, and lat and lang may
 * stay null.
 */
package com.taobao.fleamarket.ponds.chat.bean;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

public class CommentListRequest extends RequestParameter{
	public Long poolId;
	public Double lat;
	public Double lang;
	public int pageNumber = 1;
}
