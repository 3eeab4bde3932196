/*
 * Static entry points for signing in and out: each login and logout overload hands its callback
 * straight to the TaobaoLogin singleton. openLoginPage shows the account login screen through one
 * lazily created AliUserLogin, uses the application context when given none, and logs any
 * throwable instead of letting it escape.
 */
package com.taobao.fleamarket.activity.login;

import android.content.Context;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.ApplicationUtil;

/**
 * 登录入口封装
 */
public class FishLogin {

	/**
	 * Created on the first openLoginPage call and reused by later calls.
	 */
	private static AliUserLogin aliUserLogin = null;

	public static void login(FishLoginCallBack fishLoginCallBack) {
		TaobaoLogin.getInstance().login(fishLoginCallBack);
	}

	public static void login(LoginCallBack loginCallBack) {
		TaobaoLogin.getInstance().login(loginCallBack);
	}

	public static void logout(LoginCallBack loginCallBack) {
		TaobaoLogin.getInstance().logout(loginCallBack);
	}

	public static void logout() {
		TaobaoLogin.getInstance().logout();
	}
	
	public static void openLoginPage(Context context){
		if (context == null) {
			context=ApplicationUtil.getTaoBaoApplication();
		}
		try {
			if (aliUserLogin==null) {
				aliUserLogin = new AliUserLogin();
			}
			aliUserLogin.openLoginPage(context);
		} catch (Throwable throwable) {
			TBSUtil.errorLog("openLoginPage", throwable);
		}
	}
}
