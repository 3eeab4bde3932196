/*
 * Setup calls return an ITaobaoLogin so they can be chained, for example init, then initUI, then
 * registerGlobalCallback. The login and logout actions return nothing and report their outcome
 * through an ILoginCallBack.
 */
package com.taobao.android.loginbusiness;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

/** The login business as the app calls it. */
public interface ITaobaoLogin {
    ITaobaoLogin turnOnDebug();

    ITaobaoLogin init(Application application, LoginConfig loginConfig);

    ITaobaoLogin initUI(LoginUIContext loginContext);

    ITaobaoLogin registerLoginReceiver(Activity stack, BroadcastReceiver loginBroadcastReceiver);

    ITaobaoLogin unregisterLoginReceiver(Activity ctx, BroadcastReceiver loginBroadcastReceiver);

    ITaobaoLogin registerGlobalCallback(ILoginCallBack callback);

    ITaobaoLogin unregisterGlobalCallback();

    void autoLogin(ILoginCallBack loginCallBack);

    void login(ILoginCallBack loginCallBack);

    void loginUntilDone(ILoginCallBack loginCallBack, boolean showLoginUI);

    void logoutThenLogin(ILoginCallBack loginCallBack, Context context);

    void logout(ILoginCallBack loginCallBack);

    /**
     * The overload without a callback, so its outcome goes to no per-call callback.
     */
    void logout();

    void release();
}
