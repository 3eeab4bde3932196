/*
 * Turns each registration step into a gateway call to the server. Each method builds a fresh
 * request object from its arguments plus app identity values (app key, app id, product and SDK
 * versions) read at call time from DataProviderHolder, AppIdDef and ClientIdentity. It then
 * returns the response of the MobileRegService proxy supplied by RpcServiceBase as is. No state is
 * kept between calls, and the class itself enforces no order between them. The token argument is
 * passed through exactly as the caller gives it.
 */
package com.ali.user.mobile.register.service.impl;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.info.ClientIdentity;
import com.ali.user.mobile.info.PhoneInfo;
import com.ali.user.mobile.base.rpc.RpcServiceBase;
import com.ali.user.mobile.login.rds.RdsWrapper;
import com.ali.user.mobile.register.service.UserRegisterService;
import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;
import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegCheckCodeReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegCheckPhoneAndCodeReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegMixRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegPreVerifyReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegPreVerifyRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterRes;
import com.alipay.aliusergw.biz.shared.rpc.MobileRegService;

/**
 * 用户注册服务接口
 *
 */

public class UserRegisterServiceImpl extends RpcServiceBase<MobileRegService>  implements UserRegisterService{

    /**
     * 获取国家代码
     *
     * @return
     */
    @Override
    public RegMixRes countryCodeRes() {
        // Needs no user input, so the request carries only client identity, including the apdId
        // from ClientIdentity.
        GwCommonReq tReq = new GwCommonReq();
        tReq.appKey = DataProviderHolder.getDataProvider().getAppkey();
        tReq.appId = AppIdDef.currentAppId();
        tReq.apdId = ClientIdentity.getInstance().getApdid();
        tReq.productVersion = DataProviderHolder.getDataProvider().getProductVersion();
        tReq.sdkVersion = ClientIdentity.getInstance().getSdkVersion();
        return proxy.getCountyCode(tReq);
    }

    /**
     * 预注册：校验手机号、区号合法性
     *
     * @param mobileNo
     * @param countryCode
     * @param checkCode
     * @param rdsInfo
     * @return
     */
    @Override
    public RegPreVerifyRes mobileRegPreVerify(String token, String mobileNo, String countryCode, String checkCode, String rdsInfo) {
        // Builds the pre-verify request from the caller's country code, check code and rdsInfo.
        RegPreVerifyReq tReq = new RegPreVerifyReq();
        tReq.countryCode = countryCode;
        tReq.checkCode=checkCode;
        tReq.rdsInfo=rdsInfo;
        tReq.appKey = DataProviderHolder.getDataProvider().getAppkey();
        tReq.appId = AppIdDef.currentAppId();
        // The mobile number is sent in the field named longonId.
        tReq.longonId=mobileNo;
        tReq.token = token;
        tReq.productVersion = DataProviderHolder.getDataProvider().getProductVersion();
        tReq.sdkVersion = ClientIdentity.getInstance().getSdkVersion();

        return proxy.mobileRegPreVerify(tReq);
    }

    /**
     * 申请短信验证码
     *
     * @param token
     * @param appKey
     * @return
     */
    @Override
    public GwCommonRes applySMS(String token, String appKey) {
        GwCommonReq tReq = new GwCommonReq();
        tReq.appKey = DataProviderHolder.getDataProvider().getAppkey();
        tReq.appId = AppIdDef.currentAppId();
        tReq.apdId = ClientIdentity.getInstance().getApdid();
        tReq.token = token;
        tReq.productVersion = DataProviderHolder.getDataProvider().getProductVersion();
        tReq.sdkVersion = ClientIdentity.getInstance().getSdkVersion();

        return proxy.applySMS(token,appKey);
    }

    /**
     * 校验验证码 & 验证手机号是否可以注册
     *
     * @param smscode
     * @param alipayEnvJson
     * @param taobaoEnvJson
     * @return
     */
    @Override
    public RegStatusRes verifySMSandMobileStatus(String token, String smscode, String alipayEnvJson, String taobaoEnvJson) {
        // Checks the SMS code, so the request carries the code and the token together with the
        // environment data and device identifiers.
        RegStatusReq tReq = new RegStatusReq();
        tReq.appKey = DataProviderHolder.getDataProvider().getAppkey();
        tReq.appId = AppIdDef.currentAppId();
        tReq.smsCode=smscode;
        tReq.token = token;
        tReq.productVersion = DataProviderHolder.getDataProvider().getProductVersion();
        tReq.sdkVersion = ClientIdentity.getInstance().getSdkVersion();

        // Here the two environment JSON strings come from the caller, whereas getCheckCodeUrl and
        // verifyMobileAndCheckCode gather them themselves through RdsWrapper.
        tReq.taobaoEnvJson = taobaoEnvJson;
        tReq.alipayEnvJson = alipayEnvJson;
        // Adds the device identifiers umidToken, ttid and apdId, read from ClientIdentity and the
        // data provider at the moment of the call.
        tReq.umidToken = ClientIdentity.getInstance().getUmid();
        tReq.ttid = DataProviderHolder.getDataProvider().getTTID();
        tReq.apdId = ClientIdentity.getInstance().getApdid();
        return proxy.verifySMSandMobileStatus(tReq);
    }

