package com.taobao.fleamarket.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A screen asks for login: it goes on at once when signed in, else after the login page succeeds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginHelperTest {
    private Application app;
    private final StringBuilder events = new StringBuilder();
    private final LoginCallBack callback = new LoginCallBack() {
        @Override
        public void onSuccess() {
            events.append("success;");
        }

        @Override
        public void onCancel() {
            events.append("cancel;");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TaobaoLogin.getInstance().init(app, LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        TaobaoLogin.getInstance().initUI(null);
        Login.session.clearSessionInfo();
        // a main screen that an earlier test left holds the global callback, whose login work runs
        // on a dispatch thread and outlives the test; requests that earlier tests queued are cancelled
        TaobaoLogin.getInstance().unregisterGlobalCallback();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.ali.user.sdk.login.CANCEL"));
        ShadowLooper.idleMainLooper();
        // a login page that an earlier test opened and left is not this test's
        LoginStatus.setLogining(false);
    }

    private void storeSession() {
        long now = System.currentTimeMillis() / 1000;
        Login.session.onLoginSuccess("sid", "ecode", "fish", "7", null, "token", null,
                new String[0], new String[0], null, now + 3600, now);
    }

    @Test
    public void waitsForTheLoginPageThenGoesOn() {
        LoginHelper.login(callback);
        ShadowLooper.idleMainLooper();
        Intent page = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(page);
        assertEquals("", events.toString());

        storeSession();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.ali.user.sdk.login.SUCCESS"));
        ShadowLooper.idleMainLooper();
        assertEquals("success;", events.toString());

        // signed in now: the next request goes on at once, with no page
        LoginHelper.checkLogin(callback);
        ShadowLooper.idleMainLooper();
        assertEquals("success;success;", events.toString());
    }

    @Test
    public void closingTheLoginPageCancels() {
        LoginHelper.login(callback);
        ShadowLooper.idleMainLooper();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.ali.user.sdk.login.CANCEL"));
        ShadowLooper.idleMainLooper();
        assertEquals("cancel;", events.toString());
    }
}
