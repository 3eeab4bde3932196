package com.taobao.fleamarket.auction;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.R;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.intf.MtopSetting;

@RunWith(RobolectricTestRunner.class)
public class TBLiveVideoActivityTest {

    /** The room that this test's gateway knows: live, two items, anchor "Ada". */
    private static final String ROOM = "{\"api\":\"mtop.taolive.live.detail\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
            + "\"data\":{\"id\":\"9\",\"title\":\"Lamps\",\"status\":0,\"roomNum\":12,\"groupChatNum\":\"room9\","
            + "\"liveUrl\":\"http://127.0.0.1/live/9.flv\",\"location\":\"Hangzhou\","
            + "\"broadCaster\":{\"accountId\":\"42\",\"accountName\":\"Ada\",\"headImg\":\"//127.0.0.1/head/42.png\",\"follow\":true},"
            + "\"itemList\":[{\"itemId\":1,\"itemTitle\":\"Lamp\"},{\"itemId\":2,\"itemTitle\":\"Desk\"}]}}";

    private HttpServer gateway;
    /** Whether this test's gateway knows the room; the detail requests it had. */
    private volatile boolean knowsRoom = true;
    /**
     * Counts only requests whose path names the detail api; the retry test waits for it to reach
     * 2, which is the first load plus one retry.
     */
    private final AtomicInteger detailAsks = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, and backlog 0 asks for the system default.
        gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            // A request counts as a detail request when its path contains the api name; every
            // other request gets the failure body.
            boolean detail = exchange.getRequestURI().getPath().contains("mtop.taolive.live.detail");
            if (detail) {
                detailAsks.incrementAndGet();
            }
            // Only a detail request with `knowsRoom` set gets ROOM; anything else gets
            // FAIL_BIZ_NOT_FOUND with empty data.
            byte[] body = (detail && knowsRoom ? ROOM
                    : "{\"ret\":[\"FAIL_BIZ_NOT_FOUND::no such room\"],\"data\":{}}").getBytes("UTF-8");
            // The length is the UTF-8 byte count, not the character count, so the header matches
            // what is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        gateway.start();
        // This must be set before the activity is built, or its requests would not reach this
        // server.
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, "http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
        TaobaoLogin.getInstance().init(RuntimeEnvironment.getApplication(),
                LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        // Times are in seconds, so the session expires one hour (3600 s) after this login.
        long now = System.currentTimeMillis() / 1000;
        Login.session.onLoginSuccess("sid-1", "ecode-1", "fish", "7", "http://pic", "auto-token", "sso-token",
                new String[0], new String[]{"cookie=1"}, new String[]{".example"}, now + 3600, now);
    }

    @After
    public void tearDown() {
        Login.logout(RuntimeEnvironment.getApplication());
        System.clearProperty(MtopSetting.GATEWAY_PROPERTY);
        gateway.stop(0);
    }

    /** The live room, opened by its link, shows the anchor and the room's goods, and takes the viewer's chat line. */
    @Test
    public void opensTheRoomOfItsLinkAndTakesAChatLine() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fleamarket://tblivevideo?id=9&userId=42"));
        // setup() takes the activity through create, start and resume, which starts the room
        // request.
        TBLiveVideoActivity activity = Robolectric.buildActivity(TBLiveVideoActivity.class, intent).setup().get();

        // the room's controls show once the gateway answered
        for (int i = 0; i < 200 && activity.findViewById(R.id.taolive_nickname_view) == null; i++) {
            // The loop tries at most 200 times with 25 ms each, so about 5 s. The sleep gives the
            // server thread time to answer, and idle runs what was posted to the main thread.
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        TextView nick = (TextView) activity.findViewById(R.id.taolive_nickname_view);
        assertEquals("Ada", nick.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.taolive_viewpager).getVisibility());
        // The argument 2 matches the two entries in ROOM's itemList.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.taolive_video_item, 2),
                ((TextView) activity.findViewById(R.id.taolive_product_switch_btn)).getText().toString());

        ((EditText) activity.findViewById(R.id.taolive_msg_editor)).setText("hello");
        // The chat list is checked right after the click without idling the looper, so the line
        // must be added during the click itself.
        activity.findViewById(R.id.taolive_msg_action_btn).performClick();
        ListView chat = (ListView) activity.findViewById(R.id.taolive_chat_list);
        assertEquals(1, chat.getAdapter().getCount());
        View line = chat.getAdapter().getView(0, null, chat);
        // "fish" is the nick given to onLoginSuccess in setUp.
        assertEquals("fish: hello", ((TextView) line).getText().toString());
    }

    /** A room that the gateway doesn't give shows the retry page; retry asks again. */
    @Test
    public void aRoomThatDoesNotLoadOffersRetry() throws Exception {
        // Set before the activity is built, so the very first detail request already gets the
        // failure answer.
        knowsRoom = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fleamarket://tblivevideo?id=404&userId=42"));
        TBLiveVideoActivity activity = Robolectric.buildActivity(TBLiveVideoActivity.class, intent).setup().get();

        for (int i = 0; i < 200 && activity.findViewById(R.id.taolive_error_title) == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.taolive_status_error_hang),
                ((TextView) activity.findViewById(R.id.taolive_error_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.taolive_viewpager).getVisibility());

        activity.findViewById(R.id.taolive_error_button).performClick();
        // This loop only waits for the server thread to count the second request; it does not idle
        // the main looper.
        for (int i = 0; i < 200 && detailAsks.get() < 2; i++) {
            Thread.sleep(25);
        }
        assertEquals(2, detailAsks.get());
        // The loading view is checked once the retry request has reached the server, with the main
        // looper not idled since the click.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.taolive_loading_progress).getVisibility());
    }
}
