// Stand-in for the account gateway's data: a request sent between the login code and the
// account gateway (see AccountGatewayStandIn).
package com.alipay.aliusergw.biz.shared.processer;

import java.io.Serializable;

public class GwCommonReq implements Serializable {
    public String apdId;
    public String appId;
    public String appKey;
    public String productVersion;
    public String sdkVersion;
    public String token;
}
