/*
 * Callbacks for a bar's four click targets: left back button, right main button, right extra
 * button and pop-up list.
 */
package com.taobao.fleamarket.activity.monitor;

public interface BarClickInterface {

	/**
	 * 点击左侧返回按钮
	 */
	public abstract void onBarLeftClick();

	/**
	 * 点击右侧主按钮
	 */
	public abstract void onBarRightClick();

	/**
	 * 点击右侧扩展按钮
	 */
	public abstract void onBarRightExtraClick();

	/**
	 * 点击弹出列表
	 */
	public abstract void onBarMoreClick();

}
