/*
 * Drives the SMS step of registration: it sends a code to the mobile number, checks the code the
 * user types and moves to the next screen. Sending reads the "token" extra and calls smsService
 * off the UI thread, then afterSendSms reports timing and tells the caller's callback whether it
 * worked. The next-step button starts verifySms in the background with that same token, and
 * afterVerifySms handles the result on the UI thread. Status 3006 opens the set-password page; any
 * other status either opens a web page when actionType is "H5" or shows the server memo. mobile,
 * smsService and smsCodeInput come from SMSBizActivity.
 */
package com.ali.user.mobile.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ali.user.mobile.account.RpcErrorToaster;
import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.login.rds.RdsWrapper;
import com.ali.user.mobile.register.service.UserRegisterService;
import com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl;
import com.ali.user.mobile.resource.ids.ResourceIds;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.sms.ui.SMSBizActivity;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.ali.user.mobile.webview.AliUserRegisterWebview_;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.taobao.statistic.TBS;

import java.util.Properties;

@EActivity(resName = "smssend")
public class AliUserRegisterSMSActivity extends SMSBizActivity
{
    @ViewById(resName="smssend_title")
    protected AUTitleBar titleBar;
    /**
     * Set only in sendSmsInBackground and read by verifySms, so a code can only be checked after a
     * send on this instance has filled it.
     */
    private String token;
    protected UserRegisterService userRegisterService;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        /**判断是在登录页面初始化，还是注册页面初始化*/
        finishOnLogin = true;
        // Must be set before super.onCreate, which registers the page to close on login from it.
        super.onCreate(savedInstanceState);
    }
    /**
     * Enter and leave events use the same page name, so they bracket the time the page is in the
     * foreground.
     */
    @Override
    protected void onResume() {
        TBS.e.a("Page_inputPhoneMsg");
        super.onResume();
     
    }
    @Override
    protected void onPause() {
        TBS.e.b("Page_inputPhoneMsg");
        super.onPause();
       
    }

    /**
     * Only the TAOBAO app id gets a back listener that finishes the page; for other ids the title
     * bar is left as it is here.
     */
    @AfterViews
    protected void setupInputChecker() 
    {
        String appId = AppIdDef.currentAppId();
        if (appId.equals("TAOBAO")) {
            titleBar.setBackButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    AliUserRegisterSMSActivity.this.finish();
                }
            });
        }
    }
    
    @Override
    protected void sendSmsInBackground(String mobile, String type, SendResultCallback sendResultCallback)
    {
        try {
            // Opens the Event_PhoneMsgGetCost timing that afterSendSms closes under the same name
            // through TBS.d.c.
            TBS.d.b("Event_PhoneMsgGetCost", null);
            token = getIntent().getStringExtra("token");
            // The send always uses the "register" type; the type argument is not passed on.
            SmsGwRes smsGwRes = smsService.sendSms(token, mobile, "register");
            afterSendSms(smsGwRes, sendResultCallback);
        } catch (RpcException rpcException) {
            dismissProgress();
            // Passing null sends the failure path below: onFail runs and the timing event still
            // closes. The error toast follows after that.
            afterSendSms(null, sendResultCallback);
            RpcErrorToaster.getInstance().rpcExceptionHandler(rpcException);
        }
    }
    
    @Override
    protected void afterSendSms(SmsGwRes smsGwRes, SendResultCallback sendResultCallback)
    {
        dismissProgress();

        /*埋点*/
        Properties properties = new Properties();
        // A null app id is reported as the default name here and in the failure branch below.
        String appId = DataProviderHolder.getDataProvider().getAppId() == null ? "TAOBAO" : DataProviderHolder
                .getDataProvider().getAppId();
        properties.setProperty("appName", appId);
        TBS.d.c("Event_PhoneMsgGetCost", properties);
        
        // The send counts as a success only when the response exists and its success flag is true.
        // A null response shows no toast but still logs a failure with an empty errorCode.
        if (smsGwRes != null && smsGwRes.success == true) {
            sendResultCallback.onSuccess();
        } else {
            
            if (smsGwRes != null)
            {
                toast(smsGwRes.msg, 3000);
            }
            // 获取验证码失败
            Properties prop = new Properties();
            prop.setProperty("phone", (mobile == null) ? "" : mobile);
            prop.setProperty("errorCode", (smsGwRes == null) ? "" : smsGwRes.code);
            String appName = appId;
            prop.setProperty("appName", appName);
            TBS.d.a("Event_PhoneMsgGetFail", prop);
            
            sendResultCallback.onFail();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        int resId = v.getId();
        // Clicks on any other view are ignored here.
        if (resId == ResourceIds.ViewIds.nextStep)
        {
            showProgress("");
            TBS.e.e("Button_next");
            TBS.d.b("Event_PhoneMsgAuthSCost",null);
            // The progress shown above is dismissed by afterVerifySms or by the catch in
            // verifySms.
            verifySms(smsCodeInput.getText().toString());
        }
    }
    
    @Background
    protected void verifySms(String smsCode)
    {
        try {
            // A new service instance is made on every verification.
            userRegisterService = new UserRegisterServiceImpl();
            RegStatusRes smsGwRes = userRegisterService.verifySMSandMobileStatus(token, smsCode,RdsWrapper.getRdsData(this),RdsWrapper.getSafeData(this));
            afterVerifySms(smsGwRes);
        } catch (RpcException rpcException) {
            dismissProgress();
            RpcErrorToaster.getInstance().rpcExceptionHandler(rpcException);
        }
    }
    
    @UiThread
    protected void afterVerifySms(RegStatusRes smsGwRes)
    {
        dismissProgress();
        // A null result only dismisses the progress and leaves the user on this page.
        if (smsGwRes != null)
        {
            Properties properties = new Properties();
            String appId = DataProviderHolder.getDataProvider().getAppId() == null ? "TAOBAO" : DataProviderHolder
                    .getDataProvider().getAppId();
            properties.setProperty("appName", appId);
            TBS.d.c("Event_PhoneMsgAuthSCost", properties);
            // Only status 3006 moves on. For example, a 3001 would be logged with errorCode "3001"
            // and then handled as an H5 page or a toast.
            if (smsGwRes.resultStatus == 3006)
            {
                /*性能埋点*/
                AppMonitor.a_2.a("Page_RegSmsVerify", "regSmsVerify");
                
                // 验证成功
                Properties prop = new Properties();
                prop.setProperty("phone", (mobile == null) ? "" : mobile);
                TBS.d.a("Event_RegPhoneAuthSuccess", prop);
                // Passes the token from the verify response, not the field, so the next page gets
                // the token the server issued for that step.
                openSetPasswordPage(smsGwRes.token);
                
            }
            else
            {
                // 验证码错误
                Properties prop = new Properties();
                prop.setProperty("phone", (mobile == null) ? "" : mobile);
                prop.setProperty("errorCode", String.valueOf(smsGwRes.resultStatus));
                String appName = appId;
                prop.setProperty("appName", appName);
                TBS.d.a("Event_PhoneMsgAuthFail", prop);
                
                /*性能埋点*/
                AppMonitor.a_2.a("Page_RegSmsVerify", "regSmsVerify", String.valueOf(smsGwRes.resultStatus),
                        smsGwRes.memo == null ? "" : smsGwRes.memo);
                /** 判断是H5还是alert */
                String actionType = smsGwRes.actionType;
                // The comparison is written so that a null actionType still works and falls
                // through to the toast.
                if ("H5".equals(actionType))
                {   
                    TBS.d.a("Event_PhoneExist", prop);
                    openWebviewPage(smsGwRes.token, smsGwRes.h5Url);
                }
                else
                {
                    toast(smsGwRes.memo, 3000);
                }
            }

        }

    }
    
    private void openSetPasswordPage(String token)
    {
        Intent tPassword = new Intent(this, AliUserRegisterSetLoginPassword_.class);
        tPassword.putExtra("token", token);
        // Passing false means a back press on the password page just finishes it and shows no
        // confirmation dialog.
        tPassword.putExtra("opendialog", false);
        tPassword.putExtra("mobileno", mobile);
        startActivity(tPassword);
    }
    
    /**
     * Reuses the set-password intent variable name, but this opens the web page with the URL under
     * UrlKey. This page stays on the back stack.
     */
    private void openWebviewPage(String token, String url)
    {
        Intent tPassword = new Intent(this, AliUserRegisterWebview_.class);
        Bundle tBundle = new Bundle();
        tBundle.putString("UrlKey", url);
        tPassword.putExtras(tBundle);
        tPassword.putExtra("token", token);
        tPassword.putExtra("mobileno", mobile);
        startActivity(tPassword);
    }
    
}
