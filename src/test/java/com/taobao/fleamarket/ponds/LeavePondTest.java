package com.taobao.fleamarket.ponds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.R;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/** A member opens the pond's more menu and leaves the pond: it is no longer one of the user's ponds. */
@RunWith(RobolectricTestRunner.class)
public class LeavePondTest {
    private final Gateway gateway = new Gateway();
    private String base;
    private ActivityController<PondActivity> screen;

    @Before
    public void setUp() throws Exception {
        base = gateway.start(0);
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, base);
        TaobaoLogin.getInstance().init(RuntimeEnvironment.getApplication(),
                LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        long now = System.currentTimeMillis() / 1000;
        Login.session.onLoginSuccess("sid-1", "ecode-1", "fish", "7", null, "token", null,
                new String[0], new String[0], null, now + 3600, now);
        Mtop.instance(RuntimeEnvironment.getApplication()).registerSessionInfo("sid-1", "ecode-1", "7");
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
    public void aMemberLeavesThePondFromItsMoreMenu() throws Exception {
        String pondId = call("com.taobao.idle.fishpool.create", "{\"poolName\":\"西湖鱼塘\",\"topicList\":[{\"id\":31,\"topicName\":\"全部\"}]}")
                .getString("id");
        call("com.taobao.idle.fishpool.like", "{\"fishpoolId\":\"" + pondId + "\"}");
        assertEquals(1, myPonds());

        screen = Robolectric.buildActivity(PondActivity.class, new Intent(RuntimeEnvironment.getApplication(), PondActivity.class)
                .putExtra("pond_id", Long.parseLong(pondId))).setup();
        PondActivity pond = screen.get();
        TextView title = (TextView) pond.findViewById(R.id.title_bar).findViewById(R.id.center_text);
        for (int i = 0; i < 200 && title.getText().length() == 0; i++) {
            idle();
        }
        assertEquals("西湖鱼塘", title.getText().toString());

        pond.findViewById(R.id.title_bar).findViewById(R.id.pond_right_more).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出鱼塘", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 确认
        for (int i = 0; i < 200 && myPonds() > 0; i++) {
            idle();
        }
        assertEquals(0, myPonds());
    }

    /** How many ponds the 我的 page of the ponds tab lists for the user. */
    private int myPonds() throws Exception {
        return call("com.taobao.idle.fishpool.show.list", "{}").getJSONArray("joinedFishPools").length();
    }

    /** Sends a call as the user's app does and answers its data. */
    private JSONObject call(String api, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/" + api + "/1.0/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("x-uid", "7");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data");
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
