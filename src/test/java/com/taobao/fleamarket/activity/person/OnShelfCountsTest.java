package com.taobao.fleamarket.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.R;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/** 我发布的: a row tells its likes, comments and views, and the list opens with the entry to my items off the shelf. */
@RunWith(RobolectricTestRunner.class)
public class OnShelfCountsTest {
    private final Gateway gateway = new Gateway();
    private String base;
    private ActivityController<OnShelfItemsActivity> screen;

    @Before
    public void setUp() throws Exception {
        // published before the start publishes seed.json: the lamp is item 1
        gateway.seed("[{\"userId\":\"7\",\"title\":\"旧台灯\",\"reservePrice\":1250},"
                + "{\"userId\":\"7\",\"title\":\"旧书架\",\"reservePrice\":3000,\"online\":false,\"itemStatus\":-2}]");
        base = gateway.start(0);
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, base);
        TaobaoLogin.getInstance().init(RuntimeEnvironment.getApplication(),
                LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        long now = System.currentTimeMillis() / 1000;
        new TaobaoLoginCaller().onLoginSuccess("sid-1", "ecode-1", "fish", "7", "http://pic", "auto-token",
                "sso-token", new String[0], new String[]{"cookie=1"}, null, now + 3600, now);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Login.logout(RuntimeEnvironment.getApplication());
        Mtop.instance(RuntimeEnvironment.getApplication()).logout();
        System.clearProperty(MtopSetting.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @Test
    public void rowsTellTheirCountsAndTheOffShelfEntryLeads() throws Exception {
        call("com.taobao.idle.favor.item/1.0", "{\"itemId\":\"1\"}", "1002");
        call("com.taobao.idle.comment.publish/2.0", "{\"itemId\":\"1\",\"content\":\"还在吗\"}", "1002");
        call("com.taobao.idle.add.item.browse.count/1.0", "{\"id\":1,\"type\":0}", "1002");
        call("com.taobao.idle.add.item.browse.count/1.0", "{\"id\":1,\"type\":1}", "1003");

        screen = Robolectric.buildActivity(OnShelfItemsActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("已下架的宝贝", ((TextView) first.findViewById(R.id.entry_text)).getText().toString());

        View lamp = null;
        for (int i = list.getHeaderViewsCount() + 1; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("旧台灯".contentEquals(((TextView) row.findViewById(R.id.item_title)).getText())) {
                lamp = row;
            }
        }
        assertEquals("1 点赞", ((TextView) lamp.findViewById(R.id.person_collect)).getText().toString());
        assertEquals("1 留言", ((TextView) lamp.findViewById(R.id.person_comment)).getText().toString());
        assertEquals("2 浏览", ((TextView) lamp.findViewById(R.id.person_see)).getText().toString());
    }

    private void call(String apiAndVersion, String data, String uid) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/" + apiAndVersion + "/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("x-uid", uid);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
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
