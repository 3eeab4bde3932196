package com.taobao.fleamarket.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ui.SlidingToggleButton;
import com.taobao.login4android.Login;
import com.taobao.login4android.login.TaobaoLoginCaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/** 设置 → 消息通知: a switch turned off stays off when the page is opened again. */
@RunWith(RobolectricTestRunner.class)
public class MsgSettingTest {

    private final Gateway gateway = new Gateway();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = gateway.start(0);
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, base);
        TaobaoLogin.getInstance().init(RuntimeEnvironment.getApplication(),
                LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        long now = System.currentTimeMillis() / 1000;
        new TaobaoLoginCaller().onLoginSuccess("sid-9", "ecode-9", "fish", "9", null, "auto-token",
                null, new String[0], new String[0], null, now + 3600, now);
    }

    @After
    public void tearDown() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Login.logout(RuntimeEnvironment.getApplication());
        Mtop.instance(RuntimeEnvironment.getApplication()).logout();
        System.clearProperty(MtopSetting.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @Test
    public void aSwitchTurnedOffStaysOff() throws Exception {
        SettingsActivity settings = keep(Robolectric.buildActivity(SettingsActivity.class).setup()).get();
        settings.findViewById(R.id.msgsetting).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertNotNull("消息通知 opens", started);

        MsgSettingActivity page = open(started);
        SlidingToggleButton comment = (SlidingToggleButton) page.findViewById(R.id.itemmsgnotificationtoggle);
        assertTrue(comment.isChecked());
        comment.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return flags().contains("\"commentFlag\":false");
            }
        });

        MsgSettingActivity again = open(started);
        assertFalse("the comment switch stays off", ((SlidingToggleButton) again.findViewById(R.id.itemmsgnotificationtoggle)).isChecked());
        assertTrue("the chat switch stays on", ((SlidingToggleButton) again.findViewById(R.id.dialognotificationtoggle)).isChecked());
    }

    private MsgSettingActivity open(Intent intent) throws Exception {
        final MsgSettingActivity page = keep(Robolectric.buildActivity(MsgSettingActivity.class, intent).setup()).get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.itemmsgnotificationtoggle).isEnabled();
            }
        });
        return page;
    }

    /** The signed-in user's flags as the server keeps them. */
    private String flags() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/com.taobao.idle.message.push.flags/2.0/").openConnection();
        conn.setRequestProperty("x-uid", "9");
        try (InputStream in = conn.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return all.next();
        }
    }

    private <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    private static void waitFor(Callable<Boolean> shown) throws Exception {
        for (int i = 0; i < 200 && !shown.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
