package com.taobao.fleamarket.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.setting.SettingsActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/** A user blocked from their page is listed under settings' blacklist, beside another, and one is unblocked there. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {
    private final Gateway gateway = new Gateway();
    private String base;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        base = gateway.start(0); // seed.json's sellers: 1001 小鱼, 1002 Lina
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, base);
        TaobaoLogin.getInstance().init(RuntimeEnvironment.getApplication(),
                LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        long now = System.currentTimeMillis() / 1000;
        new TaobaoLoginCaller().onLoginSuccess("sid-1", "ecode-1", "fish", "7", "http://pic", "auto-token",
                "sso-token", new String[0], new String[]{"cookie=1"}, null, now + 3600, now);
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
    public void blockedUsersAreListedAndOneIsUnblocked() throws Exception {
        call("com.taobao.idle.message.blacklist.add/2.0", "{\"peerUserId\":1002}");
        // 屏蔽 in the seller page's menu, confirmed
        UserInfoActivity seller = keep(Robolectric.buildActivity(UserInfoActivity.class,
                UserInfoActivity.createIntent(RuntimeEnvironment.getApplication(), "小鱼")).setup()).get();
        TextView nick = (TextView) seller.findViewById(R.id.user_nick);
        waitFor(() -> nick.getText().toString().startsWith("小鱼"));
        seller.findViewById(R.id.user_bar_right_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已屏蔽".equals(ShadowToast.getTextOfLatestToast()));

        SettingsActivity settings = keep(Robolectric.buildActivity(SettingsActivity.class).setup()).get();
        settings.findViewById(R.id.person_shield).performClick();
        BlackListActivity blackList = open(settings, BlackListActivity.class);
        ListView list = (ListView) blackList.findViewById(R.id.list_view);
        waitFor(() -> rows(list) == 2);
        assertEquals("the newest first", "小鱼", nick(list, 0).getText().toString());
        assertEquals("Lina", nick(list, 1).getText().toString());

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.cancel).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals("Lina", nick(list, 0).getText().toString());
        assertEquals(1, JSON.parseObject(call("com.taobao.idle.message.blacklist.list/2.0", "{}")).getJSONArray("result").size());
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static TextView nick(ListView list, int row) {
        return (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(R.id.nick);
    }

    private <T extends Activity> T open(Activity from, Class<T> screen) {
        idle();
        Intent started;
        do {
            started = shadowOf(from).getNextStartedActivity();
        } while (started != null && !screen.getName().equals(started.getComponent().getClassName()));
        assertNotNull(screen.getSimpleName() + " opens", started);
        return keep(Robolectric.buildActivity(screen, started).setup()).get();
    }

    private <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    /** The data of the gateway's answer to a call made as the signed-in user. */
    private String call(String apiAndVersion, String data) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/" + apiAndVersion + "/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("x-uid", "7");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").toJSONString();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** Runs the main looper until the condition holds, for at most 5 seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
