/*
 * Lets PostAction tell its caller the item model is ready.
 */
package com.taobao.fleamarket.post.publish.v3;

public interface PostActionCallBack {
	/**
	 * 数据已加载完毕,数据初始化完成
	 */
	void onDataCompleted();
}
