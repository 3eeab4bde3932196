/*
 * The test loads the login caller by class name, the way the account page does, and hands
 * filterLogin a gateway answer with code 200. It then waits until the caller's notifier is called.
 * After that, the answer's token must be the session's sid and its taobaoNick the session's nick.
 */
package com.taobao.login4android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcelable;

import com.ali.user.mobile.login.EmptyNotifyCaller;
import com.ali.user.mobile.login.OnLoginCaller;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;

/** The account page's login answer as the login caller (loaded by name) turns it into the session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaobaoLoginCallerTest {

    @Test
    public void gatewayAnswerBecomesTheSessionAndTheLoginGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Login.init(app, "ttid", "1.0", LoginEnvType.ONLINE);
        UnifyLoginRes res = new UnifyLoginRes();
        res.code = "200";
        res.token = "token-1";
        res.taobaoNick = "fish";
        res.tbLoginId = "13800000000";
        // The flag is atomic because the notification may be set from a thread other than the test
        // thread.
        final AtomicBoolean notified = new AtomicBoolean();

        // as AccountFragment.onSuccess loads it
        OnLoginCaller caller = (OnLoginCaller) Class.forName("com.taobao.login4android.login.TaobaoLoginCaller")
                .newInstance();
        // Only notifyPacelable is overridden; it is the single signal the test waits for.
        caller.filterLogin(res, new EmptyNotifyCaller() {
                    @Override
                    public void notifyPacelable(Parcelable data) {
                        notified.set(true);
                    }
                });
        // The loop runs at most 100 rounds of 20 ms, about 2 s in all. Each round sleeps and then
        // idles the main looper so posted work runs, and the loop ends as soon as the flag is set.
        for (int i = 0; i < 100 && !notified.get(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(notified.get());
        assertTrue(Login.checkSessionValid());
        // The gateway token comes back as the session id.
        assertEquals("token-1", Login.getSid());
        assertEquals("fish", Login.getNick());
    }
}
