/*
 * Turns login results into a stored session and spreads the new identity to the other services the
 * app uses. Each filterLogin overload wraps one kind of server response in a LoginAsyncTask:
 * excuteTask stores the session, then onPostExecute tells the caller. Both onLoginSuccess
 * overloads report the nick, read the SSO domain list from the extended attributes and store the
 * session through Login.session. They may then share the SSO token and always stamp the last
 * cookie refresh time, which failLogin resets to 0. The SsoLoginWrapper is built lazily on the
 * first share, and its listener clears the local session when SSO reports a different account.
 */
package com.taobao.login4android.login;

import android.accounts.AuthenticatorException;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.user.mobile.app.config.AppConfig;
import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.history.HistoryManager;
import com.ali.user.mobile.login.DefaultLoginCaller;
import com.ali.user.mobile.login.EmptyNotifyCaller;
import com.ali.user.mobile.login.history.LoginHistoryHelper;
import com.ali.user.mobile.login.NotifyFinishCaller;
import com.ali.user.mobile.login.sso.SsoLoginHelper;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.taobao.android.sso.SsoManager;
import com.taobao.android.sso.SsoStatesChangedListener;
import com.taobao.android.ssologinwrapper.SsoLoginWrapper;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.config.LoginSwitch;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.cookie.CookieRunnable;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.thread.LoginAsyncTask;
import com.taobao.statistic.TBS;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.datacollection.IDataCollectionComponent;
import com.ut.mini.UTAnalytics;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.intf.Mtop;

public class TaobaoLoginCaller extends DefaultLoginCaller {
    public static final String TAG = "Login.TaobaoLoginCaller";
    private boolean isNotifyLogout = false;
    private static LoginController controller;
    private AtomicBoolean isAliuserSDKInited = new AtomicBoolean(false);
    /**
     * Keeps the last non-empty LoginStatus.browserRefUrl seen by sendBroadcast, so a later
     * broadcast still carries it after LoginStatus clears its copy.
     */
    public String browserRefUrl;
    /**
     * Null until the first syncShareSsoToken call, when initSsoLoginWrapper builds it and
     * registers the SSO state listener.
     */
    private SsoLoginWrapper mSsoLoginWrapper;

