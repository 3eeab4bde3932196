// Stand-in for the account gateway's data: a request sent between the login code and the
// account gateway (see AccountGatewayStandIn).
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import java.io.Serializable;

public class EmailActivateReq implements Serializable {
    public String appId;
    public String appKey;
    public String emailUrl;
    public String productVersion;
    public String sdkVersion;
}
