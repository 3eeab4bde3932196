package com.ali.user.mobile.login;

import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

/**
 * Hooks around each login outcome. They take EmptyNotifyCaller rather than NotifyFinishCaller, so
 * only that class or its subclasses can be passed. DefaultLoginCaller notifies at once with null.
 */
public interface OnLoginCaller {
	/**
	 * 当isSaveHistory返回true时，表示登录成功后会存储历史登录账号，否则不保存账号。
	 */
	boolean isSaveHistory();

	/**
	 * 拦截登录 接口提供了拦截功能，对UnifyLoginRes登录结果进行拦截，
	 * 如果接口调用方对此关注，可以进行选择性处理，对NotifyFinishCaller进行回调之后继续登录流程.
	 * 
	 * @param univLoginRes
	 *            登录结果
	 * @param notifyFinishCaller
	 *            调用其notify方法后可以继续登录流程
	 */

	void filterLogin(final UnifyLoginRes univLoginRes, final EmptyNotifyCaller notifyFinishCaller);

	/**
	 * 完成登录 接口提供了完成登录的选择性回调功能，进行业务流程的选择性处理.
	 * 如果接口调用方对此关注，可以进行选择性处理，对NotifyFinishCaller进行回调之后继续登录流程.
	 */

	void postFinishLogin(final UnifyLoginRes univLoginRes, final EmptyNotifyCaller notifyFinishCaller);

	/**
	 * 取消登录 当登录被用户或者说第三方接入方取消时的提示，来告知登录结果
	 * 
	 * @param notifyFinishCaller
	 *            调用其notify方法后可以继续登录流程
	 */
	void cancelLogin(final EmptyNotifyCaller notifyFinishCaller);

	/**
	 * 登录失败 当登录失败时提供拦截通知和处理功能，接入方可以根据需要进行业务处理和反馈
	 * 
	 * @param notifyFinishCaller
	 *            调用其notify方法后可以继续登录流程
	 */
	void failLogin(final EmptyNotifyCaller notifyFinishCaller);
}
