// Stand-in for the account gateway's data: a request sent between the login code and the
// account gateway (see AccountGatewayStandIn).
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import java.io.Serializable;

public class RegisterReq implements Serializable {
    public String appId;
    public String appKey;
    public String password;
    public String productVersion;
    public String rdsInfo;
    public String sdkVersion;
    public String token;
    public String wa;
}
