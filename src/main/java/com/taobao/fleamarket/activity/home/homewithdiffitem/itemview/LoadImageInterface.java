/*
 * Lets item views defer fetching their images until loadImage is called.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem.itemview;

public interface LoadImageInterface {

	void loadImage();
}
