package com.taobao.fleamarket.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.login4android.Login;
import com.taobao.login4android.login.TaobaoLoginCaller;
import com.taobao.taolive.gift.view.GiftShowingItemView;
import com.taobao.taolive.ui.view.VideoViewManager;
import com.taobao.taolive.utils.ClickGuard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/** A room that an anchor put into the gateway opens from its link, and a gift sent there shows under the sender. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomGiftTest {

    private final Gateway gateway = new Gateway();
    private String base;
    private ActivityController<TBLiveVideoActivity> room;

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
    public void tearDown() throws Exception {
        if (room != null) {
            room.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // leaving the room floats its video: the user closes that window
        VideoViewManager.getInstance().closeFloatingWindow();
        VideoViewManager.getInstance().release();
        // the room's taps went through the click guard, whose last tap would outlive this test's clock
        Field lastClick = ClickGuard.class.getDeclaredField("sLastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -ClickGuard.MIN_INTERVAL);
        Login.logout(RuntimeEnvironment.getApplication());
        Mtop.instance(RuntimeEnvironment.getApplication()).logout();
        System.clearProperty(MtopSetting.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @Test
    public void aGiftSentInAPutRoomShowsUnderTheSender() throws Exception {
        JSONObject put = anchorPuts("{\"title\":\"台灯专场\",\"liveUrl\":\"" + base + "file/live.flv\",\"accountName\":\"Ada\","
                + "\"headImg\":\"" + upload(40, 30) + "\","
                + "\"itemList\":[{\"itemId\":1,\"itemTitle\":\"台灯\"}],"
                + "\"gifts\":[{\"taskId\":\"rose\",\"name\":\"玫瑰\",\"displayName\":\"10瓜子\",\"picUrl\":\"" + base + "file/rose.png\",\"price\":10}]}");
        // the viewer's points: bought with money, which the gateway never takes, so this test gives them
        gateway.seed("[{\"kind\":\"point\",\"userId\":\"7\",\"point\":30}]");

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fleamarket://tblivevideo?id=" + put.getString("id") + "&userId=42"));
        room = Robolectric.buildActivity(TBLiveVideoActivity.class, link).setup();
        final TBLiveVideoActivity activity = room.get();
        waitFor(() -> activity.findViewById(R.id.taolive_nickname_view) != null
                && "Ada".contentEquals(((TextView) activity.findViewById(R.id.taolive_nickname_view)).getText()));
        assertEquals("Ada", ((TextView) activity.findViewById(R.id.taolive_nickname_view)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.taolive_video_item, 1),
                ((TextView) activity.findViewById(R.id.taolive_product_switch_btn)).getText().toString());
        // the anchor's bar shows the picture that the room gives of its anchor
        final ImageView head = (ImageView) activity.findViewById(R.id.taolive_avatar_view);
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40);
        assertEquals(40, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

        activity.findViewById(R.id.taolive_gift_list_btn).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        final View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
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
    }

    /** Uploads a PNG picture of the size to the gateway; its address. */
    private String upload(int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "upload/live").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(png.toByteArray());
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The anchor (42) puts a room into the gateway. */
    private JSONObject anchorPuts(String roomJson) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/mtop.taolive.live.publish/1.0/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("x-uid", "42");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(roomJson, "UTF-8")).getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data");
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
