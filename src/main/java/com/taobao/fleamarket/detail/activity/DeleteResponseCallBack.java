/*
 * Callback built on RequestCallBack that adds an onData hook receiving a delete result.
 */
package com.taobao.fleamarket.detail.activity;

import com.taobao.fleamarket.detail.service.DeleteResponseParameter;

public interface DeleteResponseCallBack extends RequestCallBack {
	public void onData(DeleteResponseParameter.DeleteResult deleteResult);

}
