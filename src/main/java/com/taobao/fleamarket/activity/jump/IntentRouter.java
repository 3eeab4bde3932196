/*
 * Routes deep-link intents. In route, a URI whose scheme is fleamarket or fleamarkets, and whose
 * host equals its own jump_<host> string resource, is re-sent as an implicit intent with the app
 * action. It is delayed behind login when the resolved activity carries NeedLogin. Another URI
 * whose host NAVConfig maps to a class goes to UrlRouter.openUrl; anything else returns false.
 * URIs with the scheme "intent" are unwrapped in place into their inner data before matching, so
 * callers' intents are changed. open() pairs canHandleUrl with route and otherwise falls back to a
 * web view.
 */
package com.taobao.fleamarket.activity.jump;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.function.nav.NAVConfig;
import com.taobao.fleamarket.function.nav.UrlRouter;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.webview.WebHybridLauncher;

import java.lang.annotation.Annotation;
import java.util.List;

public class IntentRouter {
	public final static String SCHEME = "fleamarket";
	public final static String ACTION = "android.intent.action.idlefish";
	
	public static boolean routingEnabled = false;
	
	/**
	 * Returns false for a null intent or an empty action even when data is present; it returns
	 * true when login delays the start.
	 */
	public static boolean route(Context c, Intent intent) {
		if (intent == null || StringUtil.isEmpty(intent.getAction())) {
			return false;
		}
		boolean isRoutable = true;
		// matchesAppScheme may replace the intent's data with the unwrapped inner URI.
		if (matchesAppScheme(c, intent)) {
			Uri uri = intent.getData();
			// The new intent carries only the action and data; extras of the incoming intent are
			// not copied.
			final Intent i = new Intent();
			i.setAction(ACTION);
			i.setData(uri);
			final Context mContext = c != null ? c : AppContextHolder.getContext();
			// 判断当前用户是否登录，如果没登录，判断即将跳转的页面是否需要登录
			if (!UserLoginInfo.getInstance().isLogin() && needsLogin(mContext, intent)) {
				// The start is delayed until login succeeds; only onSuccess is overridden, so if
				// login does not succeed nothing starts.
				LoginHelper.login(new LoginCallBack() {
					@Override
					public void onSuccess() {
						mContext.startActivity(i);
					}
				});
				return isRoutable;
			}
			mContext.startActivity(i);
		} else if (intent.getData() != null && isRoutable(c, intent)) {
			String url = intent.getData().toString();
			UrlRouter.openUrl(c, url);
		} else {
			isRoutable = false;
		}
		return isRoutable;
	}
	
	/**
	 * Returns null for an empty url; otherwise an ACTION_VIEW intent, whose non-empty action
	 * passes the first check in route.
	 */
	public static Intent buildViewIntent(String url) {
	    if (StringUtil.isEmpty(url)) {
	        return null;
	    }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        return intent;
	}
	
