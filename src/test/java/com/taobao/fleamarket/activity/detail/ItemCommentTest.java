package com.taobao.fleamarket.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.login4android.Login;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Supplier;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/** An item published to the gateway, opened from the home feed: its detail shows, and a comment sent from it is listed and kept. */
@RunWith(RobolectricTestRunner.class)
public class ItemCommentTest {
    private final Gateway gateway = new Gateway();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = gateway.start(0);
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, base);
        TaobaoLogin.getInstance().init(RuntimeEnvironment.getApplication(),
                LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        long now = System.currentTimeMillis() / 1000;
        Login.session.onLoginSuccess("sid-1", "ecode-1", "fish", "7", "http://pic", "auto-token", "sso-token",
                new String[0], new String[]{"cookie=1"}, new String[]{".example"}, now + 3600, now);
        Mtop.instance(RuntimeEnvironment.getApplication()).registerSessionInfo("sid-1", "ecode-1", "7"); // as the login caller does
    }

    @After
    public void tearDown() {
        Login.session.clearSessionInfo();
        Mtop.instance(RuntimeEnvironment.getApplication()).logout();
        System.clearProperty(MtopSetting.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @Test
    public void opensAnItemFromTheFeedAndCommentsOnIt() throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle("Brass desk lamp");
        post.setReservePrice(1250L);
        JSONObject sent = new JSONObject(JSON.toJSONString(post)).put("userNick", "Ada");
        String itemId = call("com.taobao.idle.item.publish.picurl/4.0", sent, "42").getString("itemId");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView feed = (ListView) main.findViewById(R.id.list_view);
        View row = await(() -> rowShowing(feed, "Brass desk lamp"));
        shadowOf(main).getNextStartedActivity(); // the advert screen of the first start
        row.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), opened.getComponent().getClassName());

        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, opened).setup().get();
        await(() -> shown(detail.findViewById(R.id.item_txt_desc)));
        assertTrue(shownText(detail, R.id.item_txt_desc).startsWith("Brass desk lamp"));
        assertEquals("￥12.50", shownText(detail, R.id.item_price));
        assertEquals("Ada", shownText(detail, R.id.item_title)); // the seller

        detail.findViewById(R.id.iv_chat_guid_close).performClick(); // the chat guide of an item on sale, closed
        View bar = detail.findViewById(R.id.bottom_bar_detail);
        bar.findViewById(R.id.comment).performClick();
        idle();
        ((EditText) bar.findViewById(R.id.comment_text)).setText("Still for sale?");
        bar.findViewById(R.id.sendbutton).performClick();

        ListView comments = (ListView) detail.findViewById(R.id.list_view);
        View mine = await(() -> {
            comments.setSelection(comments.getCount() - 1); // scrolled down past the item's picture
            return rowShowing(comments, "Still for sale?");
        });
        ArrayList<View> author = new ArrayList<View>();
        mine.findViewsWithText(author, "fish", View.FIND_VIEWS_WITH_TEXT); // my comment shows my nick
        assertEquals(1, author.size());
        JSONObject kept = call("com.taobao.idle.comment.list/4.0", new JSONObject().put("itemId", itemId), null)
                .getJSONArray("items").getJSONObject(0);
        assertEquals("Still for sale?", kept.getString("content"));
        assertEquals("7", kept.getString("userId"));
        assertEquals("fish", kept.getString("reporterNick"));
    }

    /** The row of the list that shows the text, once the list has laid it out. */
    private static View rowShowing(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            ArrayList<View> found = new ArrayList<View>();
            child.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return child;
            }
        }
        return null;
    }

    private static String shownText(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        assertTrue(activity.getResources().getResourceEntryName(id) + " shown", view.isShown());
        return view.getText().toString();
    }

    private static View shown(View view) {
        return view != null && view.isShown() && ((TextView) view).getText().length() > 0 ? view : null;
    }

    private static <T> T await(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            T got = what.get();
            if (got != null) {
                return got;
            }
        }
        throw new AssertionError("not shown within 10 s");
    }

    /** Lets the main looper run for a moment of its clock (frames, delays), and the network threads for as long. */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        Thread.sleep(25);
    }

    private JSONObject call(String apiAndVersion, JSONObject request, String uid) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/" + apiAndVersion + "/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        if (uid != null) {
            conn.setRequestProperty("x-uid", uid);
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(request.toString(), "UTF-8")).getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return new JSONObject(body.toString("UTF-8")).getJSONObject("data");
    }
}
