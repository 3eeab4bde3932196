/*
 * Adapts a PersistCookieStore to string-based calls. setCookie stores each parsed cookie under the
 * URL's URI, and getCookie joins the stored cookies into one string; errors are logged and
 * swallowed.
 */
package anetwork.channel.cookie;

import android.content.Context;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

import mtopsdk.common.util.TBSdkLog;

class CookieStoreImpl {
	public static final String	TAG	= "ANet.CookieStoreImpl";
	/**
	 * Null until setup runs; calls made before that fail inside the try blocks and are only
	 * logged.
	 */
	private static CookieStore	cookieStore = null;

	public static void setup(Context context){
		cookieStore = new PersistCookieStore(context);
	}
	
	public static void setCookie(String url, List<HttpCookie> cookies){
		try {
			URI uri = new URI(url);
			for(HttpCookie cookie : cookies){
				cookieStore.add(uri, cookie);
			}
		} catch (Throwable e) {
			TBSdkLog.e(TAG, "set cookie failed. url=" + url+" cookies="+cookies, e);
		}	
	}
	
	public static String getCookie(String url){
		try {
			List<HttpCookie> cookies = cookieStore.get(new URI(url));
			if (cookies != null && !cookies.isEmpty()) {
				StringBuilder cookie = new StringBuilder();
				for (HttpCookie co : cookies) {
					// Each cookie is followed by a semicolon, so two cookies give "a=1;b=2;". A
					// null or empty list yields null instead.
					cookie.append(co.toString()).append(";");
				}
				return cookie.toString();
			}
		} catch (Throwable e) {
			TBSdkLog.e(TAG, "get cookie failed. url=" + url, e);
		}
		return null;
	}
	
	public static void sync(){
		
	}
}
