package com.taobao.fleamarket.auction;

import static com.taobao.fleamarket.JobTestHelper.idleBriefly;
import static com.taobao.fleamarket.JobTestHelper.runClockUntil;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.tao.powermsg.common.c;
import com.taobao.tao.powermsg.common.d;
import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.TaoLiveVideoActivity;
import com.taobao.taolive.gift.viewmodel.GiftViewModel;
import com.taobao.taolive.gift.view.GiftShowingItemView;
import com.taobao.taolive.ui.view.VideoViewManager;
import com.taobao.taolive.utils.ClickGuard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** A room that an anchor put into the gateway opens from its link, a gift sent there shows under the sender, a free one waits to refill. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomGiftTest {
    private final JobTestHelper job = new JobTestHelper();
    private String base;
    /** The gateway's answer to the last room put: its id and chat code. */
    private JSONObject put;

    @Before
    public void setUp() throws Exception {
        base = job.startGateway();
        signIn("7", "fish");
    }

    @After
    public void tearDown() throws Exception {
        job.finish();
        // leaving the room floats its video: the user closes that window
        VideoViewManager.getInstance().closeFloatingWindow();
        VideoViewManager.getInstance().release();
        // the room's taps went through the click guard, whose last tap would outlive this test's clock
        Field lastClick = ClickGuard.class.getDeclaredField("sLastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -ClickGuard.MIN_INTERVAL);
    }

    @Test
    public void aGiftSentInAPutRoomShowsUnderTheSender() throws Exception {
        // the viewer's points: bought with money, which the gateway never takes, so this test gives them
        job.gateway.seed("[{\"kind\":\"point\",\"userId\":\"7\",\"point\":30}]");
        final TBLiveVideoActivity activity = openRoom("{\"taskId\":\"rose\",\"name\":\"玫瑰\",\"displayName\":\"10瓜子\",\"picUrl\":\""
                + base + "file/rose.png\",\"price\":10}");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.taolive_video_item, 1),
                ((TextView) activity.findViewById(R.id.taolive_product_switch_btn)).getText().toString());
        // the anchor's bar shows the picture that the room gives of its anchor
        final ImageView head = (ImageView) activity.findViewById(R.id.taolive_avatar_view);
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40);
        assertEquals(40, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

        final View panel = giftPanel(activity);
        waitFor(() -> "30".contentEquals(((TextView) panel.findViewById(R.id.tv_guazi_count)).getText()));
        assertEquals("30", ((TextView) panel.findViewById(R.id.tv_guazi_count)).getText().toString());
        GridView gifts = (GridView) panel.findViewById(R.id.gv_content);
        assertEquals(1, gifts.getAdapter().getCount());
        gifts.performItemClick(null, 0, 0);
        TextView send = (TextView) panel.findViewById(R.id.btn_confirm);
        assertEquals("发送", send.getText().toString());
        send.performClick();

        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.taolive_gift_rows);
        waitFor(() -> rows.getChildAt(0).getVisibility() == View.VISIBLE);
        GiftShowingItemView row = (GiftShowingItemView) rows.getChildAt(0);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("fish", ((TextView) row.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("送了 玫瑰", ((TextView) row.findViewById(R.id.tv_des)).getText().toString());
        assertEquals(FishAvatarImageView.getAvatarUriByUserId("7"), row.model.headUrl);
        assertEquals("20", ((TextView) panel.findViewById(R.id.tv_guazi_count)).getText().toString());
        assertTrue(row.model.gift.animationImg.endsWith("file/rose.png"));
        assertTrue("the sender's picture has its place", row.findViewById(R.id.img_user_head).getWidth() > 0);

        // 宝贝: the room's goods, each with the picture of the kept item it names
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.taolive_product_switch_btn).performClick();
        View goods = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> goods.findViewById(R.id.taolive_goods_item_title) != null);
        assertEquals("台灯", ((TextView) goods.findViewById(R.id.taolive_goods_item_title)).getText().toString());
    }

    @Test
    public void aFreeGiftSentLowersItsCountAndWaitsToRefill() throws Exception {
        View panel = giftPanel(openRoom("{\"taskId\":\"candy\",\"name\":\"棒棒糖\",\"displayName\":\"免费\",\"picUrl\":\""
                + base + "file/candy.png\",\"price\":0}"));
        GridView gifts = (GridView) panel.findViewById(R.id.gv_content);
        gifts.performItemClick(null, 0, 0);
        // the ring, seen, fills the first free one in a minute
        waitFor(() -> gifts.getChildCount() > 0 && gifts.getChildAt(0).findViewById(R.id.v_free_gift_count_down).getWidth() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView count = (TextView) gifts.getChildAt(0).findViewById(R.id.tv_gift_count);
        assertEquals("1", count.getText().toString());
        TextView send = (TextView) panel.findViewById(R.id.btn_confirm);
        send.performClick();
        waitFor(() -> "0".contentEquals(count.getText()));
        assertEquals(View.GONE, count.getVisibility());

        send.performClick();
        assertEquals("请等待冷却时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheRoomBeforeItsViewersArriveClosesIt() throws Exception {
        Intent link = roomLink("");
        String chat = "{\"topic\":\"" + put.getString("groupChatNum") + "\"}";
        ActivityController<TBLiveVideoActivity> room;
        // the gateway is busy: the room asks for its detail and waits
        synchronized (job.gateway) {
            room = Robolectric.buildActivity(TBLiveVideoActivity.class, link).setup();
        }
        // the detail is answered (it entered the viewer) ...
        while (job.call("mtop.taolive.room.users/1.0", chat, null).getJSONArray("users").size() == 0) {
            Thread.sleep(25);
        }
        // ... then the room shows its anchor and asks for its counters and viewers, and the user goes back before they come
        synchronized (job.gateway) {
            waitFor(() -> showsAnchor(room.get()));
            room.pause().stop().destroy();
        }
        for (int i = 0; i < 40; i++) {
            idleBriefly();
        }
        assertTrue(room.get().isDestroyed());
    }

    @Test
    public void aRoomWhoseAnchorStepsAwayShowsWhatViewersSay() throws Exception {
        Intent link = roomLink("");
        job.call("mtop.taolive.live.publish/1.0", "{\"id\":\"" + put.getString("id") + "\",\"status\":3}", "42");
        final TBLiveVideoActivity activity = job.keep(Robolectric.buildActivity(TBLiveVideoActivity.class, link).setup()).get();
        waitFor(() -> showsAnchor(activity));
        // another viewer (8) says something in the room
        d line = new d();
        line.g = put.getString("groupChatNum");
        line.b_3 = 101;
        line.j = 1;
        line.d = "8";
        line.k = "hi".getBytes("UTF-8");
        assertTrue(c.send(1, line));
        final ListView chat = (ListView) activity.findViewById(R.id.taolive_chat_list);
        runClockUntil(() -> chat.getAdapter().getCount() > 0);
        assertEquals("8: hi", ((TextView) chat.getAdapter().getView(0, null, chat)).getText().toString());
        // between two looks the viewer (7) says three lines, which the room shows already, then 8 says four: all four show
        for (int j = 2; j <= 8; j++) {
            d next = new d();
            next.g = line.g;
            next.b_3 = 101;
            next.j = j;
            next.d = j < 5 ? "7" : "8";
            next.k = ("hi" + j).getBytes("UTF-8");
            assertTrue(c.send(1, next));
        }
        runClockUntil(() -> chat.getAdapter().getCount() == 5);
        assertEquals("8: hi8", ((TextView) chat.getAdapter().getView(4, null, chat)).getText().toString());
    }

    @Test
    public void aGiftThatSpendsThePointsTurnsSendIntoRecharge() throws Exception {
        job.gateway.seed("[{\"kind\":\"point\",\"userId\":\"7\",\"point\":15}]");
        final View panel = giftPanel(openRoom("{\"taskId\":\"rose\",\"name\":\"玫瑰\",\"displayName\":\"10瓜子\",\"picUrl\":\""
                + base + "file/rose.png\",\"price\":10}"));
        waitFor(() -> "15".contentEquals(((TextView) panel.findViewById(R.id.tv_guazi_count)).getText()));
        ((GridView) panel.findViewById(R.id.gv_content)).performItemClick(null, 0, 0);
        TextView send = (TextView) panel.findViewById(R.id.btn_confirm);
        send.performClick();
        waitFor(() -> "5".contentEquals(((TextView) panel.findViewById(R.id.tv_guazi_count)).getText()));
        assertEquals("充值", send.getText().toString());
        assertEquals("余额不足", ((TextView) panel.findViewById(R.id.tv_tips)).getText().toString());
    }

    @Test
    public void aRoomThatANewLinkOpensListsItsOwnGifts() throws Exception {
        TaoLiveContext.getInstance().setLoginStrategy(new TBLiveLoginStrategy());
        ActivityController<TaoLiveVideoActivity> room = job.keep(Robolectric.buildActivity(TaoLiveVideoActivity.class,
                roomLink("{\"taskId\":\"rose\",\"name\":\"玫瑰\",\"picUrl\":\"" + base + "file/rose.png\",\"price\":10}")).setup());
        waitFor(() -> showsAnchor(room.get()));
        // another anchor (43) puts a room with another gift; its link reaches the open room
        JSONObject other = job.call("mtop.taolive.live.publish/1.0", "{\"title\":\"书专场\",\"accountName\":\"Bob\","
                + "\"headImg\":\"" + job.upload("live") + "\",\"coverImg\":\"" + job.upload("live") + "\","
                + "\"gifts\":[{\"taskId\":\"candy\",\"name\":\"棒棒糖\",\"picUrl\":\"" + base + "file/candy.png\",\"price\":0}]}", "43");
        room.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fleamarket://tblivevideo?id=" + other.getString("id") + "&userId=43")));
        waitFor(() -> "Bob".contentEquals(((TextView) room.get().findViewById(R.id.taolive_nickname_view)).getText()));
        GridView gifts = (GridView) giftPanel(room.get()).findViewById(R.id.gv_content);
        waitFor(() -> gifts.getAdapter().getCount() == 1);
        assertEquals("candy", ((GiftViewModel) gifts.getAdapter().getItem(0)).taskId);
    }

    /** Opens the room that the anchor (42) put into the gateway with the gifts, from its link. */
    private TBLiveVideoActivity openRoom(String gifts) throws Exception {
        final TBLiveVideoActivity activity = job.keep(Robolectric.buildActivity(TBLiveVideoActivity.class, roomLink(gifts)).setup()).get();
        waitFor(() -> showsAnchor(activity));
        return activity;
    }

    /** The link of a room that the anchor (42) puts into the gateway with the gifts; the answer to the put is kept. */
    private Intent roomLink(String gifts) throws Exception {
        put = job.call("mtop.taolive.live.publish/1.0",
                "{\"title\":\"台灯专场\",\"liveUrl\":\"" + base + "file/live.flv\",\"accountName\":\"Ada\","
                + "\"headImg\":\"" + job.upload("live") + "\",\"coverImg\":\"" + job.upload("live") + "\","
                + "\"itemList\":[{\"itemId\":1,\"itemTitle\":\"台灯\"}],\"gifts\":[" + gifts + "]}", "42");
        return new Intent(Intent.ACTION_VIEW, Uri.parse("fleamarket://tblivevideo?id=" + put.getString("id") + "&userId=42"));
    }

    private static boolean showsAnchor(Activity activity) {
        return activity.findViewById(R.id.taolive_nickname_view) != null
                && "Ada".contentEquals(((TextView) activity.findViewById(R.id.taolive_nickname_view)).getText());
    }

    /** The gift panel that the room's gift button opens. */
    private static View giftPanel(Activity activity) throws Exception {
        activity.findViewById(R.id.taolive_gift_list_btn).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
