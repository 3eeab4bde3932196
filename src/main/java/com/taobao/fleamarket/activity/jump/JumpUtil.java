/*
 * Entry point for opening links inside the app. jump(Context, String) sends URLs recognised as app
 * links to jump(Context, Intent) and the rest to a hybrid web view. jump(Context, Intent) first
 * rewrites the host through JumpMapping; when a string resource confirms the host it starts the
 * link with the custom ACTION, asking for login first if the target activity carries NeedLogin,
 * otherwise it falls back to JumpTerminator. Several checks unwrap "intent:" URIs and write the
 * inner data into the caller's intent.
 */
package com.taobao.fleamarket.activity.jump;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;

public class JumpUtil {
	public static final String SCHEME = "fleamarket";
	public static final String ACTION = "android.intent.action.idlefish";
	private static final String SCHEME_1 ="fleamarkets";

	public static boolean IS_MAIN_ACTIVITY_LIVE=false;

	/**
	 * An intent without an action returns false at once. Returns true once the ACTION intent is
	 * started or handed to login, else JumpTerminator's result; route and isSchemePermissions may
	 * already have replaced the intent's data.
	 */
	public static boolean jump(Context context, Intent intent) {
		if (intent == null || StringUtil.isEmptyOrNullStr(intent.getAction())) {
			return false;
		}
		route(intent);
		if(isSchemePermissions(context != null ? context : ApplicationUtil.getTaoBaoApplication(), intent)){
			Uri uri = intent.getData();
			final Intent i = new Intent();
			i.setAction(ACTION);
			i.setData(uri);
			if (context == null) {
				context = ApplicationUtil.getTaoBaoApplication();
			}
			// When logged out and the target needs login, the start happens only from onSuccess,
			// yet true is still returned immediately.
			if (!UserLoginInfo.getInstance().isLogin() && needLogin(context, intent)) {
				final Context mContext = context;
				FishLogin.login(new LoginCallBack() {
					@Override
					public void onSuccess() {
						mContext.startActivity(i);
					}
				});
			} else {
				context.startActivity(i);
			}
			return true;
		}
		return JumpTerminator.jump(context, intent);
	}

	private static void route(Intent intent) {
		try {
			Uri uri = intent.getData();
			if (uri != null) {
				String routeHost = JumpMapping.getInstance().route(uri);
				if (!StringUtil.isEmptyOrNullStr(routeHost)) {
					String str = uri.toString();
					if (!StringUtil.isEmptyOrNullStr(str) && !StringUtil.isEmptyOrNullStr(uri.getHost())) {
						String _str = str.replace(uri.getScheme() + "://" + uri.getHost(), uri.getScheme() + "://" + routeHost);
						HashMap<String, String> properties = new HashMap<String, String>();
						properties.put("jump_url", str);
						properties.put("route_jump_url", _str);
						TBSUtil.commitEvent(Event.JUMP, properties);
						intent.setData(Uri.parse(_str));
					}
				}
			}
		} catch (Throwable e) {
			if (EnvUtil.ENV_PROPERTIES.getDebug()) {
				throw new RuntimeException(e);
			} else {
				TBSUtil.errorLog("JumpUtil.route", e);
			}
		}
	}

	public static Intent createIntent(String url) {
		if (StringUtil.isEmptyOrNullStr(url)) {
			return null;
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			return intent;
		}
	}

