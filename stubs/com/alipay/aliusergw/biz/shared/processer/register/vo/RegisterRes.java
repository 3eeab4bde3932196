// Stand-in for the account gateway's data: an answer sent between the login code and the
// account gateway (see AccountGatewayStandIn).
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import java.io.Serializable;

public class RegisterRes implements Serializable {
    public String h5Url;
    public String memo;
    public String mobileNo;
    public int resultStatus;
}
