package com.taobao.fleamarket.message.activity;

import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jaltefen.message.bean.MessageContent;
import com.selrovel.protocol.connection.CodecHandler;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Request;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.detail.ItemDetailActivity;
import com.taobao.fleamarket.chatwindow.ChatWindowView;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import server.relay.Relay;

/**
 * The buyer taps "我想要" on an item's detail screen and the chat with the seller opens; back in it after leaving
 * it a moment, the buyer writes to the seller; the line shows, taken by the gateway, and the relay hands it to the
 * seller; opened again, the chat loads it from the gateway, and its title bar leads to the seller's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWithSellerTest {

    private final Relay relay = new Relay(Relay.DEFAULT_VHOST);
    private final JobTestHelper job = new JobTestHelper();
    private int relayPort;
    private ActivityController<ChatActivity> screen;

    @Before
    public void setUp() throws Exception {
        relayPort = relay.start(0);
        job.gateway.setRelay(relay);
        job.startGateway();
        System.setProperty("fleamarket.lwp", "tcp://127.0.0.1:" + relayPort);
        signIn("7", "buyer");
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        job.finish();
        System.clearProperty("fleamarket.lwp");
        relay.stop();
    }

    @Test
    public void buyerWritesToTheSellerOfAnItem() throws Exception {
        // the detail screen of item 1 of the gateway's seed, the bicycle of user 1001, offers it for sale
        ItemDetailActivity detail = job.keep(Robolectric.buildActivity(ItemDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("itemId", "1")).setup()).get();
        TextView want = (TextView) detail.findViewById(R.id.operate);
        waitFor(() -> want.isShown() && "我想要".contentEquals(want.getText()) && ((TextView) detail.findViewById(R.id.likeNum)).length() > 0);
        assertEquals("我想要", want.getText().toString());
        want.performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        screen = Robolectric.buildActivity(ChatActivity.class, opened).setup();
        ChatActivity chat = screen.get();
        assertEquals("小鱼", ((TextView) chat.findViewById(R.id.title_bar).findViewById(R.id.center_text)).getText().toString());
        // the trade panel asks the gateway for the pair's orders (none: the order buttons go); it asks again on coming back
        waitFor(() -> chat.findViewById(R.id.iv_second).getVisibility() == View.GONE);
        assertEquals(View.GONE, chat.findViewById(R.id.iv_second).getVisibility());
        screen.pause().resume();

        ChatWindowView input = (ChatWindowView) chat.findViewById(R.id.chat_window);
        input.getChatContentView().setText("自行车还在吗");
        input.findViewById(R.id.chat_send_button).performClick();

        // the seller, registering at the relay, is handed the line
        MessageContent pushed = JSON.parseObject(pushTo("1001"), MessageContent.class);
        assertEquals("自行车还在吗", pushed.getContent());
        assertEquals(7L, pushed.getSenderId());
        assertEquals(1L, pushed.getItemId());

        // the list shows the line once, taken by the server (its copy merged into the line shown), not marked failed
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty()
                && ((MessageContent) list.getAdapter().getItem(0)).getId() != 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(pushed.getId(), ((MessageContent) list.getAdapter().getItem(0)).getId());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("自行车还在吗", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.iv_network_error).getVisibility());

        // the buyer leaves the chat and opens it again (a new screen): the line is loaded from the gateway
        screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(ChatActivity.class, opened).setup();
        ListView again = ((PullToRefreshListView) screen.get().findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> again.getAdapter() != null && !again.getAdapter().isEmpty());
        assertEquals(1, again.getAdapter().getCount());
        assertEquals(pushed.getId(), ((MessageContent) again.getAdapter().getItem(0)).getId());
        row = again.getAdapter().getView(0, null, again);
        assertEquals("自行车还在吗", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        // the title bar's more button opens the seller's page
        View more = screen.get().findViewById(R.id.title_bar).findViewById(R.id.right_image_more);
        assertTrue(more.isShown());
        more.performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Registers a user at the relay, as the channel does, and returns the payload of the first push it gets. */
    private String pushTo(String user) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", relayPort)) {
            socket.setSoTimeout(5000);
            CodecHandler codec = new CodecHandler(150, 1000, 1);
            Request reg = Request.newRequest("/reg");
            reg.header("token", user);
            ByteBuffer out = codec.encode(reg);
            socket.getOutputStream().write(out.array(), out.position(), out.remaining());
            byte[] buf = new byte[4096];
            while (true) {
                int n = socket.getInputStream().read(buf);
                assertTrue("the relay closed the connection", n > 0);
                for (Message m : codec.onReceived(ByteBuffer.wrap(buf, 0, n))) {
                    if (m instanceof Request) {
                        return new String(((Request) m).payload(), StandardCharsets.UTF_8);
                    }
                }
            }
        }
    }
}
