// Stand-in for the account gateway's data: an answer sent between the login code and the
// account gateway (see AccountGatewayStandIn).
package com.alipay.aliusergw.biz.shared.processer;

import java.io.Serializable;

public class GwCommonRes implements Serializable {
    public String memo;
    public int resultStatus;
}
