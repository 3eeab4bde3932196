/*
 * Login callback that reacts to NOTIFY_LOGIN_FAILED by opening the login page through
 * FishLogin.openLoginPage. The caller's context is held only through a SoftReference, so an absent
 * or collected context falls back to the application context. Any throwable on this path is logged
 * rather than thrown.
 */
package com.taobao.fleamarket.activity.login;

import android.content.Context;

import com.taobao.android.loginbusiness.LoginAction;
import com.taobao.android.loginbusiness.SimpleLoginCallBack;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.ApplicationUtil;

import java.lang.ref.SoftReference;

/**
 * 闲鱼登录对象
 */
public class FishLoginCallBack extends SimpleLoginCallBack {

	/**
	 * Stays null when the constructor was given a null context.
	 */
	private SoftReference<Context> softReferenceContext;
	
	public FishLoginCallBack(Context context) {
		super();
		if (context != null) {
			softReferenceContext = new SoftReference<Context>(context);
		}
		
	}

	@Override
	public void onFailed(LoginAction action) {
		super.onFailed(action);
		if (action != null) {
			try {
				if (action.equals(LoginAction.NOTIFY_LOGIN_FAILED)) {
					Context context=null;
					if (softReferenceContext!=null) {
						context=softReferenceContext.get();
					}
				    if (context==null) {
				    	context=ApplicationUtil.getTaoBaoApplication();
					}
					FishLogin.openLoginPage(context);
				}
			} catch (Throwable throwable) {
				TBSUtil.errorLog("FishLoginCallBack.onFailed", throwable);
			}
		}
	}

}
