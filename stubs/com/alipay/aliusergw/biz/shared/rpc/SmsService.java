// Stand-in for the account gateway's remote interface (called through the login code's RPC proxy;
// AccountGatewayStandIn answers it on this device).
package com.alipay.aliusergw.biz.shared.rpc;

import com.alipay.aliusergw.biz.shared.processer.sms.SendSmsGwReq;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.alipay.aliusergw.biz.shared.processer.sms.VerifySmsGwReq;

public interface SmsService {
    SmsGwRes sendSms(SendSmsGwReq req);

    SmsGwRes verifySms(VerifySmsGwReq req);
}
