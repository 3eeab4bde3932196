/*
 * Builds SMS gateway requests and sends them through mRpcInterface, the SmsService RPC proxy
 * inherited from BaseBizService. sendSms asks the gateway to send a code to a mobile number for a
 * given type and token, and verifySms submits the code the user typed together with the device's
 * apdid; both return the gateway's SmsGwRes unchanged.
 */
package com.ali.user.mobile.sms.service.impl;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.base.service.BaseBizService;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.sms.service.ClientSMSService;
import com.alipay.aliusergw.biz.shared.processer.sms.SendSmsGwReq;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.alipay.aliusergw.biz.shared.processer.sms.VerifySmsGwReq;
import com.alipay.aliusergw.biz.shared.rpc.SmsService;

public class ClientSMSServiceImpl extends BaseBizService<SmsService> implements ClientSMSService {

    public ClientSMSServiceImpl(){
        super();
    }

    @Override
    public SmsGwRes sendSms(String token, String mobile, String type) {
        // The app key comes from the data provider, and the token ties this send to an earlier
        // server-side step chosen by the caller.
        SendSmsGwReq req = new SendSmsGwReq();
        req.appKey = DataProviderFactory.getDataProvider().getAppkey();
        req.mobile = mobile;
        req.type = type;
        req.token = token;
        return mRpcInterface.sendSms(req);
    }

    @Override
    public SmsGwRes verifySms(String mobile, String ackCode) {
        VerifySmsGwReq req = new VerifySmsGwReq();
        // This appKey is overwritten below by AppIdDef.currentAppId(), so the request carries that
        // later value.
        req.appKey = DataProviderFactory.getDataProvider().getAppkey();
        req.ackCode = ackCode;
        req.apdid = AppInfo.getInstance().getApdid();
        req.mobile = mobile;
        req.appKey = AppIdDef.currentAppId();
        return mRpcInterface.verifySms(req);
    }
}
