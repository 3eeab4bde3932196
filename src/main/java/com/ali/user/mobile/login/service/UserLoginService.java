package com.ali.user.mobile.login.service;

import com.ali.user.mobile.login.param.LoginParam;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

/**
 * 登陆接口
 */
public interface UserLoginService {

    /**
     * 一站式登陆接口，根据当前应用确定调用taobao网关还是alipay网关
     *
     * @param loginParam 登陆请求参数
     */
    public UnifyLoginRes unifyLoginAppGW(LoginParam loginParam);

    /**
     * 一站式登陆接口，调用alipay网关接口
     *
     * @param loginParam 登陆请求参数
     */
    public UnifyLoginRes unifyLoginWithAlipayGW(LoginParam loginParam);

    /**
     * 一站式登陆接口，调用taobao网关接口
     *
     * @param loginParam 登陆请求参数
     */
    public UnifyLoginRes unifyLoginWithTaobaoGW(LoginParam loginParam);

    /**
     * 绑定帐号
     */
    public AccountBindRes bindingAccount(String bindFromUserId, String pwd);
}
