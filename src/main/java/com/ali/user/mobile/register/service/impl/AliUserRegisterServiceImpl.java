package com.ali.user.mobile.register.service.impl;

import android.net.Uri;
import android.os.Bundle;

import com.ali.user.mobile.register.service.UserRegisterService;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailResponseData;
import com.ali.user.mobile.rpc.register.model.RegisterReturnValue;
import com.ali.user.mobile.util.BundleUtils;
import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateRes;

/**
 * The register page's service: checks an e-mail activation link with the register gateway
 * (UserRegisterService) and answers SUCCESS or ALERT, with the link's login id. Runs off the main
 * thread; null when the gateway gives no answer.
 */
public class AliUserRegisterServiceImpl {
    private static AliUserRegisterServiceImpl instance;

    private final UserRegisterService registerService = new UserRegisterServiceImpl();

    public static synchronized AliUserRegisterServiceImpl getInstance() {
        if (instance == null) {
            instance = new AliUserRegisterServiceImpl();
        }
        return instance;
    }

    public MtopRegisterValidateEmailResponseData verifyEmailAndVerification(String url) {
        EmailActivateRes res = registerService.verifyEmailAndVerification(null, url);
        if (res == null) {
            return null;
        }
        MtopRegisterValidateEmailResponseData data = new MtopRegisterValidateEmailResponseData();
        data.actionType = res.resultStatus == 200 ? "SUCCESS" : "ALERT";
        data.code = res.resultStatus;
        data.message = res.memo;
        RegisterReturnValue value = new RegisterReturnValue();
        Bundle query = BundleUtils.serialBundle(Uri.parse(url).getQuery());
        if (query != null) {
            value.loginId = query.getString("loginId");
        }
        data.returnValue = value;
        return data;
    }
}
