/*
 * Runs one login attempt and its follow-up steps by passing control through local broadcasts.
 * login hands the parameters to doLogin, which calls one of two gateways on a background thread
 * and then broadcasts the response with step loginPre. The flow resumes only when a NOTIFYLOGIN
 * broadcast reaches BizNotifyReceiver: preFinish runs filter to choose between loginPost and
 * loginFail, and postFinish shares the SSO token, saves login history, finishes the activity and
 * broadcasts SUCCESS. Attempts share the same loginParam and checkCodeUrl, so session and
 * check-code data carry over to the next try. A non-null notifyReceiver marks the object as
 * attached; release clears it, and after that every pending task and broadcast step does nothing.
 */
package com.ali.user.mobile.login.biz;

import android.accounts.AuthenticatorException;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.account.DrawableLoader;
import com.ali.user.mobile.account.RpcErrorToaster;
import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.db.LoginHistoryDao;
import com.ali.user.mobile.log.LoggerUtil;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.filter.LoginFilter;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.rds.RdsWrapper;
import com.ali.user.mobile.login.service.UserLoginService;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.login.sso.SsoRequestParam;
import com.ali.user.mobile.register.param.RegistParam;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity_;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.security.ClientIdentity;
import com.ali.user.mobile.url.service.UrlFetchService;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.webview.WebViewActivity_;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.taobao.android.sso.SsoManager;
import com.taobao.android.ssologinwrapper.SsoLoginWrapper;
import com.taobao.statistic.TBS;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 登录业务中心类
 *
 * @PACKAGE com.ali.user.mobile.login.biz
 */
public class LoginBusiness implements ILoginBusiness,LoginFilter {

    /**
     * The constructor always overwrites this default. It picks the gateway, the source of the
     * forget-password environment data, the SSO account type and the history tag.
     */
    LoginType loginType = LoginType.TAOBAO_ACCOUNT;
    BaseFragment attachedFragment;
    BaseFragmentActivity activity;
    UrlFetchService urlFetchService;
    BizNotifyReceiver notifyReceiver;
    protected UserLoginService loginService;
    /**
     * Set by filter for codes 5007 and 5008. reloadCheckCode always loads from the current value,
     * and code 5016 reloads only when a URL is already stored.
     */
    String checkCodeUrl;
    /**
     * Reused across attempts unless doLogin gets a non-null replacement. This lets a retry keep
     * the scene, token, checkCodeId and externParams from the previous response.
     */
    LoginParam loginParam = new LoginParam();
    LoginResultFilter resultFilter;
    protected LoginHistoryDao historyStore;
    protected SsoLoginWrapper ssoWrapper;
    /**
     * Serialises the receiver's replacement of its postFinish task.
     */
    Object notifyLock = new Object();

    /**
     * Elapsed time is reported from filter only when a caller has set this to a positive value;
     * zero skips the report.
     */
    public long mClickStartTime;//统计耗时使用

    /**
     * Sent as the from_register extra of the SUCCESS broadcast.
     */
    public boolean isFromRegist;

    /**
     * When true, getTBSFrom reports a registration source, and registAccount decides whether it is
     * email or mobile.
     */
    public boolean utFromRegist;


    public String registAccount;

    /**
     * 构造函数
     *
     * @param activity 碎片所属的Activity
     */
    public LoginBusiness(BaseFragmentActivity activity, LoginType type, LoginResultFilter resultFilter, BaseFragment loginFrag) {
        // activity must be non-null here, because registerReceiver2 reads its application context
        // before the constructor returns.
        this.activity = activity;
        this.loginType = type;
        this.resultFilter = resultFilter;
        this.attachedFragment = loginFrag;
        urlFetchService = new UrlFetchServiceImpl();
        loginService = new UserLoginServiceImpl();
        historyStore = new LoginHistoryDao();
        ssoWrapper = new SsoLoginWrapper(DataProviderHolder.getApplicationContext(), new SsoRequestParam());
        registerReceiver2();
    }


    /**
     * 注册广播接收器
     */
    private synchronized void registerReceiver2() {
        // The receiver holds only a weak reference, so keeping it registered does not keep this
        // object alive.
        notifyReceiver = new BizNotifyReceiver(this);
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(notifyReceiver,
                new IntentFilter("com.ali.user.login.biz.NOTIFYLOGIN"));
        LoggerUtil.i("LoginBusiness", "register receiver");
    }

