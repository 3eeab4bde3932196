/*
 * Each test calls Login.init on the Robolectric application first. It then stores a session
 * through Login.session.onLoginSuccess, or calls Login.login or Login.logout, and checks what
 * TaobaoLoginUserInfo, UserLoginInfo and the application's broadcasts show. signIn takes an
 * absolute expiry in seconds, and broadcast searches the intents the application has sent for one
 * action.
 */
package com.taobao.login4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.android.loginbusiness.TaobaoLoginUserInfo;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The login session as the login caller stores it and the app's screens read it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginSessionTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Login.init(app, "ttid", "1.0", LoginEnvType.ONLINE);
    }

    /**
     * expires is in epoch seconds, the same unit as now. The tests pass now + 3600 for a live
     * session and now - 10 for one that has already expired.
     */
    private void signIn(long expires) {
        long now = System.currentTimeMillis() / 1000;
        // the argument order of TaobaoLoginCaller.onLoginSuccess
        Login.session.onLoginSuccess("sid-1", "ecode-1", "fish", "42", "http://pic", "auto-token", "sso-token",
                new String[0], new String[]{"cookie=1"}, new String[]{".example"}, expires, now);
    }

    private boolean broadcast(String action) {
        // Robolectric keeps the intents sent through the application's sendBroadcast. Only the
        // presence of the action counts here, so neither repeats nor order affect the result.
        List<Intent> intents = Shadows.shadowOf(app).getBroadcastIntents();
        for (Intent intent : intents) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void signedInUserIsSeenByTheScreensUntilLogout() {
        assertFalse(UserLoginInfo.getInstance().isLogin());
        assertNull(UserLoginInfo.getInstance().getUserIdByLong());

        // The session lasts one hour, so it is still valid when the later assertions run.
        signIn(System.currentTimeMillis() / 1000 + 3600);

        assertTrue(TaobaoLoginUserInfo.isLogin());
        assertEquals("sid-1", TaobaoLoginUserInfo.getSid());
        assertEquals("fish", UserLoginInfo.getInstance().getNick());
        assertEquals(Long.valueOf(42), UserLoginInfo.getInstance().getUserIdByLong());
        assertTrue(UserLoginInfo.getInstance().isMe("42"));
        // When both an id and a nick are given, id "43" does not match even though nick "fish"
        // does. With a null id, the nick alone decides the match.
        assertFalse(UserLoginInfo.getInstance().isMe("43", "fish"));
        assertTrue(UserLoginInfo.getInstance().isMe(null, "fish"));

        Login.logout(app);

        assertFalse(UserLoginInfo.getInstance().isLogin());
        assertFalse(UserLoginInfo.getInstance().isMe("42"));
        // Logout clears the token but keeps the last user id, which stays readable as the old id.
        assertEquals("42", Login.session.getOldUserId());
        assertNull(Login.session.getLoginToken());
        assertTrue(broadcast("NOTIFY_LOGOUT"));
    }

    @Test
    public void expiredSessionIsNoLogin() {
        // The session is stored with an expiry ten seconds in the past, so isLogin reports no
        // login.
        signIn(System.currentTimeMillis() / 1000 - 10);
        assertFalse(UserLoginInfo.getInstance().isLogin());
    }

    @Test
    public void loginWithoutSessionOpensTheLoginPageOrFailsSilently() {
        // With no session, login(false) only broadcasts NOTIFY_LOGIN_FAILED. login(true) opens the
        // account page and marks a login as in progress.
        Login.login(false);
        assertTrue(broadcast("NOTIFY_LOGIN_FAILED"));

        Login.login(true);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.ali.user.mobile.login.ui.UserLoginActivity", started.getComponent().getClassName());
        assertTrue(LoginStatus.isLogining());
    }

    @Test
    public void loginPageSuccessBecomesTheAppWideLoginBroadcast() {
        Login.login(true);
        signIn(System.currentTimeMillis() / 1000 + 3600);

        // The account page reports success as a local broadcast, which reaches its receiver only
        // when the main looper is idled. That receiver ends the in-progress state and sends the
        // app-wide success broadcast.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.ali.user.sdk.login.SUCCESS"));
        ShadowLooper.idleMainLooper();

        assertFalse(LoginStatus.isLogining());
        assertTrue(broadcast("NOTIFY_LOGIN_SUCCESS"));
    }
}
