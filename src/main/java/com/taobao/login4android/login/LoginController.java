package com.taobao.login4android.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.common.api.AliUserLoginResultReceiver;
import com.ali.user.mobile.common.api.LoginBizNotifier;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.session.ISession;

/**
 * Runs a login: answers at once from a valid session, else opens the login page, and turns the
 * login page's own results into the app-wide login broadcasts (NOTIFY_LOGIN_SUCCESS and the rest,
 * the names of the login actions) that the login business listens to.
 */
public class LoginController {
    static final String LOGIN_PAGE = "com.ali.user.mobile.login.ui.UserLoginActivity";
    private static LoginController instance;

    private final Context context;
    private final ISession session;

    private final BroadcastReceiver pageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if ("com.ali.user.sdk.login.OPEN".equals(action)) {
                LoginStatus.setLogining(true);
                return;
            }
            LoginStatus.setLogining(false);
            if ("com.ali.user.sdk.login.SUCCESS".equals(action)) {
                notifyLogin(session.checkSessionValid() ? "NOTIFY_LOGIN_SUCCESS" : "NOTIFY_LOGIN_FAILED");
            } else if ("com.ali.user.sdk.login.CANCEL".equals(action)) {
                notifyLogin("NOTIFY_LOGIN_CANCEL");
            }
        }
    };

    private final BroadcastReceiver stepReceiver;

    private LoginController(Context context, ISession session) {
        this.context = context.getApplicationContext();
        this.session = session;
        stepReceiver = new AliUserLoginResultReceiver(new LoginBizNotifier(this.context, new TaobaoLoginCaller()));
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ali.user.sdk.login.OPEN");
        filter.addAction("com.ali.user.sdk.login.SUCCESS");
        // not the page's FAIL: a refused try (a wrong password, a failed call) leaves the page open for another
        filter.addAction("com.ali.user.sdk.login.CANCEL");
        filter.addAction("NOTIFY_LOGIN_STATUS_RESET");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(pageReceiver, filter);
        // the login page's steps (loginPre, loginPost, ...) are answered by the login caller
        LocalBroadcastManager.getInstance(this.context).registerReceiver(stepReceiver,
                new IntentFilter("com.ali.user.login.biz.NOTIFYBIZ"));
    }

    /** One per application; a new application (a new process) gets its own. */
    public static synchronized LoginController getInstance(Context context, ISession session) {
        if (instance == null || instance.context != context.getApplicationContext() || instance.session != session) {
            if (instance != null) {
                // the local broadcast manager is one per process: the replaced controller stops listening
                LocalBroadcastManager.getInstance(instance.context).unregisterReceiver(instance.pageReceiver);
                LocalBroadcastManager.getInstance(instance.context).unregisterReceiver(instance.stepReceiver);
            }
            instance = new LoginController(context, session);
        }
        return instance;
    }

    /**
     * With a valid session the success is sent at once. Without one, showUI opens the login page;
     * a silent login fails.
     */
    public void login(boolean showUI, Bundle extraData) {
        if (session.checkSessionValid()) {
            notifyLogin("NOTIFY_LOGIN_SUCCESS");
            return;
        }
        if (!showUI) {
            notifyLogin("NOTIFY_LOGIN_FAILED");
            return;
        }
        LoginStatus.setLogining(true);
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_PAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extraData != null) {
            intent.putExtras(extraData);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            LoginStatus.setLogining(false);
            notifyLogin("NOTIFY_LOGIN_FAILED");
        }
    }

    /** Drops the session and its auto-login token, then tells the app. */
    public void logout() {
        session.clearAutoLoginInfo();
        session.clearSessionInfo();
        LoginStatus.setLogining(false);
        notifyLogin("NOTIFY_LOGOUT");
    }

    void notifyLogin(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (LoginStatus.browserRefUrl != null) {
            intent.putExtra("browserRefUrl", LoginStatus.browserRefUrl);
        }
        context.sendBroadcast(intent);
    }
}
