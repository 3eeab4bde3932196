// Stand-in for the account gateway's data: a request sent between the login code and the
// account gateway (see AccountGatewayStandIn).
package com.alipay.aliusergw.biz.shared.processer.bind;

import java.io.Serializable;

public class AccountBindReq implements Serializable {
    public String appKey;
    public String bizScene;
    public String destAccount;
    public String pwd;
    public String sessionId;
    public String signData;
}
