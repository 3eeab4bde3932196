/*
 * Callback built on RequestCallBack that adds an onData hook receiving a parsed comment result.
 */
package com.taobao.fleamarket.detail.activity;

import com.taobao.fleamarket.detail.service.CommentResponseParameter;

public interface CommentRequestCallBack extends RequestCallBack {
	public void onData(CommentResponseParameter.CommentResult commentResult);

}