	/**
	 * 是否需要登录，根据jump跳转的路由，找到对应处理的activity，根据注解确定是否需要登录
	 * 
	 * @param context
	 * @param intent
	 * 
	 * @see com.taobao.fleamarket.annotation.type.NeedLogin
	 */
	private static boolean needLogin(Context context, Intent intent) {
		// Checks only the first activity resolved for the ACTION intent. No match, a missing class
		// or any failure returns true, so an unknown target still asks for login.
		try {
			PackageManager pm = context.getPackageManager();
			Intent mainIntent = new Intent(JumpUtil.ACTION, intent.getData());
			List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfos != null && resolveInfos.size() > 0) {
				ResolveInfo resolveInfo = resolveInfos.get(0);
				if (resolveInfo != null && resolveInfo.activityInfo != null) {
					String activity = resolveInfo.activityInfo.name;
					try {
						return needLogin(context.getClassLoader().loadClass(activity));
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return true;
	}

	private static boolean needLogin(Class<?> clazz) {
		Annotation annotation = clazz.getAnnotation(NeedLogin.class);
		return annotation != null;
	}
	
	private static boolean isSchemePermissions(Context context, Intent intent){
		if (intent == null || intent.getData() == null || intent.getData().getScheme() == null) {
			return false;
		}
		try {
			// The inner data of an "intent:" URI replaces the caller's data so the scheme check
			// sees the real link; a parse error leaves the data as it was.
			if (StringUtil.isEqual("intent", intent.getData().getScheme())) {
				Intent i = Intent.parseUri(intent.getData().toString(), 0);
				if (i != null && i.getData() != null) {
					intent.setData(i.getData());
				}
			}
		} catch (Throwable e) {

		}
		return isExistScheme(context, intent.getData());
	}

	private static String getHost(Context context, Intent intent) {
		return isJumpScheme(context, intent) ? intent.getData().getHost() : null;
	}

	/**
	 * Returns false when the link has no host or its host differs from the resource schemeId;
	 * returns true otherwise, including when any exception is thrown.
	 */
	public static boolean isJumpMySelf(Context context, Intent intent, int schemeId) {
		try {
			String host = getHost(context, intent);
			if (StringUtil.isEmptyOrNullStr(host)) {
				return false;
			}
			String _host = context.getString(schemeId);
			if (_host != null && !StringUtil.isEqual(host, _host)) {
				return false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return true;
	}

	public static boolean isJumpScheme(Context context, Intent intent) {
		if (intent == null || intent.getData() == null || intent.getData().getScheme() == null) {
			return false;
		}
		try {
			if (StringUtil.isEqual("intent", intent.getData().getScheme())) {
				Intent i = Intent.parseUri(intent.getData().toString(), 0);
				if (i != null && i.getData() != null) {
					intent.setData(i.getData());
				}
			}
		} catch (Throwable e) {

		}
		// Unlike isSchemePermissions, this also accepts any URI whose host is in JumpTerminator's
		// table, whatever its scheme.
		return isExistScheme(context, intent.getData())
				|| JumpTerminator.isIdleFishHost(context, intent.getData().getHost());
	}

	private static boolean isExistScheme(Context context, Uri uri) {
		if (uri == null) {
			return false;
		}
		String scheme = uri.getScheme();
		if((scheme!=null && StringUtil.isEqual(SCHEME, scheme)) || StringUtil.isEqual(SCHEME_1, scheme)){
			return isIdleFishHost(context, uri.getHost());
		}
		
		return false;
	}

	public static boolean isJumpScheme(Context context, String url) {
		if (!StringUtil.isEmptyOrNullStr(url)) {
			Uri uri = Uri.parse(url);
			if (isExistScheme(context, uri)
					|| JumpTerminator.isIdleFishHost(context, uri.getHost())) {
				return true;
			}
		}
		return false;
	}
	
	protected static boolean isIdleFishScheme(String scheme){
		if(!StringUtil.isEmptyOrNullStr(scheme) && ((scheme!=null && StringUtil.isEqual(SCHEME, scheme)) || StringUtil.isEqual(SCHEME_1, scheme))){
			return true;
		}
		return false;
	}
	
	/**
	 * A host counts only when a string resource named "jump_" plus the host exists and its value
	 * equals the host; host "search" needs jump_search with value "search". getIdentifier returns
	 * 0 when there is none.
	 */
	private static boolean isIdleFishHost(Context context, String host){
		String packageName = context.getApplicationInfo().packageName;
		int id = context.getResources().getIdentifier("jump_"+host, "string", packageName);
		if(id > 0){
			String _host = context.getResources().getString(id);
			if (StringUtil.isEqual(host, _host)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Non-app URLs, including empty ones, open in the hybrid web view with a fixed title.
	 */
	public static void jump(Context context, String url) {
		if(isJumpScheme(context,url)){
			Intent i = createIntent(url);
			jump(context, i);
		} else {
			WebHybridLauncher.startWithTitle(context, url, "闲鱼");
		}
	} 

	/**
	 * Same as jump(Context, String); openUrl below is another alias.
	 */
	public static void jumpTo(Context context, String url) {
		jump(context, url);
	}

	public static void openUrl(Context context, String url) {
		jump(context, url);
	}
}
