/*
 * Declares two hooks, showBtn and hideBtn, with no shared state.
 */
package com.taobao.fleamarket.ui;

public interface EdtInterface {
	void showBtn();

	void hideBtn();
}