    /**
     * 解绑广播接收器
     */
    private synchronized void unregisterReceiver2() {
        // The null check lets release run more than once without unregistering twice.
        if (notifyReceiver != null) {
            LoggerUtil.i("LoginBusiness", "unregister receiver");
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(notifyReceiver);
            // Clearing the field is the detach signal: doLogin stops early, cancelTaskIfDetached
            // cancels running tasks, and the receiver ignores further steps.
            notifyReceiver = null;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // The receiver is unregistered before the UI references are cleared, so no broadcast step
        // can run against a null activity halfway through release.
        unregisterReceiver2();
        attachedFragment = null;
        activity = null;
        // The postFinish task creates a new DAO if this is null, so history can still be saved
        // after release.
        historyStore = null;
    }

    /**
     * 刷新验证码图片
     */
    @Override
    public void reloadCheckCode() {
        // Loads the check-code image off the main thread and hands it to resultFilter on the main
        // thread.
        new AsyncTask<Void, Void, Drawable>() {
            @Override
            protected Drawable doInBackground(Void... params) {
                // When detached, the task cancels itself. AsyncTask then skips onPostExecute, so
                // nothing is delivered.
                if (cancelTaskIfDetached(this)) {
                    return null;
                }
                return DrawableLoader.getDrawableFromUrl(checkCodeUrl);
            }

            @Override
            protected void onPostExecute(Drawable ckDrawable) {
                // Whatever the loader returned, including null, is passed on unchanged.
                deliverCheckCode(ckDrawable);
            }

            protected void deliverCheckCode(Drawable drawable) {
                if (resultFilter != null) {
                    resultFilter.onCheckCodeRefresh(drawable);
                }
            }
        }.execute();
    }

    public String getTBSFrom(){
        String from = UTLoginFromEnum.login.name();
        if(utFromRegist){
            if(!TextUtils.isEmpty(registAccount) && (TextUtils.indexOf(registAccount, "@") > 0)){
                from = UTLoginFromEnum.emailReg.name();
            }else{
                from = UTLoginFromEnum.mobileReg.name();
            }
        }
        return from;
    }

    /**
     * A false return means success and leads the receiver to broadcast loginPost; true leads to
     * loginFail. Only code "200" returns false. Alipay code "3" and code 5013 return true without
     * calling onError.
     */
    @Override
    public boolean filter(UnifyLoginRes unifyLoginRes) {
        boolean ret = true;
        String code = unifyLoginRes.code;
        String from = getTBSFrom();
        // The elapsed time is measured from the caller-set click time to the moment the response
        // is filtered.
        if(mClickStartTime > 0) {
            TBS.d.a("Page_Login", 65178, "onClick", System.currentTimeMillis()-mClickStartTime, "", new String[]{""});
        }
        Properties properties = new Properties();
        properties.setProperty("appName",DataProviderHolder.getDataProvider().getAppId());
        properties.setProperty("from",from);
        TBS.d.c("Event_LoginCost", properties);
        // Alipay logins with code "3" get no toast, no alert and no resultFilter callback; the
        // caller only sees the loginFail step.
        if (LoginType.ALIPAY_ACCOUNT == loginType && "3".equals(code)) {
            ret = true;
        } else if ("200".equals(code)) {
            Properties properties1 = new Properties();
            properties1.setProperty("username",unifyLoginRes.tbLoginId==null?"":unifyLoginRes.tbLoginId);
            properties1.setProperty("from",from);
            properties1.setProperty("appName",DataProviderHolder.getDataProvider().getAppId());
            TBS.d.a("Event_LoginSuccess", properties1);
            AppMonitor.a_2.a("Page_Login", "login");
            if (resultFilter != null) {
                resultFilter.onSuccess(unifyLoginRes);
            }
            ret = false;
        } else {
            LoggerUtil.d("LoginBusiness", "actionType=" + unifyLoginRes.actionType + ",code=" + code + ", msg=" + unifyLoginRes.msg);
            // Failure events are recorded only when the app id is TAOBAO; the UI handling below
            // runs for every app.
            if ("TAOBAO".equals(DataProviderHolder.getDataProvider().getAppId())) {
                Properties properties1 = new Properties();
                properties1.setProperty("username",unifyLoginRes.tbLoginId==null?"":unifyLoginRes.tbLoginId);
                properties1.setProperty("errorCode",unifyLoginRes.code);
                properties1.setProperty("target",unifyLoginRes.h5Url==null?"":unifyLoginRes.h5Url);
                properties1.setProperty("from",from);
                properties1.setProperty("appName",DataProviderHolder.getDataProvider().getAppId());
                TBS.d.a("Event_LoginFail", properties1);
                AppMonitor.a_2.a("Page_Login", "login", unifyLoginRes.code,unifyLoginRes.msg==null?"":unifyLoginRes.msg);
            }
            if ("H5".equalsIgnoreCase(unifyLoginRes.actionType)) {
                // release clears attachedFragment and activity together, so this check also
                // protects the activity used in the Intent. The page's result goes to the fragment
                // under request code 0x101.
                if (attachedFragment != null) {
                    String h5Url = unifyLoginRes.h5Url;
                    Intent intent = new Intent(activity, WebViewActivity_.class);
                    intent.putExtra("UrlKey", h5Url);
                    attachedFragment.startActivityForResult(intent, 0x101);
                }
            } else if ("TOAST".equalsIgnoreCase(unifyLoginRes.actionType)) {
                showToast(unifyLoginRes.msg, Toast.LENGTH_SHORT);
            } else if ("ALERT".equalsIgnoreCase(unifyLoginRes.actionType)) {
                showAlert("", unifyLoginRes.msg, "确定", null, null, null);
            } else if ("OTHER".equalsIgnoreCase(unifyLoginRes.actionType)) {
                // 5007 and 5008 store the new check-code id and URL, then reload the image, and
                // 5008 also toasts. 5016 reloads any stored URL and toasts. 5018 and 5019 show an
                // alert. 5013 returns at once and skips onError. Any other code only reaches
                // onError.
                if ("5007".equals(code)) {
                    loginParam.checkCodeId = unifyLoginRes.checkCodeId;
                    checkCodeUrl = unifyLoginRes.checkCodeUrl;
                    reloadCheckCode();
                } else if ("5016".equals(code)) {
                    if (!TextUtils.isEmpty(checkCodeUrl)) {
                        reloadCheckCode();
                    }
                    showToast(unifyLoginRes.msg, Toast.LENGTH_SHORT);
                } else if ("5008".equals(code)) {
                    loginParam.checkCodeId = unifyLoginRes.checkCodeId;
                    checkCodeUrl = unifyLoginRes.checkCodeUrl;
                    reloadCheckCode();
                    showToast(unifyLoginRes.msg, Toast.LENGTH_SHORT);
                } else if ("5018".equals(code) || "5019".equals(code)) {
                    showAlert("", unifyLoginRes.msg, "确定", null, null, null);
                } else if ("5013".equals(code)) {
                    return true;
                }
            } else {
                // 其他操作.HTTP请求出错TOAST
                if (unifyLoginRes.msg != null && !"".equals(unifyLoginRes.msg.trim())) {
                    showToast(unifyLoginRes.msg, Toast.LENGTH_SHORT);
                }
            }

            // Reached for every failure except Alipay code "3" and code 5013.
            if (resultFilter != null) {
                resultFilter.onError(unifyLoginRes);
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public void login(LoginParam loginParam) {
        // login always uses the regular gateway choice. The cross-gateway path needs doLogin to be
        // called with true.
        boolean isCrossGw = false;
        doLogin(loginParam, isCrossGw);
    }

    /**
     * 实际调用登录接口
     *
     * @param loginParam 登录参数
     * @param isCrossGw  是否跨网关登录
     */
    private void doLogin(final LoginParam loginParam, final boolean isCrossGw) {
        // A null argument keeps the previous parameters, and with them the session fields stored
        // from the last response.
        if (loginParam != null) {
            this.loginParam = loginParam;
        }
        // Written on every attempt, so reused parameters always carry the current login type.
        this.loginParam.loginType = loginType.getType();

        // After release no request is started.
        if (notifyReceiver == null) {
            return;
        }
        new AsyncTask<Void, Void, UnifyLoginRes>() {
            @Override
            protected UnifyLoginRes doInBackground(Void... params) {
                if (cancelTaskIfDetached(this)) {
                    return null;
                }
                UnifyLoginRes unifyLoginRes = null;
                try {
                    try {
                        // Failures while collecting environment data are logged and swallowed, so
                        // the login still goes out without that data. taobaoEnvJson is filled only
                        // for the TAOBAO app.
                        LoginBusiness.this.loginParam.alipayEnvJson = RdsWrapper.getRdsData(DataProviderHolder.getApplicationContext());
                        if ("TAOBAO".equals(DataProviderHolder.getDataProvider().getAppId())) {
                            LoginBusiness.this.loginParam.taobaoEnvJson = RdsWrapper.getSafeData(DataProviderHolder.getApplicationContext());
                        }
                        // rds传递出错，不能影响正常登录，故加try-catch处理
                    } catch (Exception e) {
                        LoggerUtil.e("LoginBusiness", "" + e.getMessage());
                    }
                    // The map is created lazily. apiReferer is overwritten on each attempt with
                    // the current getApiRefer value.
                    if (LoginBusiness.this.loginParam.externParams == null) {
                        LoginBusiness.this.loginParam.externParams = new HashMap<String, String>();
                    }
                    LoginBusiness.this.loginParam.externParams.put("apiReferer", getApiRefer());
                    unifyLoginRes = isCrossGw ? unifyLoginByCrossType(LoginBusiness.this.loginParam) : unifyLoginByType(LoginBusiness.this.loginParam);
                } catch (RpcException e) {
                    Properties properties1 = new Properties();
                    properties1.setProperty("username",LoginBusiness.this.loginParam.loginAccount);
                    properties1.setProperty("errorCode",String.valueOf(e.getCode()));
                    properties1.setProperty("target","RPCException");
                    properties1.setProperty("appName",DataProviderHolder.getDataProvider().getAppId());
                    properties1.setProperty("from",getTBSFrom());
                    TBS.d.a("Event_LoginFail", properties1);
                    RpcErrorToaster.getInstance().rpcExceptionHandler(e);
                }
                return unifyLoginRes;
            }

            @Override
            protected void onPostExecute(UnifyLoginRes unifyLoginRes) {
                // 拦截点之前业务中心
                try {
                    // If release happened while the request was running, nothing is broadcast.
                    if (notifyReceiver != null) {
                        if (unifyLoginRes == null) {
                            sendNotifyBroadcast(new Intent("com.ali.user.sdk.login.FAIL"));
                            dismissProgress();
                            return;
                        }

                        // 会话保持
                        LoginBusiness.this.loginParam.scene = unifyLoginRes.scene;
                        LoginBusiness.this.loginParam.token = unifyLoginRes.token;
                        // Server extMap values are merged in, and they replace caller values that
                        // use the same key.
                        if (unifyLoginRes.extMap != null) {
                            if (LoginBusiness.this.loginParam.externParams == null) {
                                LoginBusiness.this.loginParam.externParams = unifyLoginRes.extMap;
                            } else {
                                for (Map.Entry<String, String> entry : unifyLoginRes.extMap.entrySet()) {
                                    LoginBusiness.this.loginParam.externParams.put(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                        LoggerUtil.v("AliUserLoginFragment", unifyLoginRes.msg);

                        // 广播登录前的时间点提供拦截逻辑控制
                        Intent preNotifyIntent = new Intent("com.ali.user.login.biz.NOTIFYBIZ");
                        preNotifyIntent.putExtra("loginRes", unifyLoginRes);
                        preNotifyIntent.putExtra("currentStep", "loginPre");
                        sendNotifyBroadcast(preNotifyIntent);
                    }
                } catch (RpcException e) {
                    Properties properties1 = new Properties();
                    properties1.setProperty("username",LoginBusiness.this.loginParam.loginAccount);
                    properties1.setProperty("errorCode",String.valueOf(e.getCode()));
                    properties1.setProperty("appName",DataProviderHolder.getDataProvider().getAppId());
                    properties1.setProperty("from",getTBSFrom());
                    TBS.d.a("Event_LoginFail", properties1);
                    dismissProgress();

                    sendNotifyBroadcast(new Intent("com.ali.user.sdk.login.FAIL"));

                    RpcErrorToaster.getInstance().rpcExceptionHandler(e);
                }
            }
        }.execute();
    }

    /**
     * Returns true when detached, after cancelling the given task; any Throwable from the cancel
     * is ignored. Callers return null right away, and because the task is cancelled, AsyncTask
     * runs onCancelled rather than onPostExecute.
     */
    private boolean cancelTaskIfDetached(AsyncTask<?, ?, ?> aTask) {
        if (notifyReceiver == null) {
            try {
                if (aTask != null && !aTask.isCancelled()) {
                    aTask.cancel(true);
                }
            } catch (Throwable e) {
            }
            return true;
        }
        return false;
    }

    /**
     * 处理登录结果
     */
    private boolean handleUnifyResult(UnifyLoginRes unifyLoginRes) {
        // A missing response counts as a failure (true) and is shown through the generic RPC error
        // handler with a fixed message.
        boolean ret = false;
        if (unifyLoginRes == null) {
            ret = true;
            RpcErrorToaster.getInstance().rpcExceptionHandler(new RpcException("登录异常"));
        } else {
            ret = filter(unifyLoginRes);
        }
        return ret;
    }

    @Override
    public void toForgetPassword(final Context context) {
        // The progress dialog is dismissed in the fetch task's finally block, which covers a null
        // result as well.
        showProgress("");
        fetchUrlAndToWebView(context);
    }

    /**
     * 获取忘记密码url，并打开webview界面
     */
    public void fetchUrlAndToWebView(final Context context) {
        new AsyncTask<Void, Void, H5UrlRes>() {
            @Override
            protected H5UrlRes doInBackground(Void... params) {
                if (cancelTaskIfDetached(this)) {
                    return null;
                }
                H5UrlRes mh5UrlRes = null;
                try {
                    String rdsInfo;
                    // Alipay logins send the client apdid; every other type sends the environment
                    // data used for login.
                    switch (loginType) {
                        case ALIPAY_ACCOUNT:
                            rdsInfo = ClientIdentity.getInstance().getApdid();
                            break;
                        default:
                            rdsInfo = RdsWrapper.getRdsData(DataProviderHolder.getApplicationContext());
                            break;
                    }
                    // An RPC failure is handled here and leaves the result null, and onPostExecute
                    // then only dismisses the progress dialog.
                    mh5UrlRes = urlFetchService.foundH5urls("foundpassword", rdsInfo);
                } catch (RpcException e) {
                    RpcErrorToaster.getInstance().rpcExceptionHandler(e);
                }
                return mh5UrlRes;
            }

            @Override
            protected void onPostExecute(H5UrlRes h5UrlRes) {
                try {
                    if (h5UrlRes == null) {
                        return;
                    } else {
                        // The page opens when a URL came back or resultStatus is 1000; otherwise
                        // memo is shown as a toast.
                        if (h5UrlRes.h5Url != null || h5UrlRes.resultStatus == 1000) {
                            // 去打开链接
                            Context sContext = null;
                            // Falls back to the application context. Android requires
                            // FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that
                            // is not an Activity.
                            if (context != null) {
                                sContext = context;
                            } else {
                                sContext = DataProviderHolder.getApplicationContext();
                            }
                            Intent intent = new Intent(sContext, WebViewActivity_.class);
                            if (!(sContext instanceof Activity)) {
                                // if context is not instance of
                                // Activity,use
                                // NEW_TASK
                                // flag.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            intent.putExtra("UrlKey", h5UrlRes.h5Url);
                            sContext.startActivity(intent);
                        } else {
                            // 给出错误号
                            showToast(h5UrlRes.memo, Toast.LENGTH_SHORT);
                        }

                    }
                } catch (Exception e) {
                    // Any failure while opening the page goes to the shared error handler.
                    RpcErrorToaster.getInstance().rpcExceptionHandler(e);
                } finally {
                    dismissProgress();
                }

            }
        }.execute();

    }

    /**
     * 登录服务选择
     */
    protected UnifyLoginRes unifyLoginByType(LoginParam loginParam) {
        UnifyLoginRes unifyLoginRes = null;
        // ALIPAY_ACCOUNT uses the Alipay gateway, and every other type uses the Taobao gateway.
        switch (loginType) {
            case ALIPAY_ACCOUNT:
                unifyLoginRes = loginService.unifyLoginWithAlipayGW(loginParam);
                break;
            default:
                unifyLoginRes = loginService.unifyLoginWithTaobaoGW(loginParam);
                break;
        }
        return unifyLoginRes;
    }

    /**
     * 跨网关登录
     */
    protected UnifyLoginRes unifyLoginByCrossType(LoginParam loginParam) {
        UnifyLoginRes unifyLoginRes = null;
        // The same choice with the gateways swapped: ALIPAY_ACCOUNT goes to Taobao, and the other
        // types go to Alipay.
        switch (loginType) {
            case ALIPAY_ACCOUNT:
                unifyLoginRes = loginService.unifyLoginWithTaobaoGW(loginParam);
                break;
            default:
                unifyLoginRes = loginService.unifyLoginWithAlipayGW(loginParam);
                break;
        }
        return unifyLoginRes;
    }

    /**
     * 去注册界面
     */
    @Override
    public void toRegist(Context context, final RegistParam registParam) {
        // A null context falls back to the application context, which then needs the NEW_TASK flag
        // below.
        Context currContext = null;
        if (context != null) {
            currContext = context;
        } else {
            currContext = DataProviderHolder.getApplicationContext();
        }
        Intent intent = new Intent(currContext, AliUserRegisterActivity_.class);
        if (!(currContext instanceof Activity)) {
            // if context is not instance of Activity,use NEW_TASK flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The registParam extra is added only when given.
        if (registParam != null) {
            intent.putExtra("registParam", registParam);
        }
        currContext.startActivity(intent);
    }

    /**
     * 发送广播
     */
    protected void sendNotifyBroadcast(Intent intent) {
        // Uses the application context instead of activity, so broadcasts still go out after
        // release. The step in the log is null for intents without a currentStep extra.
        boolean isSend = LocalBroadcastManager.getInstance(DataProviderHolder.getApplicationContext()).sendBroadcast(intent);
        LoggerUtil.d("LoginBizNotifier", "send BIZ_NOTIFY_LOGIN:step=" + intent.getStringExtra("currentStep") + ",sendResult=" + isSend);
    }

    /**
     * This helper and the ones below do nothing once release has cleared activity.
     */
    protected void showToast(String info, int duration) {
        if (activity != null) {
            activity.toast(info, duration);
        }
    }

    protected void showProgress(String msg) {
        if (activity != null) {
            activity.showProgress(msg);
        }
    }

    protected void dismissProgress() {
        if (activity != null) {
            activity.dismissProgress();
        }
    }

    protected void showAlert(String title, String message, String btnTxt, DialogInterface.OnClickListener mPositiveListener,
                             String button2Txt, DialogInterface.OnClickListener mNegativeListener) {
        if (activity != null) {
            activity.alert(title, message, btnTxt, mPositiveListener, button2Txt, mNegativeListener);
        }
    }

    /**
     * Static, with a weak reference, so the registration does not hold the business object. Each
     * step it receives is matched to the business method that continues the flow.
     */
    static final class BizNotifyReceiver extends BroadcastReceiver {

        private WeakReference<LoginBusiness> businessRef;

        /**
         * The latest postFinish task. A newer postFinish cancels it if it is still running.
         */
        private AsyncTask task;

        public BizNotifyReceiver(LoginBusiness business) {
            this.businessRef = new WeakReference<LoginBusiness>(business);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the business object has been collected or detached, the else branch unregisters
            // this receiver instead.
            LoginBusiness business = businessRef == null ? null : businessRef.get();
            if (business != null && business.notifyReceiver != null) {
                String action = intent.getAction();
                if ("com.ali.user.login.biz.NOTIFYLOGIN".equals(action)) {
                    final String step = intent.getStringExtra("currentStep");
                    final UnifyLoginRes unifyLoginRes = (UnifyLoginRes) intent.getSerializableExtra("loginRes");
                    LoggerUtil.d("LoginBizNotifyReceiver", "BIZ_NOTIFY_LOGIN:step=" + step + ", unifyLoginRes.code="
                            + (unifyLoginRes == null ? "null" : unifyLoginRes.msg));
                    // preFinish passes the response to filter through handleUnifyResult. Success
                    // broadcasts loginPost with the response attached; anything else broadcasts
                    // loginFail without it.
                    if ("preFinish".equals(step)) {
                        if (!business.handleUnifyResult(unifyLoginRes)) {
                            Intent postNotifyIntent = new Intent("com.ali.user.login.biz.NOTIFYBIZ");
                            postNotifyIntent.putExtra("loginRes", unifyLoginRes);
                            postNotifyIntent.putExtra("currentStep", "loginPost");
                            business.sendNotifyBroadcast(postNotifyIntent);
                        } else {
                            Intent cancelNotifyIntent = new Intent("com.ali.user.login.biz.NOTIFYBIZ");
                            cancelNotifyIntent.putExtra("currentStep", "loginFail");
                            business.sendNotifyBroadcast(cancelNotifyIntent);
                        }
                    } else if ("postFinish".equals(step)) {
                        // The lock keeps the cancel and the replacement together, so two
                        // postFinish steps cannot both keep running tasks.
                        synchronized (business.notifyLock) {
                            // A cancelled earlier task never reaches onPostExecute, so only the
                            // newest task finishes the activity and broadcasts SUCCESS.
                            if (task != null && !AsyncTask.Status.FINISHED.equals(task.getStatus()) && !task.isCancelled()) {
                                task.cancel(true);
                            }
                            task = new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    // A postFinish intent must carry loginRes, because it is
                                    // dereferenced here without a check.
                                    String ssoToken = unifyLoginRes.ssoToken;
                                    // 分享令牌
                                    try {
                                        String accountType;
                                        switch (business.loginType) {
                                            case ALIPAY_ACCOUNT:
                                                accountType = business.ssoWrapper.alipayAccountType();
                                                break;
                                            default:
                                                accountType = business.ssoWrapper.taobaoAccountType();
                                                break;
                                        }
                                        // SSO sharing errors are only printed, so the history save
                                        // below still runs.
                                        business.ssoWrapper.shareSsoToken(ssoToken, unifyLoginRes.taobaoNick, unifyLoginRes.headImg, accountType);
                                    } catch (SsoManager.UnauthorizedAccessException e) {
                                        e.printStackTrace();
                                    } catch (AuthenticatorException e) {
                                        e.printStackTrace();
                                    }
                                    // 保存登录历史
                                    LoginHistory loginHistory = null;
                                    switch (business.loginType) {
                                        case ALIPAY_ACCOUNT:
                                            loginHistory = new LoginHistory(unifyLoginRes.alipayLoginId, System.currentTimeMillis(), "alipay");
                                            break;
                                        default:
                                            loginHistory = new LoginHistory(unifyLoginRes.tbLoginId, System.currentTimeMillis(), "taobao");
                                            break;
                                    }
                                    try {
                                        // A new DAO is created if release cleared it, and it is
                                        // closed after each save. Any error is printed and does
                                        // not stop the success broadcast.
                                        if (business.historyStore == null) {
                                            business.historyStore = new LoginHistoryDao();
                                        }
                                        business.historyStore.saveHistory(loginHistory);
                                        business.historyStore.close();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    // The activity is finished before SUCCESS is broadcast.
                                    if (business.activity != null) {
                                        business.activity.finish();
                                    }
                                    Intent notifyIntent = new Intent("com.ali.user.sdk.login.SUCCESS");
                                    notifyIntent.putExtra("from_register", business.isFromRegist);
                                    business.sendNotifyBroadcast(notifyIntent);
                                }
                            }.execute();
                        }

                    } else if ("failFinish".equals(step)) {
                        // failFinish and cancelFinish only dismiss the progress dialog and pass
                        // FAIL or CANCEL on to the SDK.
                        business.dismissProgress();
                        business.sendNotifyBroadcast(new Intent("com.ali.user.sdk.login.FAIL"));
                    } else if ("cancelFinish".equals(step)) {
                        // 取消登录
                        business.dismissProgress();
                        business.sendNotifyBroadcast(new Intent("com.ali.user.sdk.login.CANCEL"));
                    }
                }
            } else {
                // Unregisters this receiver once its business object is gone, so it stops
                // receiving steps.
                if (DataProviderHolder.getApplicationContext() != null) {
                    try {
                        LocalBroadcastManager.getInstance(DataProviderHolder.getApplicationContext()).unregisterReceiver(this);
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }

    /**
     * A cache shared by every instance in the process.
     */
    private static String apiReferer;

    /**
     * An empty cache becomes "No Event Trace". A stored eventTrace in the userinfo preferences,
     * read in multi-process mode, then replaces it. Example: with no stored value the result is
     * "No Event Trace". If "x" is stored, "x" is returned and cached, and stays the result even
     * when no application context is available later.
     */
    public static String getApiRefer() {
        apiReferer = TextUtils.isEmpty(apiReferer) ? "No Event Trace" : apiReferer;
        //read and cache eventTrace
        if (DataProviderHolder.getApplicationContext() != null) {
            SharedPreferences sharedPreferences = DataProviderHolder.getApplicationContext().getSharedPreferences("userinfo", Context.MODE_MULTI_PROCESS);
            apiReferer = sharedPreferences.getString("eventTrace", apiReferer);
        }

        return apiReferer;
    }

}
