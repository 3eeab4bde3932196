package com.ali.user.mobile.login.filter;

import android.graphics.drawable.Drawable;

import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

/**
 * 登陆结果回调
 * <p/>
 * Class: com.ali.user.mobile.login.filter.LoginResultFilter
 */
public interface LoginResultFilter {

    /**
     * 登陆成功回调
     */
    void onSuccess(UnifyLoginRes result);

    /**
     * 登陆失败回调
     */
    void onError(UnifyLoginRes result);

    /**
     * 刷新验证码时回调
     */
    void onCheckCodeRefresh(Drawable drawable);
}
