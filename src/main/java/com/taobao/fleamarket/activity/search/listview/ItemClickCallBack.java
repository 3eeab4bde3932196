/*
 * Single-method hook that receives the item a user picked from a list.
 */
package com.taobao.fleamarket.activity.search.listview;

public interface ItemClickCallBack<T> {
	void callBack(T choiceBean);
}
