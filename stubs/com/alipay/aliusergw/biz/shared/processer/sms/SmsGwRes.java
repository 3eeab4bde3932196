// Stand-in for the account gateway's data: an answer sent between the login code and the
// account gateway (see AccountGatewayStandIn).
package com.alipay.aliusergw.biz.shared.processer.sms;

import java.io.Serializable;

public class SmsGwRes implements Serializable {
    public String code;
    public String msg;
    public boolean success;
}
