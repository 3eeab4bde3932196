/*
 * Routes cookie reads and writes to the WebView cookie manager and, when enabled, also to a
 * persistent java.net cookie store. setCookie, getCookie and sync each call checkSetup, which runs
 * setup lazily from NetworkSdkSetting.context; with no context the call does nothing and getCookie
 * returns null. On API level 18 a preference flag is raised before each WebView cookie read and
 * lowered after it. If a later setup on the same day finds the flag still raised, reads go to the
 * persistent store first.
 */
package anetwork.channel.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import anetwork.channel.http.NetworkSdkSetting;

import java.net.HttpCookie;
import java.util.Calendar;

/**
 * manage Cookies
 *
 */
public class CookieManager {
	public static final String		TAG					= "ANet.CookieManager";
	/**
	 * volatile lets checkSetup read it outside the synchronized setup.
	 */
	private static volatile boolean			isSetup				= false;
	private static final String		COOKIE_PREFS		= "CookieFile";
	public static final String		COOKIE_USAGE		= "CookieUsage";
	public static final String		COOKIE_DATE			= "CookieDate";
	private static SharedPreferences sp = null;
    private static SharedPreferences.Editor editor = null;
	private static boolean isUseCookieStore = false;

	public static synchronized void setup(Context context) {
		if (!isSetup) {
			if (Build.VERSION.SDK_INT == 18) {
				sp = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
				editor = sp.edit();
				int usage = sp.getInt(COOKIE_USAGE, 0);
				int date = sp.getInt(COOKIE_DATE, 0);
				int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
				// Example: stored usage 1, stored day 40 and today 40 give true. Stored day 39
				// gives false and rewrites the day to 40.
				isUseCookieStore = (usage != 0 && date == today);
				if (date != today) {
					sp.edit().putInt(COOKIE_DATE, today).apply();
				}
			}
			if (isUseCookieStore) {
				CookieStoreImpl.setup(context);
			}
			WebkitCookieMgrImpl.setup(context);
			isSetup = true;
		}
	}

	private static boolean checkSetup() {
		if (!isSetup && NetworkSdkSetting.context != null) {
			setup(NetworkSdkSetting.context);
		}
		return isSetup;
	}

	public static void setCookie(String url, String cookie) {
		if(checkSetup()){
			if (isUseCookieStore) {
				CookieStoreImpl.setCookie(url, HttpCookie.parse(cookie));
			}
			WebkitCookieMgrImpl.setCookie(url, cookie);
		}
	}

	public static String getCookie(String url) {
		String cookie = null;
		if(checkSetup()) {
			if (isUseCookieStore) {
				cookie = CookieStoreImpl.getCookie(url);
			}
			if (cookie == null) {
				if (sp != null) {
					// Because it is lowered right after the read, the flag stays 1 only if the
					// process ends during the WebView read.
					editor.putInt(COOKIE_USAGE, 1).apply();
				}
				cookie = WebkitCookieMgrImpl.getCookie(url);
				if (sp != null) {
					editor.putInt(COOKIE_USAGE, 0).apply();
				}
			}
		}
		return cookie;
	}

	/**
	 * sync the cookies from RAM to ROM
	 */
	public static void sync() {
		if (!checkSetup()) {
			return;
		}
		if (isUseCookieStore) {
			CookieStoreImpl.sync();
		}
		WebkitCookieMgrImpl.sync();
	}
}
