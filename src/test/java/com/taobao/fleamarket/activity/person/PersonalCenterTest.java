package com.taobao.fleamarket.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.person.widget.EntryGroup;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.taobao.fleamarket.post.bean.ItemPostDO;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/** 我的: a signed-in user sees their nick, and 我发布的 lists the item they published. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    private final Gateway gateway = new Gateway();
    private String base;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        base = gateway.start(0);
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, base);
        TaobaoLogin.getInstance().init(RuntimeEnvironment.getApplication(),
                LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        long now = System.currentTimeMillis() / 1000;
        // as the login caller takes the account gateway's answer: the session, and the network SDK's
        new TaobaoLoginCaller().onLoginSuccess("sid-1", "ecode-1", "fish", "7", "http://pic", "auto-token",
                "sso-token", new String[0], new String[]{"cookie=1"}, null, now + 3600, now);
    }

    @After
    public void tearDown() {
        // the screens go as the app leaves them, each removing its callbacks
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
    public void showsTheNickAndThePublishedItem() throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle("旧台灯");
        post.setReservePrice(1250L);
        publish(post, "7");

        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(4).performClick();
        final TextView nick = (TextView) main.findViewById(R.id.entry_homepage).findViewById(R.id.entry_title);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "fish".contentEquals(nick.getText());
            }
        });
        assertEquals("fish", nick.getText().toString());
        assertTrue(nick.isShown());

        // 我发布的, the first row of the items group
        ((EntryGroup) main.findViewById(R.id.entry_group_items)).entry(1).performClick();
        idle();
        Intent started;
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (started != null && !OnShelfItemsActivity.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("我发布的 opens", started);
        OnShelfItemsActivity onShelf = keep(Robolectric.buildActivity(OnShelfItemsActivity.class, started).setup()).get();
        final ListView list = (ListView) onShelf.findViewById(R.id.list_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewById(R.id.item_title) != null;
            }
        });
        assertEquals("only the user's item", 1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        TextView title = (TextView) list.findViewById(R.id.item_title);
        assertEquals("旧台灯", title.getText().toString());
        assertTrue(title.isShown());
    }

    private <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    private void publish(Object post, String uid) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/com.taobao.idle.item.publish.picurl/4.0/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("x-uid", uid);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(JSON.toJSONString(post), "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
    }

    private static void waitFor(Callable<Boolean> shown) throws Exception {
        for (int i = 0; i < 200 && !shown.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
