package com.ali.user.mobile.register.service;

import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegMixRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegPreVerifyRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterRes;

/**
 * Registration steps sent through MobileRegService. Callers pass only per-step data such as token,
 * mobile number and codes. The implementation adds app key, app id, product version and SDK
 * version itself.
 */
public interface UserRegisterService {

    /**
     * 获取国家代码
     * @return
     */

    public RegMixRes countryCodeRes();

    /**
     * 预注册：校验手机号、区号合法性
     * @param mobileNo
     * @param countryCode
     * @param checkCode
     * @param rdsInfo
     * @return
     */
    public RegPreVerifyRes mobileRegPreVerify(String token, String mobileNo, String countryCode, String checkCode, String rdsInfo);

    /**
     * 申请短信验证码
     * @param token
     * @param appKey
     * @return
     */
    public GwCommonRes applySMS(String token, String appKey);

    /**
     * 校验验证码 & 验证手机号是否可以注册
     * @param smscode
     * @param alipayEnvJson
     * @param taobaoEnvJson
     * @return
     */
    public RegStatusRes verifySMSandMobileStatus(String token, String smscode, String alipayEnvJson, String taobaoEnvJson);

    /**
     * 注册
     * @param password
     * @param rdsInfo
     * @param wua
     * @return
     */
    public RegisterRes register(String token, String password, String rdsInfo, String wua);

    /**
     * 校验邮箱激活信息
     * @param emailUrl
     * @param token
     * @return
     */
    public EmailActivateRes verifyEmailAndVerification(String token, String emailUrl);

    /**
     * 获取验证码
     * @return
     */
    public RegPreVerifyRes getCheckCodeUrl();

    /**
     * 预注册：校验手机号、验证码、区号合法性
     * @param mobileNo
     * @param countryCode
     * @param checkCode
     * @return
     */
    public RegPreVerifyRes verifyMobileAndCheckCode(String token, String mobileNo, String countryCode, String checkCode);
}
