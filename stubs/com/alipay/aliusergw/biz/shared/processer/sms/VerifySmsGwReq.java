// Stand-in for the account gateway's data: a request sent between the login code and the
// account gateway (see AccountGatewayStandIn).
package com.alipay.aliusergw.biz.shared.processer.sms;

import java.io.Serializable;

public class VerifySmsGwReq implements Serializable {
    public String ackCode;
    public String apdid;
    public String appKey;
    public String mobile;
}
