/*
 * Static logging front that hands each message to whatever log implementation AgooFactory supplies
 * at call time.
 */
package android.taobao.agoo.util;

import android.taobao.agoo.factory.AgooFactory;

public final class AgooLog {

	/**
	 * Looks up the implementation on every call rather than caching it.
	 */
	public static void Logd(String tag, String msg) {
		AgooFactory.getLogImp().Logd(tag, msg);
	}

	public static void Loge(String tag, String msg) {
		AgooFactory.getLogImp().Loge(tag, msg);
	}

	public static void Logi(String tag, String msg) {
		AgooFactory.getLogImp().Logi(tag, msg);
	}

	public static void Logv(String tag, String msg) {
		AgooFactory.getLogImp().Logv(tag, msg);
	}

	public static void Logw(String tag, String msg) {
		AgooFactory.getLogImp().Logw(tag, msg);
	}
}
