// Stand-in for the account gateway's data: a request sent between the login code and the
// account gateway (see AccountGatewayStandIn).
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import java.io.Serializable;

public class RegCheckCodeReq implements Serializable {
    public String alipayEnvJson;
    public String apdId;
    public String appId;
    public String appKey;
    public String deviceId;
    public String isPrisonBreak;
    public String mobileBrand;
    public String productVersion;
    public String sdkVersion;
    public String systemType;
    public String taobaoEnvJson;
    public String umidToken;
    public String utdid;
}
