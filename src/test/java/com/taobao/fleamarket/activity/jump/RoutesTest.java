package com.taobao.fleamarket.activity.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.message.activity.ChatActivity;
import com.taobao.login4android.Login;
import com.taobao.login4android.login.TaobaoLoginCaller;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/** The app's own links open their screens for a signed-in user: an item, a search's results, a pushed chat. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {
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
    public void linksOpenTheirScreens() throws Exception {
        String itemId = publish("Brass telescope 黄铜望远镜");
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(main).getNextStartedActivity(); // the advert screen of the first start

        JumpUtil.jump(main, "fleamarket://item?id=" + itemId);
        Activity item = open(shadowOf(main).getNextStartedActivity());
        waitFor(() -> shows(item.getWindow().getDecorView(), "Brass telescope 黄铜望远镜"));

        // a host that only the activity's name gives: the search results, whose services its base class declares
        JumpUtil.jump(main, "fleamarket://searchresult?keyword=telescope");
        Activity results = open(shadowOf(main).getNextStartedActivity());
        waitFor(() -> shows(results.getWindow().getDecorView(), "Brass telescope 黄铜望远镜"));

        // a pushed chat message's tap
        Intent push = new Intent(main, JumpActivity.class).setAction(JumpUtil.ACTION)
                .setData(Uri.parse("fleamarket://message_chat?itemId=" + itemId + "&peerUserId=1002&receiverId=7"));
        JumpActivity jump = keep(Robolectric.buildActivity(JumpActivity.class, push).setup()).get();
        assertEquals(ChatActivity.class, open(shadowOf(jump).getNextStartedActivity()).getClass());
        // the main screen's work for the signed-in user (its guide missions) answered before the gateway stops
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "USER_LOGIN".equals(sent.getAction())));
    }

    /** Starts the activity that the intent names or, for a link, the one that declares its host. */
    private Activity open(Intent intent) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        return keep(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup()).get();
    }

    private <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    private String publish(String title) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/com.taobao.idle.item.publish.picurl/4.0/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("x-uid", "1002");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode("{\"title\":\"" + title + "\",\"reservePrice\":2500}", "UTF-8")).getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getString("itemId");
        }
    }

    private static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most 5 seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }
}
