/*
 * Ends the registration flow by sending an RSA-encrypted login password to the server. A click
 * runs doRsa, which fetches the public key off the UI thread. afterRsa then encrypts the password
 * field on the UI thread and hands the ciphertext to doRegister, which calls the register service
 * with the inherited token and RDS data. afterDoRegister reports the outcome, and on status 200 it
 * opens a nickname web page or the login page for TAOBAO and then closes this page. Back presses
 * from the key or the title bar go through handleBackPressed, which asks for confirmation when the
 * "opendialog" extra is true.
 */
package com.ali.user.mobile.register.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ali.user.mobile.account.RpcErrorToaster;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.login.biz.UTLoginFromEnum;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.rds.RdsWrapper;
import com.ali.user.mobile.login.ui.UserLoginActivity_;
import com.ali.user.mobile.password.PayPasswordImplementActivity;
import com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl;
import com.ali.user.mobile.resource.ids.ResourceIds;
import com.ali.user.mobile.rpc.RsaKeyProvider;
import com.ali.user.mobile.rpc.crypto.RsaEncryptor;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.webview.AliUserRegisterWebview_;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterRes;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.taobao.statistic.TBS;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@EActivity(resName = "set_pay_password")
public class AliUserRegisterSetLoginPassword extends PayPasswordImplementActivity
{

    @ViewById(resName = "accountForApps")
    protected WebView webView;
    /**
     * Filled from the "opendialog" extra in setupNullChecker; the SMS page passes false.
     */
    private boolean openDialog = false;
    
    @ViewById(resName = "titleBar")
    protected AUTitleBar titleBar;

