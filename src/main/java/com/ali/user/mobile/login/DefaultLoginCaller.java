/*
 * Passes null to notifyPacelable in every hook and returns true from isSaveHistory. On a plain
 * EmptyNotifyCaller that call has no effect; it only reaches code in a subclass that overrides it.
 */
package com.ali.user.mobile.login;

import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

/**
 * 默认不做处理，直接通知登录流程继续
 * 
 */
public class DefaultLoginCaller implements OnLoginCaller {

	@Override
	public boolean isSaveHistory() {
		return true;
	}

	@Override
	public void filterLogin(UnifyLoginRes unifyLoginRes, EmptyNotifyCaller notifyFinishCaller) {
		notifyFinishCaller.notifyPacelable(null);
	}

	@Override
	public void postFinishLogin(UnifyLoginRes unifyLoginRes, EmptyNotifyCaller notifyFinishCaller) {
		notifyFinishCaller.notifyPacelable(null);
	}

	@Override
	public void cancelLogin(EmptyNotifyCaller notifyFinishCaller) {
		notifyFinishCaller.notifyPacelable(null);
	}

	@Override
	public void failLogin(EmptyNotifyCaller notifyFinishCaller) {
		notifyFinishCaller.notifyPacelable(null);
	}
}