	/**
	 * 该方法判断即将启动的activity是否是需要进行登录才能继续的activity。
	 * 该方法通过查询能够处理intent的activity里面是否有NeedLogin注解，如果有，表示需要进入登录状态。
	 * @param intent 即将进行跳转的intent
	 */
	private static boolean needsLogin(Context context, Intent intent) {
		try {
			PackageManager pm = context.getPackageManager();
			// Resolving with the same app action and data that route sends finds the activity that
			// will actually receive the intent; only the first match is checked.
			Intent mainIntent = new Intent(ACTION, intent.getData());
			List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfos != null && resolveInfos.size() > 0) {
				ResolveInfo resolveInfo = resolveInfos.get(0);
				if (resolveInfo != null && resolveInfo.activityInfo != null) {
					String activity = resolveInfo.activityInfo.name;
					try {
						return isLoginRequired(context.getClassLoader().loadClass(activity));
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// Every failure path ends here: no resolved activity, a class that can't be loaded, or any
		// exception. In all of them login is treated as required.
		return true;
	}
	
	private static boolean isLoginRequired(Class<?> clazz) {
		Annotation needLogin = clazz.getAnnotation(NeedLogin.class);
		return needLogin != null;
	}
	
	/**
	 * The "intent:" form is parsed with Intent.parseUri and its data copied onto the caller's
	 * intent. Parse errors are swallowed and the original data is kept.
	 */
	private static boolean matchesAppScheme(Context c, Intent intent) {
		boolean matches = false;
		if (intent != null && intent.getData() != null && intent.getData().getScheme() != null) {
			try {
				if (StringUtil.isEqual("intent", intent.getData().getScheme())) {
					Intent i = Intent.parseUri(intent.getData().toString(), 0);
					if (i != null && i.getData() != null) {
						intent.setData(i.getData());
					}
				}
			} catch (Throwable t) { }
			matches = matchesScheme(c, intent.getData());
		}
		return matches;
	}

	/**
	 * Returns null when the intent is not routable, which matchesHost treats as no match.
	 */
	private static String getTargetHost(Context context, Intent intent) {
		return isRoutable(context, intent) ? intent.getData().getHost() : null;
	}

	/**
	 * Returns false when there is no target host. Otherwise it compares the host with the string
	 * resource expectResId, for example host "item" against a resource value "item" gives true. A
	 * null expected host or an exception returns true.
	 */
	public static boolean matchesHost(Context context, Intent intent, int expectResId) {
		try {
			String targetHost = getTargetHost(context, intent);
			if (StringUtil.isEmpty(targetHost)) {
				return false;
			}
			String expectHost = context.getString(expectResId);
			if (expectHost != null) {
				return StringUtil.isEqual(targetHost, expectHost);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return true;
	}
	
	public static boolean isRoutable(Context c, Intent intent) {
		boolean isRoutable = true;
		// Missing data or a missing scheme makes the intent unroutable.
		if (intent != null && intent.getData() != null && intent.getData().getScheme() != null) {
			try {
				if (StringUtil.isEqual("intent", intent.getData().getScheme())) {
					Intent i = Intent.parseUri(intent.getData().toString(), 0);
					if (i != null && i.getData() != null) {
						intent.setData(i.getData());
					}
				}
			} catch (Throwable t) { }
			
			if (!matchesScheme(c,intent.getData()) && NAVConfig.getInstance().getClazz(intent.getData().getHost()) == null) {
				isRoutable = false;
			} 
		} else {
			isRoutable = false;
		}
		return isRoutable;
	}
	
	private static boolean matchesScheme(Context c,Uri uri) {
		if (uri != null) {
			String scheme = uri.getScheme();
			// Accepts scheme fleamarket or fleamarkets. && binds tighter than ||, so the null
			// check guards only the first comparison.
			if (scheme != null && StringUtil.isEqual(SCHEME, scheme) || StringUtil.isEqual(SCHEME+"s",scheme)) {
				if (matchesHostResource(c,uri.getHost())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Applies the same two tests as route but without unwrapping "intent:" URIs, and takes the
	 * host from the parsed url.
	 */
	public static boolean canHandleUrl(Context c,String url) {
		if (!StringUtil.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			if (matchesScheme(c, uri) || NAVConfig.getInstance().getClazz(uri.getHost()) != null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Looks up a string resource named "jump_" plus the host, and accepts the host only when that
	 * resource exists and its value equals the host itself. For example, host "item" needs
	 * R.string.jump_item with the value "item". A null host looks up "jump_null".
	 */
	private static boolean matchesHostResource(Context c,String host) {
		String packageName = c.getApplicationInfo().packageName;
		int id = c.getResources().getIdentifier("jump_"+host,"string", packageName);
		if (id > 0) {
			String expectHost = c.getResources().getString(id);
			if (StringUtil.isEqual(host, expectHost)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 辅助路由表，如果路由页面失败，则启动一个webView。
	 */
	public static void open(Context c, String url) {
		// route's result is ignored here, so a URL that passes canHandleUrl never falls back to
		// the web view; other URLs open in a web view with a fixed title.
		if (canHandleUrl(c, url)) {
			Intent i = buildViewIntent(url);
			route(c, i);
		} else {
			WebHybridLauncher.startWithTitle(c, url, "\u95f2\u9c7c");
		}
	}
}