    /**
     * Holds the most recent ciphertext, set in afterRsa just before doRegister receives it.
     */
    private String encryptedPassword;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        

    }
    
    @Override
    protected void onResume() {
        TBS.e.a("Page_setPwd");
        super.onResume();
    }
    @Override
    protected void onPause() {
        TBS.e.b("Page_setPwd");  
        super.onPause();
    }
    @Override
    public void onClick(View v)
    {
        // The view id is not checked, so any click delivered here starts the key, encryption and
        // register chain.
        TBS.e.e("Button_next");
        TBS.d.b("Event_RegCost",null);
        doRsa();
        
    }

    
    @AfterViews
    protected void setupNullChecker()
    {
        openDialog = getIntent().getBooleanExtra("opendialog", false);
        /** 判断当前应用ID */
        String appId = AppIdDef.currentAppId();
        // Only TAOBAO routes the title bar back button through the same handling as the hardware
        // back key.
        if (appId.equals("TAOBAO"))
        {
            titleBar.setBackButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    handleBackPressed();
                }
            });
        }
        
        /*初始化RDS采集的信息*/
        initPageObservers();
        
        webView.loadUrl("http://www.mall.example/go/rgn/member/logo-android.php");
        // A colour of 0 is fully transparent, so whatever lies behind the web view shows through.
        webView.setBackgroundColor(0);
    }
    
    private void initPageObservers()
    {
        /*初始化RDS采集的信息*/
        String token = "";
        String pageName = "register";
        String operateType = "first";
        // The RDS page session is started before any views are registered for observation.
        RdsWrapper.initPage(this, token, pageName, operateType);
        
        /*初始化RDS采集的信息*/
        List<EditText> views = new ArrayList<EditText>();

        List<View> buttons = new ArrayList<View>();
        buttons.add(confirmButton);
        
        List<EditText> views1 = new ArrayList<EditText>();
        
        List<View> buttons1 = new ArrayList<View>();
        buttons1.add(layoutContainer);
        // Both EditText lists are empty, so only confirmButton and layoutContainer are observed.
        RdsWrapper.initObserveViews(views, views1, buttons, buttons1);
    }
    
    private void openLoginPage(String email)
    {
        Intent tIntent = new Intent(this, UserLoginActivity_.class);
        LoginParam info = new LoginParam();
        // With a null account the login page opens without a prefilled LoginParam and without the
        // from_register marker.
        if (email != null)
        {
            info.loginAccount = email;
            tIntent.putExtra("key_loginParam", info);
            tIntent.putExtra("from_register", true);
        }
        // Together these flags bring an existing login activity already in the task to the top,
        // clearing the activities above it, instead of stacking a new one.
        tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(tIntent);
    }
    
    
    private void openWebviewWithNick(String token, String url, boolean nick)
    {
        Intent tNick = new Intent(this, AliUserRegisterWebview_.class);
        Bundle tBundle = new Bundle();
        // Marks the web page with hasNext=true before opening it.
        tBundle.putString("UrlKey", appendQuery(url, "hasNext", "true"));
        tNick.putExtras(tBundle);
        tNick.putExtra("token", token);
        tNick.putExtra("nick", nick);
        tNick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tNick.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(tNick);
    }
    
    /**
     * 将对应的参数拼接在地址后面
     */
    public String appendQuery(String url, String key, String value)
    {
        // For example, "x" becomes "x?hasNext=true", "x?a=1" becomes "x?a=1&hasNext=true", and
        // "x?" or "x&" only has the pair appended.
        StringBuilder sb = new StringBuilder(url);
        char c = getLastChar(url);

        if (('?' == c) || ('&' == c))
        {

        }
        else if (url.contains("?"))
        {
            sb.append("&");
        }
        else
        {
            sb.append("?");
        }
        
        try {
            // Both parts are encoded as UTF-8. Java platforms must support that charset, so the
            // empty catch below is not reached in practice.
            sb.append(URLEncoder.encode(key, "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(value,"UTF-8"));  
        } catch (UnsupportedEncodingException exception) {

        }
        return sb.toString();
    }
    
    /**
     * 获取url的最后一个字符
     */
    private char getLastChar(String url)
    {   
        // The url must be non-empty; an empty string makes charAt throw.
        return url.charAt(url.length()-1);
    }
    
    @Background
    protected void doRsa()
    {
        try
        {
            // Each failure path below dismisses this progress. On success it stays up until
            // afterDoRegister.
            showProgress("");
            // A null or empty key dismisses the progress and shows the system error.
            String pubkey = RsaKeyProvider.getRsaPubkey();
            if (TextUtils.isEmpty(pubkey))
            {
                dismissProgress();
                toast(getResources().getString(ResourceIds.StringResources.system_error), 3000);
                return;
            }
            // Passes the key to afterRsa, which does the encryption on the UI thread because it
            // reads the password field.
            afterRsa(pubkey);
        }
        catch (RpcException rpcException)
        {
            dismissProgress();
            toast(getResources().getString(ResourceIds.StringResources.system_error), 3000);
            RpcErrorToaster.getInstance().rpcExceptionHandler(rpcException);
        }
    }

    @Background
    protected void doRegister(String encryptedPwd)
    {
        try
        {
            
            userRegisterService = new UserRegisterServiceImpl();
            // A null ciphertext skips the RPC and shows the system error instead.
            if (encryptedPwd != null)
            {
                RegisterRes tRegister = userRegisterService.register(token, encryptedPwd,RdsWrapper.getRdsData(this),RdsWrapper.getSafeData(this));
                afterDoRegister(tRegister);
            }
            else
            {
               dismissProgress();
               toast(getResources().getString(ResourceIds.StringResources.system_error), 3000);
            }
        }
        catch (RpcException rpcException)
        {
            dismissProgress();
            RpcErrorToaster.getInstance().rpcExceptionHandler(rpcException);
        }
    }
    
    @UiThread
    protected void afterRsa(String rsaPublicKey)
    {
        if (!TextUtils.isEmpty(rsaPublicKey))
        {
            // The password text is encrypted with the fetched key; the plaintext is not stored in
            // a field.
            encryptedPassword = RsaEncryptor.encrypt(passwordEditText.getText().toString(), rsaPublicKey);
            doRegister(encryptedPassword);
        }
    }
    
    /**
     * 获取注册来源，邮箱注册跟手机注册
     */
    private String getRegisterSource() {
        // An empty or null mobileNo marks the registration as email; otherwise it is marked as
        // mobile.
        return TextUtils.isEmpty(mobileNo) ? UTLoginFromEnum.emailReg.name() : UTLoginFromEnum.mobileReg.name();
    }
    
    @UiThread
    protected void afterDoRegister(RegisterRes tRegister)
    {
        dismissProgress();
        
        // A null result only dismisses the progress.
        if (tRegister != null)
        {
            Properties properties = new Properties();
            properties.setProperty("phone", (mobileNo == null) ? ""
                    : mobileNo);
            properties.setProperty("email", (tRegister.mobileNo == null) ? ""
                    : tRegister.mobileNo);
            properties.setProperty("from", getRegisterSource());
            TBS.d.c("Event_RegCost", properties);
            
            // Status 200 is the only success path; any other status logs the code and memo and
            // leaves the user on this page.
            if(tRegister.resultStatus  == 200)
            {
                AppMonitor.a_2.a("Page_RegPassword", "regPassword");
                // 注册成功
                Properties prop = new Properties();
                prop.setProperty("phone", (tRegister.mobileNo == null) ? "" : tRegister.mobileNo);
                prop.setProperty("email", (tRegister.mobileNo == null) ? "" : tRegister.mobileNo);
                prop.setProperty("from", getRegisterSource());
                TBS.d.a("Event_RegSuccess", prop);
                /** 判断当前应用ID */
                String appId = AppIdDef.currentAppId();
                if (appId.equals("TAOBAO"))
                {
                    /**
                     * 获取昵称h5Url
                     */
                    if (tRegister.h5Url != null && tRegister.h5Url.length() > 0)
                    {
                        openWebviewWithNick("", tRegister.h5Url, true);
                    }
                    else
                    {
                        openLoginPage(tRegister.mobileNo);
                    }
                 
                }
                // The page finishes on success for every app id, even those that open no next page
                // here.
                finish();
            }
            else
            {
                // 注册失败
                Properties prop = new Properties();
                prop.setProperty("errorCode", String.valueOf(tRegister.resultStatus));
                prop.setProperty("phone", (mobileNo == null) ? ""
                        : mobileNo);
                prop.setProperty("email", (tRegister.mobileNo == null) ? ""
                        : tRegister.mobileNo);
                prop.setProperty("from", getRegisterSource());
                TBS.d.a("Event_RegFailed", prop);
                /*性能埋点*/
                AppMonitor.a_2.a("Page_RegPassword", "regPassword", String.valueOf(tRegister.resultStatus), tRegister.memo == null ? "" : tRegister.memo);
                toast(tRegister.memo, 3000);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The superclass still receives every key, but its result is ignored: back always returns
        // true after handleBackPressed, and every other key returns false.
        super.onKeyDown(keyCode, event);
        boolean returnValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            handleBackPressed();
            returnValue = true;
        }
        return returnValue;
    }

    private void handleBackPressed()
    {
        // With the flag set, "yes" returns to the register page and closes this one. "No" passes
        // no listener, so nothing else runs from here.
        if (openDialog)
        {
            alert("", getResources().getString(ResourceIds.StringResources.webview_back_msg),
                    getResources().getString(ResourceIds.StringResources.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            openRegisterPage();
                            finish();
                        }
                    }, getResources().getString(ResourceIds.StringResources.no), null);
        }
        else
        {
            finish();
        }
    }
    
    private void openRegisterPage()
    {
        Intent tIntent = new Intent(this, AliUserRegisterActivity_.class);
        // CLEAR_TOP with SINGLE_TOP reuses a register activity already in the task and drops the
        // screens above it.
        tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(tIntent);
    }
}
