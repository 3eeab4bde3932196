/*
 * Lets page script read the WebView cookies for a URL taken from a JSON argument, and returns them
 * as an ApiResult through the WindVane callback.
 */
package android.taobao.windvane.api;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.WindVaneCallJS;
import android.taobao.windvane.webview.WindVaneInterface;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 处理Cookie的WindVane API
 * 
 *
 */
public class WVCookie {

	private Context mContext = null;

	public WVCookie(Context context) {
		mContext = context;
	}

	/**
	 * 处理readCookies事件
	 * 
	 * @param wvContext
	 *            WindVane回调
	 * @param postParamStr
	 *            url信息
	 */
	@WindVaneInterface
	public void readCookies(Object wvContext, String postParamStr) {
		String cookieKey = null;

		// A null argument, or JSON without "url", leaves the key null, and the lookup below still
		// runs. Any failure there is caught and ends as FAIL.
		if (postParamStr != null) {
			try {
				JSONObject jsonObject = new JSONObject(postParamStr);
				cookieKey = jsonObject.getString("url");
			} catch (JSONException e) {
				TaoLog.e("readCookies", "param parse error: " + e.getMessage());
			}
		}

		String cookieValue = null;
		try {
			// CookieSyncManager is created before CookieManager is used, as older Android WebView
			// versions require.
			CookieSyncManager.createInstance(mContext);
			CookieManager syncManager = CookieManager.getInstance();
			cookieValue = syncManager.getCookie(cookieKey);
		} catch (Exception e) {
			TaoLog.e("readCookies", e.getMessage());
		}

		ApiResult result = new ApiResult();
		// When the URL has no cookie, the value is null and the FAIL result carries only "ret".
		if (cookieValue == null) {
			result.setRet("FAIL");
			WindVaneCallJS.methodResultFailureCall(wvContext, result.toJson());
		} else {
			result.setRet("SUCCESS");
			// A backslash is put in front of each double quote in the cookie, since toJson places
			// values between quotes as they are.
			result.addData("value", cookieValue.replace("\"", "\\\\\""));
			WindVaneCallJS.methodResultSuccessCall(wvContext, result.toJson());
		}
	}
}
