// Stand-in for the account gateway's data: a request sent between the login code and the
// account gateway (see AccountGatewayStandIn).
package com.alipay.aliusergw.biz.shared.processer.login;

import java.io.Serializable;
import java.util.Map;

public class UnifyLoginReq implements Serializable {
    public String IMEI;
    public String IMSI;
    public String accessPoint;
    public String alipayEnvJson;
    public String apdid;
    public String appId;
    public String appKey;
    public String cellId;
    public String channel;
    public String checkCode;
    public String checkCodeId;
    public String clientPostion;
    public String clientType;
    public String deviceId;
    public Map<String, String> externParams;
    public String isPrisonBreak;
    public String lacId;
    public String loginId;
    public String loginPwd;
    public String loginType;
    public String mobileBrand;
    public String mobileModel;
    public String productId;
    public String productVersion;
    public String scene;
    public String screenHigh;
    public String screenWidth;
    public String ssoToken;
    public String systemType;
    public String systemVersion;
    public String taobaoEnvJson;
    public String tid;
    public String token;
    public String ttid;
    public String umidToken;
    public String userAgent;
    public String utdid;
    public String validateTpye;
    public String wifiMac;
    public String wifiNodeName;
}