    /**
     * 注册
     *
     * @param password
     * @param rdsInfo
     * @param wua
     * @return
     */
    @Override
    public RegisterRes register(String token, String password, String rdsInfo, String wua) {
        // Sends the password exactly as the caller passes it, with no hashing or encoding in this
        // method.
        RegisterReq tReq = new RegisterReq();
        tReq.appKey = DataProviderHolder.getDataProvider().getAppkey();
        tReq.appId = AppIdDef.currentAppId();
        tReq.password = password;
        tReq.token=token;
        tReq.rdsInfo=rdsInfo;
        // The wua argument is stored in the request field named wa.
        tReq.wa = wua ;
        tReq.productVersion = DataProviderHolder.getDataProvider().getProductVersion();
        tReq.sdkVersion = ClientIdentity.getInstance().getSdkVersion();

        return proxy.register(tReq);
    }

    /**
     * 校验邮箱激活信息
     *
     * @param url
     * @return
     */
    @Override
    public EmailActivateRes verifyEmailAndVerification(String token, String url) {
        EmailActivateReq tReq = new EmailActivateReq();
        tReq.appKey = DataProviderHolder.getDataProvider().getAppkey();
        tReq.appId = AppIdDef.currentAppId();
        // The caller's url parameter is sent as the request's emailUrl.
        tReq.emailUrl = url;
        tReq.productVersion = DataProviderHolder.getDataProvider().getProductVersion();
        tReq.sdkVersion = ClientIdentity.getInstance().getSdkVersion();

        return proxy.verifyEmailAndVerification(tReq);
    }

    /**
     * 获取验证码
     *
     * @return
     */
    @Override
    public RegPreVerifyRes getCheckCodeUrl() {
        // Takes no arguments. Everything sent describes the app, device and environment, collected
        // on each call from ClientIdentity, the data provider, PhoneInfo and RdsWrapper.
        RegCheckCodeReq req = new RegCheckCodeReq();
        req.appId = AppIdDef.currentAppId();
        req.appKey = DataProviderHolder.getDataProvider().getAppkey();
        req.apdId = ClientIdentity.getInstance().getApdid();
        req.umidToken = ClientIdentity.getInstance().getUmid();
        req.deviceId = DataProviderHolder.getDataProvider().getDeviceId();
        req.utdid = ClientIdentity.getInstance().getUtdid();
        req.productVersion = DataProviderHolder.getDataProvider().getProductVersion();
        req.mobileBrand = PhoneInfo.getMobileBrand();
        // The system type is the fixed literal android for this client.
        req.systemType ="android";
        // Sent as text rather than as a flag, so a rooted result of true is sent as "true".
        req.isPrisonBreak= String.valueOf(PhoneInfo.isRooted());
        // Both environment strings are computed from the application context on each call. Nothing
        // here caches them between requests.
        req.alipayEnvJson = RdsWrapper.getRdsData(DataProviderHolder.getApplicationContext());
        req.taobaoEnvJson = RdsWrapper.getSafeData(DataProviderHolder.getApplicationContext());
        req.sdkVersion = ClientIdentity.getInstance().getSdkVersion();
        return proxy.getCheckCodeUrl(req);
    }

    /**
     * 预注册：校验手机号、验证码、区号合法性
     *
     * @param mobileNo
     * @param countryCode
     * @param checkCode
     * @return
     */
    @Override
    public RegPreVerifyRes verifyMobileAndCheckCode(String token, String mobileNo, String countryCode, String checkCode) {
        // Unlike mobileRegPreVerify, this request carries no rdsInfo. Instead it sends the
        // environment data gathered by RdsWrapper together with the number, country code and check
        // code.
        RegCheckPhoneAndCodeReq req = new RegCheckPhoneAndCodeReq();
        req.appId = AppIdDef.currentAppId();
        req.appKey = DataProviderHolder.getDataProvider().getAppkey();
        req.countryCode = countryCode;
        req.checkCode = checkCode;
        req.alipayEnvJson = RdsWrapper.getRdsData(DataProviderHolder.getApplicationContext());
        req.taobaoEnvJson = RdsWrapper.getSafeData(DataProviderHolder.getApplicationContext());
        // Here the number goes in a field named mobileNo, whereas mobileRegPreVerify puts it in
        // longonId.
        req.mobileNo = mobileNo;
        req.token=token;
        req.productVersion = DataProviderHolder.getDataProvider().getProductVersion();
        req.sdkVersion = ClientIdentity.getInstance().getSdkVersion();

        return proxy.verifyMobileAndCheckCode(req);
    }
}
