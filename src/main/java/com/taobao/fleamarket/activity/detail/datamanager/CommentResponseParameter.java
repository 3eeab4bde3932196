/*
 * Response wrapper for the comment-list service, whose data holds a single result string.
 */
package com.taobao.fleamarket.activity.detail.datamanager;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

/**
 * 留言列表服务化，响应参数类
 * 
 */
public class CommentResponseParameter extends ResponseParameter {
	public CommentResult data;
	
	public static class CommentResult{
		public String result;
	}
}