    /**
     * The account gateway's answer: its token is the session id, its nick and login id the user.
     * The session lasts one day from now. The caller is notified after every run.
     */
    @Override
    public void filterLogin(final UnifyLoginRes unifyLoginRes, final EmptyNotifyCaller caller) {
        // The session is stored in excuteTask, and the caller is notified in onPostExecute, which
        // follows it.
        new LoginAsyncTask<Void, Void, Void>() {

            @Override
            public Void excuteTask(Void... params) throws Exception {
                if (unifyLoginRes != null && unifyLoginRes.token != null) {
                    // Times are in seconds. With now = 1000, expires is 87400 and loginTime is
                    // 1000. When adjustSessionExpireTime runs in the same second, it returns 87400
                    // unchanged; one second later it returns 87401.
                    long now = System.currentTimeMillis() / 1000;
                    // There is no ecode, no one-time token and no cookies here. The extMap copy is
                    // what the overload reads for ssoDomainList and havanaSsoToken.
                    onLoginSuccess(unifyLoginRes.token, null, unifyLoginRes.taobaoNick, unifyLoginRes.tbLoginId,
                        unifyLoginRes.headImg, null, unifyLoginRes.ssoToken, null, null,
                        unifyLoginRes.extMap == null ? null : new HashMap<String, Object>(unifyLoginRes.extMap),
                        now + 86400, now);
                    // Login cookies are injected only after the session has been stored from this
                    // response.
                    injectVstCookie();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (caller != null) {
                    caller.notifyPacelable(null);
                }
            }
        }.execute();
    }

    /**
     * Same flow for the mlogin service response, which carries the session as a JSON string plus
     * account history data.
     */
    public void filterLogin(final MtopMloginServiceLoginResponseData unifyLoginRes, final NotifyFinishCaller caller) {
        new LoginAsyncTask<Void, Void, Void>() {

            @Override
            public Void excuteTask(Void... params) throws Exception {
                if (unifyLoginRes != null) {
                    LoginReturnData loginData = (LoginReturnData)unifyLoginRes.returnValue;
                    // Nothing is stored unless returnValue holds a LoginReturnData with a non-null
                    // data string.
                    if (null != unifyLoginRes && null != loginData && null != loginData.data) {
                        if (AppConfig.isDebug()) {
                            LoginTLogAdapter.d("login.LoginAsyncTask", "LoginReponse Data=" + loginData.data);
                        }
                        try {
                            // A parse failure, or any later exception in this block, goes to the
                            // catch below. That includes exceptions thrown after onLoginSuccess
                            // has already stored the session.
                            AliUserResponseData data = JSON.parseObject(loginData.data, AliUserResponseData.class);
                            onLoginSuccess(data);
                            // With a device token, a full history record is saved under that
                            // token's key and salt. Without one, only the history index for the
                            // hid is updated.
                            if (loginData.deviceToken != null) {
                                String deviceTokenKey = loginData.deviceToken.key;
                                String salt = loginData.deviceToken.salt;
                                HistoryAccount loginHistory =
                                    new HistoryAccount(loginData.showLoginId, loginData.mobile, data.headPicLink,
                                        loginData.hid.longValue(),
                                        loginData.alipayHid == null ? 0L : loginData.alipayHid.longValue(),
                                        data.autoLoginToken, data.loginTime, deviceTokenKey, loginData.loginType,
                                        loginData.taobaoNick, loginData.email, loginData.alipayCrossed);
                                HistoryManager.getInstance().saveHistory(loginHistory, salt);
                            } else if (loginData.hid != null) {
                                LoginHistoryHelper.updateLoginHistoryIndex(loginData.hid);
                            }
                            // This is reached only when the history step did not throw, so a
                            // history failure also skips cookie injection.
                            injectVstCookie();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The failure is reported as Event_LoginFail, tagged with the shown
                            // login id and the exception message.
                            Properties props = new Properties();
                            props.setProperty("username", loginData.showLoginId);
                            props.setProperty("errorCode", e.getMessage());
                            // The app name is added only when the data provider has a non-empty
                            // appkey.
                            if (!TextUtils.isEmpty(DataProviderHolder.getDataProvider().getAppkey())) {
                                props.setProperty("appName", DataProviderHolder.getDataProvider().getAppkey());
                            }
                            TBS.c.a("Event_LoginFail", props);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (caller != null) {
                    caller.notifyPacelable(null);
                }
            }
        }.execute();
    }

    /**
     * Clears the timestamp that both onLoginSuccess overloads set to the current time in
     * milliseconds.
     */
    public void failLogin() {
        LoginStatus.setLastRefreshCookieTime(0);
    }

    @Override
    public void failLogin(EmptyNotifyCaller notifyFinishCaller) {
        // The refresh time is reset before the base class handles the failure and its caller.
        failLogin();
        super.failLogin(notifyFinishCaller);
    }

    @Override
    public boolean isSaveHistory() {
        // Login history is always saved for this caller.
        return true;
    }

    public void injectVstCookie() {
        CookieRunnable.injectLoginCookie();
    }

    @SuppressLint("CommitPrefEdits")
    public void onLoginSuccess(AliUserResponseData data) {
        String sid = data.sid;
        String ecode = data.ecode;
        String nick = data.nick;
        String userId = data.userId;
        Map<String, Object> extendAttribute = data.extendAttribute;
        String headPicLink = data.headPicLink;
        String autoLoginToken = data.autoLoginToken;
        String ssoToken = data.ssoToken;
        String oneTimeToken = data.havanaSsoToken;
        // The server sends a relative lifetime, so it is added to the current time in seconds. For
        // example, now = 1000 and havanaSsoTokenExpiredTime = 600 give 1600. The other overload
        // passes its expiry on as received.
        long havanaSsoExpire = System.currentTimeMillis() / 1000 + data.havanaSsoTokenExpiredTime;
        long expires = data.expires;
        long loginTime = data.loginTime;
        String[] externalCookies = data.externalCookies;
        String[] cookies = data.cookies;

        TBS.a(nick, userId);
        // report nick to DeviceSecuritySDK
        DeviceSecuritySDK.getInstance(DataProviderHolder.getApplicationContext()).sendLoginResult(nick);
        // report nick to DeviceDataCollection
        SecurityGuardManager securityGuardManager =
            SecurityGuardManager.getInstance(DataProviderHolder.getApplicationContext());
        if (securityGuardManager != null) {
            IDataCollectionComponent dataCollectionComponent = securityGuardManager.getDataCollectionComp();
            if (dataCollectionComponent != null) {
                dataCollectionComponent.setNick(nick);
            }
        }

        // domainList stays null when the attribute is absent, is not a JSONArray, or fails to
        // convert. Any such exception is only printed.
        String[] domainList = null;
        try {
            domainList = null;
            if (extendAttribute != null && extendAttribute.get("ssoDomainList") != null) {
                JSONArray jsonArray = (JSONArray)extendAttribute.get("ssoDomainList");
                domainList = jsonArray.toArray(new String[0]);
            }
            LoginTLogAdapter.d(TAG,
                "domainList: " + (domainList == null ? "" : JSON.toJSON(domainList)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event name tells this server-response path apart from the register_session_auto path
        // in the other overload.
        com.ut.mini.a_2.b lHitBuilder = new com.ut.mini.a_2.b("register_session_gw");
        lHitBuilder.setEventPage("Page_Extend");
        lHitBuilder.setProperty("sid", sid);
        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());

        Mtop mtop = Mtop.a(DataProviderHolder.getApplicationContext());
        mtop.a(sid, userId);
        LoginTLogAdapter.d(TAG, "registeSessionInfo to mtopsdk:(userId:" + userId + ").");

        // The session expiry is shifted by adjustSessionExpireTime, and the one-time token's
        // expiry is the absolute value computed above.
        Login.session.onLoginSuccess(sid, ecode, nick, userId, headPicLink, autoLoginToken, ssoToken, oneTimeToken,
            havanaSsoExpire,
            externalCookies, cookies, domainList, adjustSessionExpireTime(expires, loginTime), loginTime);
        // The token is shared only when the data provider asks for SSO and either the SDK level is
        // 21 or lower or SSO is enabled above 21.
        if (DataProviderHolder.getDataProvider().needSsoLogin()
            && (android.os.Build.VERSION.SDK_INT <= 21 || DataProviderHolder.getDataProvider().openSSOAbove21())) {
            syncShareSsoToken(ssoToken, nick, headPicLink);
        }
        // This stamp is in milliseconds, unlike the second-based expiry values above.
        LoginStatus.setLastRefreshCookieTime(System.currentTimeMillis());

    }

    /**
     * Moves a server expiry forward by the seconds that passed since loginTime, so the session
     * keeps its full length on the local clock. With loginTime = 1000, expires = 5000 and now =
     * 1300, the result is 5300. A non-positive expiry gives now + 86400, which is 87700. When now
     * is not after loginTime, the expiry is returned unchanged, even if it is 0.
     */
    public long adjustSessionExpireTime(long sessionExpireTime, long loginTime) {
        long current = System.currentTimeMillis() / 1000;
        return current > loginTime ? (sessionExpireTime > 0 ? (sessionExpireTime + (current - loginTime))
            : (current + 86400)) : sessionExpireTime;
    }

    @SuppressLint("CommitPrefEdits")
    public void onLoginSuccess(String sid, String ecode, String nick, String userId,
        String headPicLink, String autoLoginToken, String ssoToken, String[] externalCookies, String[] cookies,
        Map<String, Object> extendAttribute, long expires, long loginTime) {
        TBS.a(nick, userId);
        // report nick to DeviceSecuritySDK
        DeviceSecuritySDK.getInstance(DataProviderHolder.getApplicationContext()).sendLoginResult(nick);
        // report nick to DeviceDataCollection
        SecurityGuardManager securityGuardManager =
            SecurityGuardManager.getInstance(DataProviderHolder.getApplicationContext());
        if (securityGuardManager != null) {
            IDataCollectionComponent dataCollectionComponent = securityGuardManager.getDataCollectionComp();
            if (dataCollectionComponent != null) {
                dataCollectionComponent.setNick(nick);
            }
        }

        String[] domainList = null;
        // These defaults apply when the attributes are missing. They also apply when a step
        // throws: a bad havanaSsoTokenExpiredTime leaves haTokenExpire at 0, even though
        // oneTimeToken is already set.
        String oneTimeToken = null;
        long haTokenExpire = 0;
        try {
            domainList = null;
            if (extendAttribute != null && extendAttribute.get("ssoDomainList") != null) {
                JSONArray jsonArray = (JSONArray)extendAttribute.get("ssoDomainList");
                domainList = jsonArray.toArray(new String[0]);
            }
            // Only the attribute's toString form is kept, whatever its type.
            if (extendAttribute != null && extendAttribute.get("havanaSsoToken") != null) {
                oneTimeToken = extendAttribute.get("havanaSsoToken").toString();
            }
            if (extendAttribute != null && extendAttribute.get("havanaSsoTokenExpiredTime") != null) {
                haTokenExpire = Long.parseLong(extendAttribute.get("havanaSsoTokenExpiredTime").toString());
            }
            LoginTLogAdapter.d(TAG,
                "domainList: " + (domainList == null ? "" : JSON.toJSON(domainList)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.ut.mini.a_2.b lHitBuilder = new com.ut.mini.a_2.b("register_session_auto");
        lHitBuilder.setEventPage("Page_Extend");
        lHitBuilder.setProperty("sid", sid);
        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());

        Mtop mtop = Mtop.a(DataProviderHolder.getApplicationContext());
        mtop.a(sid, userId);
        LoginTLogAdapter.d(TAG, "registeSessionInfo to mtopsdk:(userId:" + userId + ").");
        // Without a one-time token, the expiry goes through adjustSessionExpireTime. With one,
        // both expires and haTokenExpire are passed exactly as received.
        if (oneTimeToken == null) {
            Login.session.onLoginSuccess(sid, ecode, nick, userId, headPicLink, autoLoginToken, ssoToken,
                externalCookies, cookies, domainList, adjustSessionExpireTime(expires, loginTime), loginTime);
        } else {
            Login.session.onLoginSuccess(sid, ecode, nick, userId, headPicLink, autoLoginToken, ssoToken, oneTimeToken,
                haTokenExpire,
                externalCookies, cookies, domainList, expires, loginTime);
        }
        if (DataProviderHolder.getDataProvider().needSsoLogin()
            && (android.os.Build.VERSION.SDK_INT <= 21 || DataProviderHolder.getDataProvider().openSSOAbove21())) {
            syncShareSsoToken(ssoToken, nick, headPicLink);
        }
        LoginStatus.setLastRefreshCookieTime(System.currentTimeMillis());

    }

    /**
     * The token is put into the session before any sharing, so it stays there even if sharing
     * fails.
     */
    public void syncShareSsoToken(String ssoToken, String userName, String photoUrl) {
        Login.session.setSsoToken(ssoToken);
        try {
            initSsoLoginWrapper();
            LoginTLogAdapter.d("Login.TaobaoLoginCaller", "start shareSsoToken. username="
                + userName);
            // Only the two SSO exceptions below are caught. Each is logged with code 21007 and the
            // current date, and any other exception goes to the caller.
            mSsoLoginWrapper.shareSsoToken(ssoToken, userName, photoUrl, mSsoLoginWrapper.taobaoAccountType());
        } catch (SsoManager.UnauthorizedAccessException e) {
            TBS.c.a("SSO UnauthorizedAccessException", 21007, e.getMessage(),
                new Date(System.currentTimeMillis()).toString());
            e.printStackTrace();
        } catch (AuthenticatorException e) {
            TBS.c.a("SSO AuthenticatorException", 21007, e.getMessage(),
                new Date(System.currentTimeMillis()).toString());
            e.printStackTrace();
        }
    }

    private void initSsoLoginWrapper() {
        // The wrapper and its state listener are created once, on first use. Later calls reuse
        // them.
        if (mSsoLoginWrapper == null) {
            mSsoLoginWrapper =
                new SsoLoginWrapper(DataProviderHolder.getApplicationContext(), new SsoLoginHelper());
            mSsoLoginWrapper.regSsoStateListener(new SsoStateListener());
        }
    }

    public void sendBroadcast(LoginAction action) {
        // Broadcasts without asking receivers to show a toast.
        sendBroadcast(action, false);
    }

    public void sendBroadcast(LoginAction broadAction, boolean toast) {
        // A null action sends nothing.
        if (broadAction != null) {
            Intent intent = new Intent();
            intent.setAction(broadAction.name());
            // The intent is limited to this app's own package, and its action string is the enum
            // constant's name.
            intent.setPackage(DataProviderHolder.getApplicationContext().getPackageName());
            intent.putExtra("showToast", toast);
            // An empty LoginStatus value keeps the previously cached URL. If none was ever cached,
            // browserRefUrl is sent as null.
            if (!TextUtils.isEmpty(LoginStatus.browserRefUrl)) {
                browserRefUrl = LoginStatus.browserRefUrl;
            }
            intent.putExtra("browserRefUrl", browserRefUrl);
            DataProviderHolder.getApplicationContext().sendBroadcast(intent);
            LoginTLogAdapter.i(TAG, "sendBroadcast:" + broadAction);
        }
    }

    /**
     * Receives SSO account changes from the wrapper registered in initSsoLoginWrapper.
     */
    public class SsoStateListener implements SsoStatesChangedListener {

        @Override
        public void onSsoLogin(final String actId, String akp) {
            // The ssologout_switch switch defaults to "true", so the local session is cleared
            // unless the switch turns it off.
            boolean switchIsOpen = LoginSwitch.getSwitch("ssologout_switch", "true");
            if (switchIsOpen) {
                String nick = Login.getNick();
                LoginTLogAdapter.d("ssologin", "SsoStateListener onSsoLogin  " + actId + " getNick:" + nick);
                // another account logged in through SSO: drop the local session
                if (!TextUtils.isEmpty(nick) && !actId.equals(nick)) {
                    new LoginAsyncTask<Void, Void, Void>() {

                        @Override
                        public Void excuteTask(Void... params) throws Exception {

                            // Auto-login data is cleared before the session itself. Listeners hear
                            // SSO_LOGIN_ACTION only after both are cleared.
                            Login.session.clearAutoLoginInfo();
                            LoginTLogAdapter.e("login.LoginAsyncTask", "clear sessionInfo in LoginController.onSsoLogin");
                            Login.session.clearSessionInfo();

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            sendBroadcast(LoginAction.SSO_LOGIN_ACTION);
                        }
                    }.execute();
                }
            }
        }

        @Override
        public void onSsoLogout(String accountId, String akp) {
            // An SSO logout is only logged; the local session is kept.
            LoginTLogAdapter.d("ssologin", "SsoStateListener onSsoLogout ");
        }
    }
}
