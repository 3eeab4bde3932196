package com.taobao.fleamarket.ponds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/** On the ponds tab the user sees the pond near them and taps it: the pond's screen opens under its name. */
@RunWith(RobolectricTestRunner.class)
public class PondsJobTest {
    private final Gateway gateway = new Gateway();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = gateway.start(0);
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, base);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a finger uses the screen
    }

    @After
    public void tearDown() {
        System.clearProperty(MtopSetting.GATEWAY_PROPERTY);
        gateway.stop();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    }

    @Test
    public void nearbyPondOpensItsScreen() throws Exception {
        // a pond as its creation page (a web page) keeps it at the server
        send("com.taobao.idle.fishpool.create", "{\"poolName\":\"West Lake 西湖鱼塘\",\"itemNum\":\"7\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(main).getNextStartedActivity(); // the advert screen of the first start
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(1).performClick();

        TextView name = null;
        for (int i = 0; i < 200 && name == null; i++) {
            Thread.sleep(25);
            idle();
            name = shownText(main.getWindow().getDecorView(), "West Lake 西湖鱼塘");
        }
        assertNotNull("the nearby pond is listed", name);
        ((View) name.getParent()).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull("a pond screen is started", opened);
        Activity pond = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        TextView title = (TextView) pond.findViewById(R.id.title_bar).findViewById(R.id.center_text);
        for (int i = 0; i < 200 && title.getText().length() == 0; i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals("West Lake 西湖鱼塘", title.getText().toString());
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

    private void send(String api, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/" + api + "/1.0/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
