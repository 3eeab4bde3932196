/*
 * Lets a pager page load its image when it becomes current.
 */
package com.taobao.fleamarket.home;

public interface LoadImageInterface {
	public void loadImage();
}
