package com.taobao.fleamarket.ponds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.taobao.fleamarket.ponds.chat.PondsChatActivity;
import com.taobao.fleamarket.ponds.view.PagerIndicator;
import com.taobao.login4android.Login;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/**
 * On the ponds tab the user sees the pond near them and taps it: the pond's screen opens under its name
 * with the items published into it. The user joins it: the ponds tab's "我的" page lists it and the
 * pond's group chat opens to them.
 */
@RunWith(RobolectricTestRunner.class)
public class PondsJobTest {
    private final Gateway gateway = new Gateway();
    private String base;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        base = gateway.start(0);
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, base);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a finger uses the screen
        TaobaoLogin.getInstance().init(RuntimeEnvironment.getApplication(),
                LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        long now = System.currentTimeMillis() / 1000;
        Login.session.onLoginSuccess("sid-1", "ecode-1", "fish", "7", "http://pic", "auto-token", "sso-token",
                new String[0], new String[]{"cookie=1"}, new String[]{".example"}, now + 3600, now);
    }

    @After
    public void tearDown() {
        // the screens go as the app leaves them, each removing its callbacks
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Login.logout(RuntimeEnvironment.getApplication());
        System.clearProperty(MtopSetting.GATEWAY_PROPERTY);
        gateway.stop();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    }

    @Test
    public void nearbyPondOpensWithItsItemsAndIsListedUnderMineOnceJoined() throws Exception {
        // a pond as its creation page (a web page) keeps it at the server, and an item published into it
        String pondId = send("com.taobao.idle.fishpool.create",
                "{\"poolName\":\"West Lake 西湖鱼塘\",\"itemNum\":\"7\",\"topicList\":[{\"id\":31,\"topicName\":\"全部\"}]}");
        send("com.taobao.idle.item.publish.picurl", "{\"title\":\"Old bicycle\",\"reservePrice\":\"5000\",\"fishPoolId\":" + pondId + "}");
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        shadowOf(main).getNextStartedActivity(); // the advert screen of the first start
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(1).performClick();

        TextView name = waitShown(main, "West Lake 西湖鱼塘");
        assertNotNull("the nearby pond is listed", name);
        ((View) name.getParent()).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull("a pond screen is started", opened);
        Activity pond = keep(Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup()).get();
        TextView title = (TextView) pond.findViewById(R.id.title_bar).findViewById(R.id.center_text);
        for (int i = 0; i < 200 && title.getText().length() == 0; i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals("West Lake 西湖鱼塘", title.getText().toString());
        assertNotNull("the pond's item is listed", waitShown(pond, "Old bicycle"));

        pond.findViewById(R.id.btn_chats).performClick(); // not yet a member: asked to join first
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((PagerIndicator) main.findViewById(R.id.pager_indicator)).findViewById(R.id.title2).performClick();
        assertNotNull("my ponds list the joined pond", waitShown(main, "West Lake 西湖鱼塘"));
        Intent chat = null; // a member once the join's answer is back: the pond's group chat opens
        for (int i = 0; i < 200 && chat == null; i++) {
            Thread.sleep(25);
            idle();
            pond.findViewById(R.id.btn_chats).performClick();
            chat = shadowOf(pond).getNextStartedActivity();
        }
        assertNotNull("a member's tap opens a screen", chat);
        assertEquals(PondsChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    private <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    /** The shown text on the activity's screen, looking again for at most 5 s. */
    private static TextView waitShown(Activity activity, String text) throws InterruptedException {
        TextView found = null;
        for (int i = 0; i < 200 && found == null; i++) {
            Thread.sleep(25);
            idle();
            found = shownText(activity.getWindow().getDecorView(), text);
        }
        return found;
    }

    private static TextView shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && view.getWidth() > 0 && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Sends a call as the app does and answers the id that the gateway gave. */
    private String send(String api, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/" + api + "/1.0/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getString("id");
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
