package com.taobao.fleamarket.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.post.bean.ItemPostDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/** From the home search box the user searches a keyword; the results show the item that holds it, not the other. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    private final Gateway gateway = new Gateway();
    private String base;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        base = gateway.start(0);
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, base);
        publish("Brass telescope 黄铜望远镜");
        publish("Walnut bookshelf 胡桃木书架");
    }

    @After
    public void tearDown() {
        // the screens go as the app leaves them, each removing its callbacks
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(MtopSetting.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @Test
    public void homeSearchBoxFindsTheItemOfTheKeyword() throws Exception {
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        shadowOf(main).getNextStartedActivity(); // the advert screen of the first start
        main.findViewById(R.id.search_bar).performClick();
        Activity entry = start(shadowOf(main).getNextStartedActivity());

        ((EditText) entry.findViewById(R.id.search_term)).setText("telescope");
        assertEquals("the typed word's suggestion", Arrays.asList("Brass telescope 黄铜望远镜"), shownOnceFilled(entry, R.id.history_list));
        entry.findViewById(R.id.search_button).performClick();
        Activity result = start(shadowOf(entry).getNextStartedActivity());

        List<String> shown = shownOnceFilled(result, R.id.search_result_list_view);
        assertTrue(shown.toString(), shown.contains("Brass telescope 黄铜望远镜"));
        assertFalse(shown.toString(), shown.contains("Walnut bookshelf 胡桃木书架"));
    }

    /** The texts that a list shows once the gateway's answer filled it (the list's own footer aside). */
    private static List<String> shownOnceFilled(Activity activity, int listId) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(listId);
        for (int i = 0; i < 200 && list.getAdapter().getCount() <= list.getFooterViewsCount(); i++) {
            Thread.sleep(25);
            idle();
        }
        idle();
        List<String> shown = new ArrayList<String>();
        texts(list, shown);
        shown.removeAll(Arrays.asList(""));
        return shown;
    }

    private Activity start(Intent intent) {
        assertNotNull("a screen is started", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = keep(Robolectric.buildActivity(type, intent).setup()).get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private void publish(String title) throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle(title);
        post.setReservePrice(1000L);
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/com.taobao.idle.item.publish.picurl/4.0/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("x-uid", "77");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(JSON.toJSONString(post), "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
