package com.ali.user.mobile.login.biz;

/**
 * Names are sent as the "from" value of login tracking events.
 */
public enum UTLoginFromEnum {
    login,//登录
    mobileReg,//手机号注册
    emailReg //邮箱注册
}
