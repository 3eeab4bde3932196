package com.taobao.fleamarket.activity.monitor;

/**
 * @desc: Activity销毁时触发该事件
 */
public interface ActivityMonitor {
	/**
	 *  Activity 调用onDestroy()时使用
	 */
	public void onDestroy();
}
