/*
 * Implements the SMS contract by filling a new gateway request object on each call and forwarding
 * it to the proxy inherited from RpcServiceBase, returning the gateway response as is. The only
 * state shared between the two calls is that inherited proxy.
 */
package com.ali.user.mobile.sms.service.impl;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.device.ClientIdentity;
import com.ali.user.mobile.base.rpc.RpcServiceBase;
import com.ali.user.mobile.sms.service.ClientSMSService;
import com.alipay.aliusergw.biz.shared.processer.sms.SendSmsGwReq;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.alipay.aliusergw.biz.shared.processer.sms.VerifySmsGwReq;
import com.alipay.aliusergw.biz.shared.rpc.SmsService;

public class SmsServiceImpl extends RpcServiceBase<SmsService> implements ClientSMSService {

    @Override
    public SmsGwRes sendSms(String token, String mobile, String type) {
        SendSmsGwReq req = new SendSmsGwReq();
        // The app key is read from the globally held data provider on every call rather than kept
        // in a field.
        req.appKey = DataProviderHolder.getDataProvider().getAppkey();
        req.mobile = mobile;
        req.type = type;
        req.token = token;
        return proxy.sendSms(req);
    }

    @Override
    public SmsGwRes verifySms(String mobile, String ackCode) {
        VerifySmsGwReq req = new VerifySmsGwReq();
        req.appKey = DataProviderHolder.getDataProvider().getAppkey();
        req.ackCode = ackCode;
        // The verify request also carries the device identifier, which the send request does not.
        req.apdid = ClientIdentity.getInstance().getApdid();
        req.mobile = mobile;
        req.appKey = AppIdDef.currentAppId();
        return proxy.verifySms(req);
    }

}
