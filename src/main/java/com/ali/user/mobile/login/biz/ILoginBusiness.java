/*
 * Declares login-flow actions: reloading the check code, submitting a login, and opening
 * registration or password recovery.
 */
package com.ali.user.mobile.login.biz;

import android.content.Context;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.register.param.RegistParam;

public interface ILoginBusiness {

    public void reloadCheckCode();

    public void login(LoginParam param);
    
    public void toRegist(Context context, RegistParam param);
    
    void toForgetPassword(Context context);
}
