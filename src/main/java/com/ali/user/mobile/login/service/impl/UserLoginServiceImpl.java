/*
 * Sends login and account-binding requests to the user gateway. Each login method builds the same
 * UnifyLoginReq from a LoginParam plus device, network, location and client identity data. It then
 * creates a fresh RPC proxy for one gateway URL and calls unifyLogin on it; the three methods
 * differ only in how that URL is chosen. Binding uses the proxy inherited from the base class
 * instead. A non-empty password is RSA-encrypted with a public key fetched synchronously, so
 * building a request can block and fails with RpcException when no key comes back.
 */
package com.ali.user.mobile.login.service.impl;

import android.text.TextUtils;

import com.ali.user.mobile.app.config.AppConfig;
import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.info.ClientIdentity;
import com.ali.user.mobile.info.NetworkInfoUtil;
import com.ali.user.mobile.info.PhoneInfo;
import com.ali.user.mobile.base.rpc.RpcServiceBase;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.UserLoginService;
import com.ali.user.mobile.rpc.RpcClient;
import com.ali.user.mobile.rpc.RpcManager;
import com.ali.user.mobile.rpc.RsaKeyProvider;
import com.ali.user.mobile.rpc.crypto.RsaEncryptor;
import com.ali.user.mobile.rpc.config.DefaultRpcConfig;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindReq;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginReq;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.alipay.aliusergw.biz.shared.rpc.UnifyLoginService;
import com.alipay.mobile.framework.lbsinfo.AU_LBSInfoGather;
import com.alipay.mobilelbs.common.service.facade.vo.Location;

import java.util.HashMap;

