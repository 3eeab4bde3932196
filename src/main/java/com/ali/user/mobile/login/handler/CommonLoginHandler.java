/*
 * Actions a login screen triggers: submitting a login (told whether the check code is shown),
 * opening registration, and opening password recovery.
 */
package com.ali.user.mobile.login.handler;

import android.content.Context;

import com.ali.user.mobile.register.param.RegistParam;

public interface CommonLoginHandler {

    // 登陆事件处理方法
    public void login(boolean checkCodeVisible);

    // 点击去注册页面方法
    public void toRegist(Context context, RegistParam registParam);

    // 点击修改密码页面方法
    public void toForgetPassword(Context context);
}
