// Stand-in for the account (sign-in) server: answers the login, SMS, registration, page-URL and
// device-report calls on this device, with the accounts kept in memory. A registered mobile number signs in
// with its password (code "200"); any other login is refused (code "3002"). Passwords come encrypted
// with this server's RSA public key (which the security store stand-in hands the app as LOGIN_RSA_PUBKEY)
// and are compared once decrypted. SMS codes are not sent anywhere: the code issued for a number (or a
// registration's token) is logged under the tag "AccountGateway"; a right registration code answers 3006,
// the status the register page takes as passed.
package com.alipay.aliusergw.biz.shared.rpc;

import android.util.Base64;
import android.util.Log;

import com.alipay.alideviceinfo.rpc.DeviceInfoFacade;
import com.alipay.alideviceinfo.rpc.DeviceLocationFacade;
import com.alipay.alideviceinfo.rpc.vo.DeviceInfoVO;
import com.alipay.alideviceinfo.rpc.vo.DeviceLocationVO;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;
import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindReq;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlReq;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginReq;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.CountryCodeInfo;
import com.alipay.aliusergw.biz.shared.processer.register.vo.CountryCodeRes;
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
import com.alipay.aliusergw.biz.shared.processer.sms.SendSmsGwReq;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.alipay.aliusergw.biz.shared.processer.sms.VerifySmsGwReq;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class AccountGatewayStandIn implements UnifyLoginService, SmsService, MobileRegService, H5Service,
        DeviceInfoFacade, DeviceLocationFacade {
    private static final String TAG = "AccountGateway";
    private static final AccountGatewayStandIn INSTANCE = new AccountGatewayStandIn();

    /**
     * Accounts live only in this map, so every account registered here is lost when the process
     * ends, unlike the real account server, which keeps its accounts.
     */
    private final Map<String, String> passwords = new HashMap<String, String>();
    /** registration token -> mobile number */
    private final Map<String, String> regMobiles = new HashMap<String, String>();
    /** registration token or mobile number -> SMS code issued */
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    /** registration tokens whose SMS code was checked */
    private final Map<String, Boolean> verified = new HashMap<String, Boolean>();
    private final SecureRandom random = new SecureRandom();
    private final List<Object> deviceReports = new ArrayList<Object>();
    private final KeyPair rsa;

    private AccountGatewayStandIn() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            rsa = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** This server's RSA public key (X.509, Base64), with which the app encrypts passwords. */
    public String getRsaPubkey() {
        return Base64.encodeToString(rsa.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** The password sent, decrypted; null when it is not one encrypted with this server's key. */
    private String decrypt(String sent) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            return new String(cipher.doFinal(Base64.decode(sent, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static AccountGatewayStandIn getInstance() {
        return INSTANCE;
    }

    private String newSmsCode(String key) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(key, code);
        Log.i(TAG, "SMS code for " + key + ": " + code);
        return code;
    }

    @Override
    public synchronized UnifyLoginRes unifyLogin(UnifyLoginReq req) {
        UnifyLoginRes res = new UnifyLoginRes();
        res.scene = req.scene;
        String pwd = req.loginId == null ? null : passwords.get(req.loginId);
        if (pwd != null && req.loginPwd != null && pwd.equals(decrypt(req.loginPwd))) {
            res.code = "200";
            res.token = UUID.randomUUID().toString();
            res.tbLoginId = req.loginId;
            res.taobaoNick = req.loginId;
            res.msg = "";
        } else {
            res.code = "3002";
            res.actionType = "TOAST";
            res.msg = "账户名或密码错误";
        }
        return res;
    }

    @Override
    public AccountBindRes bindingAccount(AccountBindReq req) {
        AccountBindRes res = new AccountBindRes();
        res.resultStatus = 3001;
        res.memo = "暂不支持绑定账户";
        return res;
    }

    @Override
    public synchronized SmsGwRes sendSms(SendSmsGwReq req) {
        SmsGwRes res = new SmsGwRes();
        res.success = req.mobile != null && req.mobile.length() > 0;
        res.code = res.success ? "200" : "3001";
        if (res.success) {
            // a registration's code goes with its token, which the check names
            newSmsCode(req.token != null && req.token.length() > 0 ? req.token : req.mobile);
        }
        return res;
    }

    @Override
    public synchronized SmsGwRes verifySms(VerifySmsGwReq req) {
        SmsGwRes res = new SmsGwRes();
        String code = req.mobile == null ? null : smsCodes.get(req.mobile);
        res.success = code != null && code.equals(req.ackCode);
        res.code = res.success ? "200" : "3006";
        res.msg = res.success ? "" : "校验码错误";
        return res;
    }

    @Override
    public RegMixRes getCountyCode(GwCommonReq req) {
        CountryCodeInfo cn = new CountryCodeInfo();
        cn.country = "中国大陆";
        cn.countryCode = "86";
        cn.domain = "CN";
        cn.regular = "^1\\d{10}$";
        CountryCodeRes group = new CountryCodeRes();
        group.index = "#";
        group.countryCodeList = new ArrayList<CountryCodeInfo>();
        group.countryCodeList.add(cn);
        RegMixRes res = new RegMixRes();
        res.resultStatus = 200;
        res.countryCodeResList = new ArrayList<CountryCodeRes>();
        res.countryCodeResList.add(group);
        return res;
    }

    @Override
    public synchronized RegPreVerifyRes mobileRegPreVerify(RegPreVerifyReq req) {
        RegPreVerifyRes res = new RegPreVerifyRes();
        if (req.longonId == null || req.longonId.length() == 0) {
            res.resultStatus = 3001;
            res.memo = "请输入手机号";
        } else if (passwords.containsKey(req.longonId)) {
            res.resultStatus = 3002;
            res.memo = "该手机号已注册";
        } else {
            res.resultStatus = 200;
            res.token = UUID.randomUUID().toString();
            regMobiles.put(res.token, req.longonId);
            // the SMS page sends the code (sendSms with this token)
        }
        return res;
    }

    @Override
    public synchronized GwCommonRes applySMS(String token, String appKey) {
        GwCommonRes res = new GwCommonRes();
        if (token != null && regMobiles.containsKey(token)) {
            newSmsCode(token);
            res.resultStatus = 200;
        } else {
            res.resultStatus = 3001;
            res.memo = "请重新注册";
        }
        return res;
    }

    @Override
    public synchronized RegStatusRes verifySMSandMobileStatus(RegStatusReq req) {
        RegStatusRes res = new RegStatusRes();
        String code = req.token == null ? null : smsCodes.get(req.token);
        res.token = req.token;
        if (code != null && code.equals(req.smsCode)) {
            verified.put(req.token, Boolean.TRUE);
            res.resultStatus = 3006;
        } else {
            res.resultStatus = 3001;
            res.memo = "校验码错误";
        }
        return res;
    }

    @Override
    public synchronized RegisterRes register(RegisterReq req) {
        RegisterRes res = new RegisterRes();
        String mobile = req.token == null ? null : regMobiles.get(req.token);
        String password = req.password == null ? null : decrypt(req.password);
        if (mobile == null || !Boolean.TRUE.equals(verified.get(req.token))) {
            res.resultStatus = 3001;
            res.memo = "请重新注册";
        } else if (password == null || password.length() < 6) {
            res.resultStatus = 3003;
            res.memo = "密码至少6位";
        } else {
            passwords.put(mobile, password);
            regMobiles.remove(req.token);
            verified.remove(req.token);
            smsCodes.remove(req.token);
            res.resultStatus = 200;
            res.mobileNo = mobile;
        }
        return res;
    }

    @Override
    public EmailActivateRes verifyEmailAndVerification(EmailActivateReq req) {
        EmailActivateRes res = new EmailActivateRes();
        res.resultStatus = 3001;
        res.memo = "暂不支持邮箱注册";
        return res;
    }

    @Override
    public RegPreVerifyRes getCheckCodeUrl(RegCheckCodeReq req) {
        RegPreVerifyRes res = new RegPreVerifyRes();
        res.resultStatus = 200;
        res.token = UUID.randomUUID().toString();
        return res;
    }

    @Override
    public RegPreVerifyRes verifyMobileAndCheckCode(RegCheckPhoneAndCodeReq req) {
        RegPreVerifyReq pre = new RegPreVerifyReq();
        pre.longonId = req.mobileNo;
        pre.countryCode = req.countryCode;
        return mobileRegPreVerify(pre);
    }

    @Override
    public H5UrlRes foundH5urls(H5UrlReq req) {
        H5UrlRes res = new H5UrlRes();
        res.resultStatus = 3001;
        res.memo = "暂不支持此操作"; // this server serves no pages ("foundpassword" and the like)
        return res;
    }

    @Override
    public synchronized void reportDeviceInfo(DeviceInfoVO info) {
        deviceReports.add(info);
    }

    @Override
    public synchronized void reportDeviceLocation(DeviceLocationVO info) {
        deviceReports.add(info);
    }

    /** The device and location reports received so far, oldest first. */
    public synchronized List<Object> getDeviceReports() {
        return new ArrayList<Object>(deviceReports);
    }
}
