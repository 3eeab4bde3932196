/*
 * Contract for activities to parse scheme intents, initialize their data and report whether they
 * are running.
 */
package com.taobao.fleamarket.activity.monitor;

import android.content.Intent;

public interface ActivityInterface {

	/**
	 * 解析scheme跳转
	 */
	public abstract void parseSchemeIntent(Intent intent);

	/**
	 * 初始化数据
	 */
	public abstract void initDate();

	boolean isRunning();

}
