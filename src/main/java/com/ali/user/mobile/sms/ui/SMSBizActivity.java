/*
 * Activity where the user receives and enters an SMS code for a mobile number passed in the
 * intent. Once views are bound, it shows the number, wires up the code box and the next button,
 * and triggers a first send. Sending and verifying run off the main thread. They report back
 * through after* methods, which log timing and failure events. The SMSBizActivity_ subclass
 * overrides those methods to switch threads.
 */
package com.ali.user.mobile.sms.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.account.RpcErrorToaster;
import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.resources.generated.ResourceIds;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.sms.service.ClientSMSService;
import com.ali.user.mobile.sms.service.impl.SmsServiceImpl;
import com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView;
import com.ali.user.mobile.ui.widget.OnSendCallback;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.taobao.statistic.TBS;

import java.util.Properties;

/**
 * The page of inputting SMS Code.
 */

@EActivity(resName = "smssend")
public class SMSBizActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Not injected: initViews takes it from the check-code widget's inner input box, so it is null
     * until then.
     */
    protected EditText smsCodeInput;

    @ViewById(resName = "checkCodeSend")
    protected AUCheckCodeHorizontalView checkCodeView;

    @ViewById(resName = "nextStep")
    protected Button nextButton;

    @ViewById(resName = "smsForMobile")
    protected TextView mobileHintView;

    protected EditTextHasNullChecker nullChecker;

    /**
     * Created in onCreate, which must run before initViews because initViews starts a send that
     * uses it.
     */
    protected ClientSMSService smsService;

    /**
     * Mobile number from the intent extra mobileForSms; it may be null, and failure logging then
     * records an empty phone value.
     */
    protected String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsService = new SmsServiceImpl();
    }

    @AfterViews
    protected void initViews() {
        mobile = getIntent().getStringExtra("mobileForSms");
        mobileHintView.setText(getResources().getString(ResourceIds.StringResources.smsForMobileTip, mobile));
        smsCodeInput = checkCodeView.getInputBox().getEtContent();
        // Listeners are registered before checkCodeView.sendSms is called, so the send callback is
        // already in place for that first send.
        setupInputChecker();
        setupListeners();
        checkCodeView.sendSms();
        showInputMethodPanel(smsCodeInput);
    }

    private void setupInputChecker() {
        nullChecker = new EditTextHasNullChecker();
        nullChecker.addNeedEnabledButton(nextButton);
        nullChecker.addNeedCheckView(smsCodeInput);
        // The checker is handed the next button and listens to every text change of the code box.
        smsCodeInput.addTextChangedListener(nullChecker);
    }

    private void setupListeners() {
        nextButton.setOnClickListener(this);
        checkCodeView.setOnSendCallback(new OnSendCallback() {
            @Override
            public void onSend(SendResultCallback resultCallback) {
                showProgress("");
                // The progress shown here is dismissed in afterSendSms on both success and
                // failure.
                sendSmsInBackground(mobile, "", resultCallback);
            }
        });
    }

    @Background
    protected void sendSmsInBackground(String mobile, String type, SendResultCallback resultCallback) {
        try {
            // The same event name is used again in afterSendSms, with an appName property, once
            // the call finishes.
            TBS.d.b("Event_PhoneMsgGetCost", null);
            SmsGwRes smsGwRes = smsService.sendSms("", mobile, type);
            afterSendSms(smsGwRes, resultCallback);
        } catch (RpcException e) {
            dismissProgress();
            afterSendSms(null, resultCallback);
            RpcErrorToaster.getInstance().rpcExceptionHandler(e);
        }
    }

    @UiThread
    protected void afterSendSms(SmsGwRes smsGwRes, SendResultCallback resultCallback) {
        dismissProgress();
        Properties properties = new Properties();
        // Falls back to TAOBAO when the data provider reports no app id.
        String appId = DataProviderHolder.getDataProvider().getAppId() == null ? "TAOBAO" : DataProviderHolder.getDataProvider().getAppId();
        properties.setProperty("appName", appId);
        TBS.d.c("Event_PhoneMsgGetCost", properties);
        // A null response means the RPC threw; success false means the gateway returned a failure.
        // Example: after an RpcException, errorCode is set to an empty value, phone is taken from
        // the field, and onFail is called.
        if (smsGwRes == null || !smsGwRes.success) {
            Properties props = new Properties();
            props.setProperty("phone", mobile == null ? "" : mobile);
            props.setProperty("errorCode", smsGwRes == null ? "" : smsGwRes.code);
            props.setProperty("appName", appId);
            TBS.d.a("Event_PhoneMsgGetFail", props);
            resultCallback.onFail();
        } else {
            resultCallback.onSuccess();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the next button is handled; the entered code is read here on the UI thread before
        // the background verify starts.
        if (id == ResourceIds.ViewIds.nextStep) {
            showProgress("");
            TBS.e.e("Button_next");
            TBS.d.b("Event_PhoneMsgAuthSCost", null);
            verifySms(mobile, smsCodeInput.getText().toString());
            // 提交短信验证码
        }
    }

    @Background
    protected void verifySms(String mobile, String ackCode) {

        try {
            SmsGwRes smsGwRes = smsService.verifySms(mobile, ackCode);
            afterVerifySms(smsGwRes);
        } catch (RpcException e) {
            // Errors still pass through afterVerifySms so the progress shown in onClick is
            // dismissed.
            afterVerifySms(null);
            RpcErrorToaster.getInstance().rpcExceptionHandler(e);
        }
    }

    @UiThread
    protected void afterVerifySms(SmsGwRes smsGwRes) {
        dismissProgress();
        Properties properties = new Properties();
        String appId = DataProviderHolder.getDataProvider().getAppId() == null ? "TAOBAO" : DataProviderHolder.getDataProvider().getAppId();
        properties.setProperty("appName", appId);
        TBS.d.c("Event_PhoneMsgAuthSCost", properties);
        // Failure logging mirrors afterSendSms but uses the AuthFail event and notifies no
        // callback.
        if (smsGwRes == null || !smsGwRes.success) {
            Properties props = new Properties();
            props.setProperty("phone", mobile == null ? "" : mobile);
            props.setProperty("errorCode", smsGwRes == null ? "" : smsGwRes.code);
            props.setProperty("appName", appId);
            TBS.d.a("Event_PhoneMsgAuthFail", props);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        checkCodeView.stopTimer();
    }

}
