/*
 * A chain step that makes sure a user is logged in before handing on to the next step through
 * Chain.work. With no cached login info it first tries an automatic login from the user info saved
 * on disk, and falls back to opening LoginActivity. action reports whether that login succeeded.
 * With a null context nothing happens and the chain does not continue.
 */
package com.taobao.fleamarket.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.fleamarket.activity.login.LoginActivity;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.MtopResponseParameter;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.datamanage.LoginService;
import com.taobao.fleamarket.datamanage.MtopCallBack;

public class LoginChain extends Chain {
	LoginService loginService;

	@Override
	public void work(final Context context) {
		// Reset on every run, so only a failed or cancelled manual login in toLogin can make
		// action return false.
		isLoginSuccess = true;
		if (null != context) {
			if (null == FleamarketContextCache.userLoginInfo) {
				if (null == loginService) {
					loginService = new LoginService();
				}
				final UserLoginInfo login = MtopLoginUtil.readUserInfo(FleamarketContextCache.getCacheDir());
				if (login != null) {
					loginService.userAutoLogin(ApplicationUtil.getFleamarketContextCache(), new MtopCallBack() {
						@Override
						public void callBack(MtopResponseParameter mtopRsp) {
							if (mtopRsp == null || !"SUCCESS".equalsIgnoreCase(mtopRsp.getCode())) {
								toLogin(context);
								return;
							}
							LoginChain.super.work(context);
						}
					});
				} else {
					toLogin(context);
				}
			} else {
				super.work(context);
			}
		}
	}

	private void toLogin(final Context context) {
		// The callback is a static field of LoginActivity, so a later call replaces an earlier
		// one. Whatever the result, the chain continues, and action carries the outcome.
		LoginActivity.loginCallBack = new LoginActivity.LoginCallBack() {
			@Override
			public void onLoginResult(int resultCode) {
				if (resultCode == Activity.RESULT_OK) {
					isLoginSuccess = true;
				} else {
					isLoginSuccess = false;
				}
				LoginChain.super.work(context);
			}
		};
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("from", LoginActivity.FromService);
		context.startActivity(intent);
	}

	private boolean isLoginSuccess = true;

	@Override
	public boolean action() {
		return isLoginSuccess;
	}

}
