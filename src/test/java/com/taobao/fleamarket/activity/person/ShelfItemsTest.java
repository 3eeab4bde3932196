package com.taobao.fleamarket.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/** 我发布的 lists the user's items on sale and leads to those off the shelf, which lists only those. */
@RunWith(RobolectricTestRunner.class)
public class ShelfItemsTest {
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
    public void onSaleAndOffShelfItemsAreListedApart() throws Exception {
        publish("{\"title\":\"Old lamp 旧台灯\",\"reservePrice\":1250}", "7");
        publish("{\"title\":\"Old radio 旧收音机\",\"reservePrice\":3000,\"online\":false,\"itemStatus\":-2}", "7");
        publish("{\"title\":\"Their radio 别人的收音机\",\"reservePrice\":3000,\"online\":false,\"itemStatus\":-2}", "8");

        Activity onShelf = start(new Intent(RuntimeEnvironment.getApplication(), OnShelfItemsActivity.class));
        ListView list = (ListView) onShelf.findViewById(R.id.list_view);
        assertEquals(Arrays.asList("Old lamp 旧台灯"), titlesOnceFilled(list));

        list.setSelection(0); // the entry to the items off the shelf heads the list
        idle();
        list.findViewById(R.id.entry).performClick();
        Activity offShelf = start(shadowOf(onShelf).getNextStartedActivity());
        assertEquals(Arrays.asList("Old radio 旧收音机"), titlesOnceFilled((ListView) offShelf.findViewById(R.id.list_view)));
    }

    /** The item titles of a list's rows, each row scrolled to in turn, once the gateway's answer filled it. */
    private static List<String> titlesOnceFilled(ListView list) throws InterruptedException {
        for (int i = 0; i < 200 && list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount(); i++) {
            Thread.sleep(25);
            idle();
        }
        List<String> titles = new ArrayList<String>();
        for (int row = 0; row < list.getAdapter().getCount() - list.getFooterViewsCount(); row++) {
            list.setSelection(row);
            idle();
            titles(list.getChildAt(0), titles);
        }
        return titles;
    }

    private static void titles(View view, List<String> into) {
        if (view.getId() == R.id.item_title && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        assertNotNull("a screen is started", intent);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    private void publish(String item, String uid) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/com.taobao.idle.item.publish.picurl/4.0/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("x-uid", uid);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(item, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