public class UserLoginServiceImpl extends RpcServiceBase<UnifyLoginService>
        implements UserLoginService {

    @Override
    public UnifyLoginRes unifyLoginAppGW(LoginParam loginParam) {
        UnifyLoginReq req = buildLoginRequest(loginParam);
        String url = null;
        if (DataProviderHolder.getDataProvider().isAlipayApp()) {
            url = AppConfig.readAlipayLoginGWUrl();
        } else {
            url = resolveUnitUrl(AppConfig.readTaobaoLoginGWUrl());
        }
        return createGatewayService(url).unifyLogin(req);
    }

    @Override
    public UnifyLoginRes unifyLoginWithAlipayGW(LoginParam loginParam) {
        UnifyLoginReq req = buildLoginRequest(loginParam);
        return createGatewayService(AppConfig.readAlipayLoginGWUrl()).unifyLogin(req);
    }

    @Override
    public UnifyLoginRes unifyLoginWithTaobaoGW(LoginParam loginParam) {
        UnifyLoginReq req = buildLoginRequest(loginParam);
        return createGatewayService(resolveUnitUrl(AppConfig.readTaobaoLoginGWUrl())).unifyLogin(req);
    }

    /**
     * 公网url解析为单元url
     */
    private String resolveUnitUrl(String publicUrl) {
        // Under unit deployment the configured unit gateway replaces the public URL completely,
        // and the argument is ignored.
        return DataProviderHolder.getDataProvider().isUnitDeploy() ? AppConfig.getTbUnitGw() : publicUrl;
    }

    /**
     * loginParam and its validateTpye must be non-null, because getType is called on the latter
     * near the end.
     */
    private UnifyLoginReq buildLoginRequest(LoginParam loginParam) {
        UnifyLoginReq req = new UnifyLoginReq();
        req.accessPoint = NetworkInfoUtil.getWifiNodeName();
        req.apdid = ClientIdentity.getInstance().getApdid();
        req.appId = AppIdDef.currentAppId();
        req.appKey = DataProviderHolder.getDataProvider().getAppkey();
        req.deviceId = DataProviderHolder.getDataProvider().getDeviceId();
        req.cellId = "" + PhoneInfo.getCellId();
        req.channel = ClientIdentity.getInstance().getChannel();
        Location location = AU_LBSInfoGather.getInstance().getLastKnownLBSInfo();
        // Sent as latitude;longitude;accuracy, for example 30.2;120.1;50.0, or as an empty string
        // when there is no last known location.
        req.clientPostion = location != null ? location.latitude + ";" + location.longitude + ";" + location.accuracy : "";

        req.clientType = "android";

        req.alipayEnvJson = loginParam.alipayEnvJson;
        req.taobaoEnvJson = loginParam.taobaoEnvJson;
        req.externParams = loginParam.externParams;
        // When the caller supplied a map, the same map is reused, so the apiVersion entry is also
        // written into loginParam.externParams.
        if (req.externParams == null) {
            req.externParams = new HashMap<String, String>();
        }
        req.externParams.put("apiVersion", "2.0");

        req.IMEI = PhoneInfo.getImei();
        req.IMSI = PhoneInfo.getImsi();
        req.isPrisonBreak = String.valueOf(PhoneInfo.isRooted());
        req.lacId = "" + PhoneInfo.getTelLac();
        req.loginId = loginParam.loginAccount;

        // 若密码传入，RSA加密
        if (!TextUtils.isEmpty(loginParam.loginPassword)) {
            try {
                // 同步获取RSA公钥
                String getRsaKeyResult = RsaKeyProvider.getRsaPubkey();
                // An empty key becomes an RpcException, and the catch below rethrows every
                // RpcException from this block with a prefixed message; other exception types pass
                // through unchanged.
                if ( TextUtils.isEmpty(getRsaKeyResult) ) {
                    throw new RpcException("getRsaKeyResult is null");
                }
                req.loginPwd = RsaEncryptor.encrypt(loginParam.loginPassword, getRsaKeyResult);
            } catch (RpcException e) {
                throw new RpcException("get RSA exception===> " + e.getMessage());
            }
        }

        req.checkCodeId = loginParam.checkCodeId;
        req.checkCode = loginParam.checkCode;
        req.loginType = loginParam.loginType;
        req.mobileBrand = PhoneInfo.getMobileBrand();
        req.mobileModel = PhoneInfo.getMobileModel();
        req.productId = DataProviderHolder.getDataProvider().getProductId();
        req.productVersion = DataProviderHolder.getDataProvider().getProductVersion();
        req.scene = loginParam.scene;
        req.token = loginParam.token;
        req.screenHigh = "" + PhoneInfo.getHeightPix();
        req.screenWidth = "" + PhoneInfo.getWidthPix();
        req.ssoToken = loginParam.ssoToken;
        req.systemType = "android";
        req.systemVersion = PhoneInfo.getSystemVersion();
        req.tid = loginParam.tid;
        req.ttid = DataProviderHolder.getDataProvider().getTTID();
        req.umidToken = ClientIdentity.getInstance().getUmid();
        req.userAgent = PhoneInfo.getUA();
        req.utdid = ClientIdentity.getInstance().getUtdid();
        req.validateTpye = loginParam.validateTpye.getType();
        req.wifiMac = NetworkInfoUtil.getWifiMac();
        req.wifiNodeName = NetworkInfoUtil.getWifiNodeName();

        return req;
    }

    @Override
    public AccountBindRes bindingAccount(String bindFromUserId, String pwd) {
        AccountBindReq req = new AccountBindReq();
        req.appKey = DataProviderHolder.getDataProvider().getAppkey();
        // Business scene, session and signature are sent empty; only the app key, target account
        // and password carry values.
        req.bizScene = "";
        req.destAccount = bindFromUserId;
        req.pwd = pwd;
        req.sessionId = "";
        req.signData = "";

        // Unlike login, binding does not choose a URL; it goes through the proxy held by
        // RpcServiceBase.
        return proxy.bindingAccount(req);
    }

    /**
     * 根据url动态创建网关service
     */
    private UnifyLoginService createGatewayService(final String url) {
        // A new client and manager are built on every call; the anonymous config overrides only
        // the URL and keeps the other DefaultRpcConfig settings.
        RpcClient client = new RpcClient(new DefaultRpcConfig() {
            @Override
            public String getUrl() {
                return url;
            }
        });

        RpcManager rpcManager = new RpcManager(client);
        return rpcManager.getRpcProxy(UnifyLoginService.class);
    }
}
