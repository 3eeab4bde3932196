// Stand-in for the account gateway's data: a request sent between the login code and the
// account gateway (see AccountGatewayStandIn).
package com.alipay.aliusergw.biz.shared.processer.common.vo;

import java.io.Serializable;

public class H5UrlReq implements Serializable {
    public String apdId;
    public String appId;
    public String appKey;
    public String rdsInfo;
    public String scene;
    public String sdkVersion;
    public String umidToken;
}
