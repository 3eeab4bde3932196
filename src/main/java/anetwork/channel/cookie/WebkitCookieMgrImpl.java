/*
 * Thin wrapper over the WebView cookie manager that persists each write at once through
 * CookieSyncManager and logs failures instead of throwing.
 */
package anetwork.channel.cookie;

import android.content.Context;
import android.webkit.CookieSyncManager;

import mtopsdk.common.util.TBSdkLog;

class WebkitCookieMgrImpl {
	public static final String	TAG	= "ANet.WebkitCookieMgrImpl";
	public static android.webkit.CookieManager	webkitCookMgr;

	public static void setup(Context context) {
		// createInstance must come before the getInstance calls in setCookie and sync. Setup also
		// enables cookie acceptance and drops expired cookies once.
		CookieSyncManager.createInstance(context);
		webkitCookMgr = android.webkit.CookieManager.getInstance();
		webkitCookMgr.setAcceptCookie(true);
		webkitCookMgr.removeExpiredCookie();
	}

	public static void setCookie(String url, String cookie) {
		try {
			webkitCookMgr.setCookie(url, cookie);
			CookieSyncManager.getInstance().sync();
		} catch (Throwable e) {
			TBSdkLog.e(TAG, "set cookie failed. url=" + url + " cookies=" + cookie, e);
		}
	}

	public static String getCookie(String url) {
		try {
			// Returns null when the lookup throws, so callers get null both for no cookie and for
			// a failure.
			return webkitCookMgr.getCookie(url);
		} catch (Throwable e) {
			TBSdkLog.e(TAG, "get cookie failed. url=" + url, e);
		}
		return null;
	}

	/**
	 * sync the cookies from RAM to ROM
	 */
	public static void sync() {
		CookieSyncManager.getInstance().sync();
	}
}
