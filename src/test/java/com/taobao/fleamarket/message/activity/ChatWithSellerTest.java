package com.taobao.fleamarket.message.activity;

import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaltefen.message.bean.MessageContent;
import com.selrovel.protocol.connection.CodecHandler;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Request;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.detail.ItemDetailActivity;
import com.taobao.fleamarket.activity.rate.WriteRateActivity;
import com.taobao.fleamarket.activity.rate.model.CreateRateParameters;
import com.taobao.fleamarket.chatwindow.ChatWindowView;
import com.taobao.fleamarket.service.TbwMessageReceivedIntentService;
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

    /**
     * The trade's steps as lines of the buyer's chat with the seller: the order's, whose 分享 opens the share menu, and the
     * payment's are listed; the seller's sending is pushed to the open chat, whose order bar follows; once the receipt is
     * confirmed, its line offers 去评价, which opens the rate page.
     */
    @Test
    public void theTradesStepsAreLinesOfTheChat() throws Exception {
        String address = job.call("com.taobao.mtop.deliver.addAddress/1.0", "{\"fullName\":\"王小二\",\"mobile\":\"13800000000\","
                + "\"province\":\"浙江省\",\"city\":\"杭州市\",\"area\":\"西湖区\",\"addressDetail\":\"文三路1号\"}", "7").getString("deliverId");
        JSONObject order = job.call("com.taobao.idle.trade.createOrder/1.0", "{\"itemId\":1,\"addressId\":" + address + "}", "7");
        String paid = "{\"tradeNo\":\"" + order.getString("payOrderId") + "\"}"; // as the payment service reports it
        job.call("com.taobao.idle.alipay.trade.notify/1.0", paid, null);
        Intent link = new Intent("android.intent.action.idlefish", Uri.parse("fleamarket://message_chat?itemId=1&peerUserId=1001&receiverId=7"));
        ChatActivity chat = (ChatActivity) job.start(link);
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.list)).getRefreshableView();
        TextView status = (TextView) chat.findViewById(R.id.tv_status);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && "等待卖家发货".contentEquals(status.getText()));
        View ordered = list.getAdapter().getView(0, null, list);
        assertEquals("买家拍下未付款", ((TextView) ordered.findViewById(R.id.tv_trade_title)).getText().toString());
        assertEquals("分享", ((TextView) ordered.findViewById(R.id.tv_trade_action)).getText().toString());
        ordered.findViewById(R.id.ln_trade).performClick();
        assertTrue("the share menu", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // the seller sends it face to face: the relay's push, handed to the app as its chat channel does, comes into the open chat
        job.call("com.taobao.idle.logistics.new.dummy.send/2.0", "{\"tid\":\"" + order.getString("bizOrderId") + "\"}", "1001");
        Robolectric.buildService(TbwMessageReceivedIntentService.class, new Intent(RuntimeEnvironment.getApplication(), TbwMessageReceivedIntentService.class)
                .putExtra("message", JSON.parseObject(pushTo("7"), MessageContent.class))).create().startCommand(0, 1);
        waitFor(() -> list.getAdapter().getCount() == 3 && "等待见面交易".contentEquals(status.getText()));
        assertEquals("卖家已发货", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_trade_title)).getText().toString());

        // the receipt confirmed (the payment service's report), the chat opened again offers 去评价 on its line
        job.call("com.taobao.idle.alipay.trade.notify/1.0", paid.replace("}", ",\"bizType\":\"confirm_goods\"}"), null);
        ChatActivity again = (ChatActivity) job.start(link);
        ListView lines = ((PullToRefreshListView) again.findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 4 && "交易成功".contentEquals(((TextView) again.findViewById(R.id.tv_status)).getText()));
        View received = lines.getAdapter().getView(3, null, lines);
        assertEquals("去评价", ((TextView) received.findViewById(R.id.tv_trade_action)).getText().toString());
        received.findViewById(R.id.ln_trade).performClick();
        assertEquals(WriteRateActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The buyer's first order of the item was closed unpaid and a second one went through: the 去评价 on the second order's
     * receipt line opens the rate page of that order, not of the first order of the pair.
     */
    @Test
    public void theRateLineOpensTheRateOfItsOwnOrder() throws Exception {
        String address = job.call("com.taobao.mtop.deliver.addAddress/1.0", "{\"fullName\":\"王小二\",\"mobile\":\"13800000000\","
                + "\"province\":\"浙江省\",\"city\":\"杭州市\",\"area\":\"西湖区\",\"addressDetail\":\"文三路1号\"}", "7").getString("deliverId");
        JSONObject first = job.call("com.taobao.idle.trade.createOrder/1.0", "{\"itemId\":1,\"addressId\":" + address + "}", "7");
        job.call("mtop.trade.orderOperate/1.0", "{\"tid\":\"" + first.getString("bizOrderId") + "\"}", "7");
        JSONObject second = job.call("com.taobao.idle.trade.createOrder/1.0", "{\"itemId\":1,\"addressId\":" + address + "}", "7");
        String paid = "{\"tradeNo\":\"" + second.getString("payOrderId") + "\"}";
        job.call("com.taobao.idle.alipay.trade.notify/1.0", paid, null);
        job.call("com.taobao.idle.logistics.new.dummy.send/2.0", "{\"tid\":\"" + second.getString("bizOrderId") + "\"}", "1001");
        job.call("com.taobao.idle.alipay.trade.notify/1.0", paid.replace("}", ",\"bizType\":\"confirm_goods\"}"), null);

        ChatActivity chat = (ChatActivity) job.start(new Intent("android.intent.action.idlefish",
                Uri.parse("fleamarket://message_chat?itemId=1&peerUserId=1001&receiverId=7")));
        ListView lines = ((PullToRefreshListView) chat.findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0 && ((TextView) chat.findViewById(R.id.tv_logistics_price)).length() > 0
                && "去评价".contentEquals(((TextView) lines.getAdapter().getView(lines.getAdapter().getCount() - 1, null, lines).findViewById(R.id.tv_trade_action)).getText()));
        lines.getAdapter().getView(lines.getAdapter().getCount() - 1, null, lines).findViewById(R.id.ln_trade).performClick();
        Intent rate = shadowOf(chat).getNextStartedActivity();
        assertEquals(WriteRateActivity.class.getName(), rate.getComponent().getClassName());
        CreateRateParameters parameters = (CreateRateParameters) rate.getSerializableExtra(WriteRateActivity.CREATE_RATE_PARAMETERS);
        assertEquals(second.getString("bizOrderId"), String.valueOf(parameters.getTradeId()));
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
