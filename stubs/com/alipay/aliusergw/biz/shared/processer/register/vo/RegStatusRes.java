// Stand-in for the account gateway's data: an answer sent between the login code and the
// account gateway (see AccountGatewayStandIn).
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import java.io.Serializable;

public class RegStatusRes implements Serializable {
    public String actionType;
    public String h5Url;
    public String memo;
    public int resultStatus;
    public String token;
}
