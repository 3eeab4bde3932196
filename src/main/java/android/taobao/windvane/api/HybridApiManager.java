/*
 * Lazily created singleton that registers three JavaScript-callable API objects on a WindVane
 * bridge.
 */
package android.taobao.windvane.api;

import android.content.Context;
import android.taobao.windvane.webview.WindVaneJSBridge;

/**
 * Hybrid API
 * 
 *
 */
public class HybridApiManager {

	private static HybridApiManager hybridApiManager = null;

	/**
	 * 单例模式
	 * 
	 * @return 返回HybridApiManager对象
	 */
	public static HybridApiManager getInstance() {
		if (hybridApiManager == null) {
			hybridApiManager = new HybridApiManager();
		}
		return hybridApiManager;
	}

	private HybridApiManager() {

	}

	/**
	 * 初始化Hybrid API
	 * 
	 * @param context
	 *            Activity对象
	 * @param wvJSBridge
	 *            WindVaneJSBridge
	 */
	public void init(Context context, WindVaneJSBridge wvJSBridge) {
		// A null bridge registers nothing. Each call creates fresh objects bound to the given
		// context, and WVShake is exposed under the name "WVMotion".
		if (wvJSBridge != null) {
			wvJSBridge.addJsObjectMap("WVLocation", new WVLocation(context));
			wvJSBridge.addJsObjectMap("WVCookie", new WVCookie(context));
			wvJSBridge.addJsObjectMap("WVMotion", new WVShake(context));
		}
	}
}
