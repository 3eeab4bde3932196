package com.taobao.fleamarket.ponds;

import static com.taobao.fleamarket.JobTestHelper.await;
import static com.taobao.fleamarket.JobTestHelper.dropStartScreens;
import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.listview.type1.CardListView;
import com.taobao.fleamarket.card.listview.type1.DefaultListViewController;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.im.ImAdapter;
import com.taobao.fleamarket.im.ImViewType;
import com.taobao.fleamarket.im.bean.ImBean;
import com.taobao.fleamarket.im.swindow.activity.ServiceWindowActivity;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.taobao.fleamarket.ponds.adapter.PondSearchSuggestAdapter;
import com.taobao.fleamarket.ponds.chat.PondsChatActivity;
import com.taobao.fleamarket.ponds.chat.PondsChatAdapter;
import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;
import com.taobao.fleamarket.ponds.model.FishPondItem;
import com.taobao.fleamarket.ponds.view.PagerIndicator;
import com.taobao.fleamarket.ponds.view.PondPullToRefreshListView;
import com.taobao.fleamarket.ponds.view.PondSearchActivity;
import com.taobao.fleamarket.post.publish.v3.PublishActivity;
import com.taobao.fleamarket.topic.activity.TopicActivity;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.ApplicationUtil;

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
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import mtopsdk.mtop.intf.MtopSetting;
import server.relay.Relay;

/**
 * On the ponds tab the user sees the pond near them and taps it: the pond's screen opens under its name
 * with the items published into it. The user joins it: the ponds tab's "我的" page lists it, the pond's page
 * counts them among its members and the pond's group chat, which lists the members, opens to them. A member's
 * line to the pond's owner (找塘主) reaches the owner. A pond's search finds a pond by its name and keeps the word.
 * The pond's owner tops and shields its items and silences a member; a member signs in; a pond item shows its pond's
 * and theme's tags.
 */
@RunWith(RobolectricTestRunner.class)
public class PondsJobTest {
    private final JobTestHelper job = new JobTestHelper();
    private final Relay relay = new Relay(Relay.DEFAULT_VHOST);

    @Before
    public void setUp() throws Exception {
        relay.start(0);
        job.gateway.setRelay(relay); // a member's line to the owner goes on as a chat message
        job.startGateway();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a finger uses the screen
        JobTestHelper.signIn("7", "fish"); // the session, and the network SDK's: the gateway knows the caller
    }

    @After
    public void tearDown() throws Exception {
        job.finish();
        relay.stop();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    }

    @Test
    public void nearbyPondOpensWithItsItemsAndIsListedUnderMineOnceJoined() throws Exception {
        // a pond as its creation page (a web page) keeps it at the server, and an item published into it
        String pondId = job.call("com.taobao.idle.fishpool.create/1.0",
                "{\"poolName\":\"West Lake 西湖鱼塘\",\"itemNum\":\"7\",\"topicList\":[{\"id\":31,\"topicName\":\"全部\"}]}", null).getString("id");
        job.publish("{\"title\":\"Old bicycle\",\"reservePrice\":\"5000\",\"fishPoolId\":" + pondId + "}", null);
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        dropStartScreens(main); // the login mission's screen that the signed-in start opens
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(1).performClick();

        TextView name = waitShown(main, "West Lake 西湖鱼塘");
        assertNotNull("the nearby pond is listed", name);
        ((View) name.getParent()).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull("a pond screen is started", opened);
        Activity pond = job.keep(Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup()).get();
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

        // the member strip counts the pond's members, and a tap on it opens the group chat too
        TextView members = waitShown(pond, "1人正在聊");
        assertNotNull("the members are counted", members);
        View strip = (View) members.getParent();
        assertTrue(strip.getHeight() > 0);
        strip.performClick();
        assertEquals(PondsChatActivity.class.getName(), shadowOf(pond).getNextStartedActivity().getComponent().getClassName());
        // the group chat's more button lists the pond's members
        Activity group = job.keep(Robolectric.buildActivity(PondsChatActivity.class, chat).setup()).get();
        View more = group.findViewById(R.id.title_bar).findViewById(R.id.right_image_more);
        assertTrue(more.isShown());
        more.performClick();
        assertEquals(PondPeopleListActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMembersLineToTheOwnerReachesTheOwner() throws Exception {
        Activity window = ownersWindow();
        ((TextView) window.findViewById(R.id.pond_chat_box_content)).setText("塘主你好");
        JobTestHelper.shownWithText(window.getWindow().getDecorView(), "发送").performClick();
        // the owner's members' messages (塘民消息) list the member's line, which opens their talk
        waitFor(() -> job.call("com.taobao.idle.message.list/1.0", "{\"messageType\":\"4\"}", "1001").toString().contains("塘主你好"));
        JSONObject row = job.call("com.taobao.idle.message.list/1.0", "{\"messageType\":\"4\"}", "1001").getJSONArray("items").getJSONObject(0);
        assertEquals(6, row.getIntValue("type")); // a member's talk with the owner
        assertEquals(7, row.getIntValue("peerUserId"));
    }

    /** A member's picture to the owner whose upload failed (no network) is uploaded again from its file on a tap of its error mark, as the one card. */
    @Test
    public void aPictureToTheOwnerThatFailedToUploadGoesOnItsRetry() throws Exception {
        Activity window = ownersWindow();
        String gateway = System.getProperty(MtopSetting.GATEWAY_PROPERTY);
        failedPicture(window, R.id.window_msg_send_error).performClick();
        List<ImBean> pictures = new ArrayList<>();
        waitFor(() -> {
            pictures.clear();
            for (ImBean card : ((ImAdapter) rowsOf(window).getAdapter()).getList()) {
                if (card.type == ImViewType.IM_TYPE_PIC.type) {
                    pictures.add(card);
                }
            }
            return pictures.size() > 0 && pictures.get(pictures.size() - 1).content.body.get("mediaUrl").startsWith(gateway);
        });
        assertEquals("the one card", 1, pictures.size());
    }

    /** A member's picture in the pond's group chat whose upload failed (no network) goes on a tap of its error mark, as the one row. */
    @Test
    public void aPictureInThePondsChatThatFailedToUploadGoesOnItsRetry() throws Exception {
        String pondId = job.call("com.taobao.idle.fishpool.create/1.0",
                "{\"poolName\":\"西湖鱼塘\",\"adminUserId\":\"1001\",\"topicList\":[{\"id\":31,\"topicName\":\"全部\"}]}", "1001").getString("id");
        job.call("com.taobao.idle.fishpool.like/1.0", "{\"fishpoolId\":\"" + pondId + "\"}", "7");
        Activity pond = job.start(new Intent(RuntimeEnvironment.getApplication(), PondActivity.class).putExtra("pond_id", Long.parseLong(pondId)));
        assertNotNull("the members are counted", waitShown(pond, "1人正在聊"));
        pond.findViewById(R.id.btn_chats).performClick();
        Activity chat = job.open(pond, PondsChatActivity.class);
        String gateway = System.getProperty(MtopSetting.GATEWAY_PROPERTY);
        failedPicture(chat, R.id.pond_chat_send_error).performClick();
        List<PondsChatBean> pictures = new ArrayList<>();
        waitFor(() -> {
            pictures.clear();
            for (PondsChatBean row : ((PondsChatAdapter) rowsOf(chat).getAdapter()).getList()) {
                if (row.type == PondsChatBean.TYPE_PIC) {
                    pictures.add(row);
                }
            }
            return pictures.size() > 0 && pictures.get(pictures.size() - 1).content.startsWith(gateway);
        });
        assertEquals("the one row", 1, pictures.size());
    }

    @Test
    public void pondsCreatedWithTheSameTopicsEachListOnlyTheirOwnItems() throws Exception {
        String[] ponds = new String[2];
        for (int i = 0; i < 2; i++) {
            ponds[i] = job.call("com.taobao.idle.fishpool.create/1.0", "{\"poolName\":\"鱼塘" + i + "\",\"topicList\":[{\"id\":1,\"topicName\":\"全部\"}]}", "1001").getString("id");
            job.publish("{\"title\":\"Item " + i + "\",\"reservePrice\":\"5000\",\"fishPoolId\":" + ponds[i] + "}", null);
        }
        for (int i = 0; i < 2; i++) {
            Activity pond = job.start(new Intent(RuntimeEnvironment.getApplication(), PondActivity.class).putExtra("pond_id", Long.parseLong(ponds[i])));
            assertNotNull(waitShown(pond, "Item " + i));
            assertNull("another pond's item", shownText(pond.getWindow().getDecorView(), "Item " + (1 - i)));
        }
    }

    @Test
    public void aPondIsFoundByItsNameAndTheSearchedWordIsKept() throws Exception {
        String pondId = job.call("com.taobao.idle.fishpool.create/1.0", "{\"poolName\":\"西湖鱼塘\",\"topicList\":[{\"id\":31,\"topicName\":\"全部\"}]}", "1001").getString("id");
        Activity pond = job.start(new Intent(RuntimeEnvironment.getApplication(), PondActivity.class).putExtra("pond_id", Long.parseLong(pondId)));
        pond.findViewById(R.id.title_bar).findViewById(R.id.pond_query).performClick();
        Activity search = job.open(pond, PondSearchActivity.class);
        EditText term = (EditText) search.findViewById(R.id.search_term);
        term.setText("西湖");
        ListView typed = (ListView) search.findViewById(R.id.history_list);
        // the typed word's suggestions come, then the search (a later suggestion would cover the results)
        waitFor(() -> typed.getAdapter() != null && ((HeaderViewListAdapter) typed.getAdapter()).getWrappedAdapter() instanceof PondSearchSuggestAdapter);
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.pond_list).isShown());
        assertNotNull("the pond is found", waitShown(search, "西湖鱼塘"));
        // cleared, the screen lists the searched word, and clears the history on a tap
        search.findViewById(R.id.clear_search).performClick();
        assertNotNull("the searched word is kept", waitShown(search, "西湖"));
        waitShown(search, "清除搜索记录").performClick();
        assertNull(shownText(search.getWindow().getDecorView(), "西湖"));
    }

    @Test
    public void thePondsNewestChatLineShowsOnceAfterJoining() throws Exception {
        String pondId = job.call("com.taobao.idle.fishpool.create/1.0", "{\"poolName\":\"运河鱼塘\",\"topicList\":[{\"id\":31,\"topicName\":\"全部\"}]}", "1001").getString("id");
        job.call("com.taobao.idle.fishpool.comment.create/1.0", "{\"poolId\":" + pondId + ",\"content\":\"周末去钓鱼\"}", "1001");
        Activity pond = job.start(new Intent(RuntimeEnvironment.getApplication(), PondActivity.class).putExtra("pond_id", Long.parseLong(pondId)));
        ViewFlipper lines = (ViewFlipper) pond.findViewById(R.id.vf_pond_scroll_up);
        waitFor(() -> lines.getChildCount() > 0 && ((TextView) lines.getChildAt(0)).getText().toString().endsWith("周末去钓鱼"));

        pond.findViewById(R.id.btn_chats).performClick(); // not yet a member: joins from the dialog
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull("the pond's page is loaded again", waitShown(pond, "1人正在聊"));
        assertEquals("the chat's one line, once", 1, lines.getChildCount());
    }

    @Test
    public void theOwnerTopsAnItemAndShieldsAnother() throws Exception {
        String pondId = job.call("com.taobao.idle.fishpool.create/1.0",
                "{\"poolName\":\"西湖鱼塘\",\"adminUserId\":\"1001\",\"topicList\":[{\"id\":31,\"topicName\":\"全部\"}]}", "1001").getString("id");
        String bike = job.publish("{\"title\":\"Old bicycle\",\"reservePrice\":\"5000\",\"fishPoolId\":" + pondId + "}", "7");
        String lamp = job.publish("{\"title\":\"Desk lamp\",\"reservePrice\":\"3000\",\"fishPoolId\":" + pondId + "}", "7");
        JobTestHelper.signIn("1001", "小鱼");
        tap(menuOf(bike), "置顶");
        waitFor(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("分享", "加入专题", "取消置顶", "屏蔽", "举报"), menuAgain()); // the open page's menu follows
        // the pond lists the topped item first, though it is the older
        FishPondItem first = pondItems(pondId).get(0);
        assertEquals("Old bicycle", first.title);
        assertEquals("99", first.fishpoolTopitem); // with the mark of a topped item
        tap(menuOf(bike), "取消置顶"); // opened again, the topped item offers its undoing
        waitFor(() -> "取消置顶成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(menuOf(bike).contains("置顶"));
        tap(menuOf(lamp), "屏蔽");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 是
        waitFor(() -> "屏蔽成功".equals(ShadowToast.getTextOfLatestToast()));
        List<FishPondItem> left = pondItems(pondId);
        assertEquals("the shielded item left the pond", 1, left.size());
        assertEquals("Old bicycle", left.get(0).title);
    }

    @Test
    public void theOwnerTopsAnItemTappedOnThePondsPage() throws Exception {
        String pondId = job.call("com.taobao.idle.fishpool.create/1.0",
                "{\"poolName\":\"西湖鱼塘\",\"adminUserId\":\"1001\",\"topicList\":[{\"id\":31,\"topicName\":\"全部\"}]}", "1001").getString("id");
        job.publish("{\"title\":\"Desk lamp\",\"reservePrice\":\"3000\",\"fishPoolId\":" + pondId + "}", "7");
        JobTestHelper.signIn("1001", "小鱼");
        Activity pond = job.start(new Intent(RuntimeEnvironment.getApplication(), PondActivity.class).putExtra("pond_id", Long.parseLong(pondId)));
        View row = waitShown(pond, "Desk lamp");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity detail = job.open(pond, com.taobao.fleamarket.activity.detail.ItemDetailActivity.class);
        View more = detail.findViewById(R.id.title_bar).findViewById(R.id.right_image_more);
        TextView report = (TextView) detail.findViewById(R.id.title_bar).findViewById(R.id.right_text); // 举报 alone, for one who manages nothing
        waitFor(() -> more.isShown() || "举报".contentEquals(report.getText())); // the bar is set once the item's answer came
        assertTrue("the owner's detail offers its menu", more.isShown());
        more.performClick();
        tap(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()), "置顶");
        waitFor(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the pond keeps it topped", "99", pondItems(pondId).get(0).fishpoolTopitem);
    }

    @Test
    public void theOwnerSilencesAMemberAndLetsThemOut() throws Exception {
        String pondId = job.call("com.taobao.idle.fishpool.create/1.0",
                "{\"poolName\":\"西湖鱼塘\",\"adminUserId\":\"1001\",\"topicList\":[{\"id\":31,\"topicName\":\"全部\"}]}", "1001").getString("id");
        job.publish("{\"title\":\"Desk lamp\",\"userNick\":\"fish\",\"reservePrice\":\"3000\",\"fishPoolId\":" + pondId + "}", "7");
        job.call("com.taobao.idle.fishpool.like/1.0", "{\"fishpoolId\":\"" + pondId + "\"}", "7");
        JobTestHelper.signIn("1001", "小鱼");
        tap(memberMenu(), "关进小黑屋");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 确定
        waitFor(() -> "已关进小黑屋".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("his item is out of the pond", "0", job.call("com.taobao.idle.fishpool.id/3.0", "{\"fishpoolId\":" + pondId + "}", "1001")
                .getJSONObject("defaultFishPool").getString("itemNum"));

        JobTestHelper.signIn("7", "fish"); // the member: publishing into the pond asks for another, the pond's chat shows its tip
        Activity publish = job.start(new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("fishPoolId", pondId).putExtra("fishPoolName", "西湖鱼塘"));
        waitFor(() -> "请选择鱼塘".contentEquals(((TextView) publish.findViewById(R.id.pond)).getText()));
        Activity pond = job.start(new Intent(RuntimeEnvironment.getApplication(), PondActivity.class).putExtra("pond_id", Long.parseLong(pondId)));
        waitFor(() -> ((TextView) pond.findViewById(R.id.title_bar).findViewById(R.id.center_text)).getText().length() > 0);
        pond.findViewById(R.id.btn_chats).performClick();
        assertTrue(job.open(pond, PondsChatActivity.class).findViewById(R.id.pond_chat_tip).isShown());

        JobTestHelper.signIn("1001", "小鱼");
        tap(memberMenu(), "放出小黑屋");
        waitFor(() -> "已放出小黑屋".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, job.call("com.taobao.idle.user.fishpool.issilence/1.0", "{\"fishpoolId\":" + pondId + "}", "7").getBoolean("result"));
    }

    @Test
    public void aMemberSignsInToThePondOnceADay() throws Exception {
        String pondId = job.call("com.taobao.idle.fishpool.create/1.0", "{\"poolName\":\"西湖鱼塘\",\"topicList\":[{\"id\":31,\"topicName\":\"全部\"}]}", "1001").getString("id");
        job.call("com.taobao.idle.fishpool.like/1.0", "{\"fishpoolId\":\"" + pondId + "\"}", "7");
        View button = signInButton(pondId, "签到");
        assertEquals("+5", ((TextView) button.findViewById(R.id.tab_subtitle)).getText().toString()); // seed.json's awards: 5, then 10
        button.performClick();
        View dialog = await(() -> ShadowAlertDialog.getLatestAlertDialog() == null ? null : ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertNotNull(await(() -> JobTestHelper.withText(dialog, "明天再来可得10鱼贝")));
        assertNotNull(JobTestHelper.withText(dialog, "+5"));
        button = signInButton(pondId, "明日"); // opened again: signed in today
        assertEquals("+10", ((TextView) button.findViewById(R.id.tab_subtitle)).getText().toString());
        assertTrue(job.answer("com.taobao.idle.score.fishpool.signin/1.0", "{\"fishpoolid\":\"" + pondId + "\"}", "7")
                .getJSONArray("ret").getString(0).startsWith("FAIL"));
    }

    @Test
    public void aPondItemShowsItsPondAndThemeTagsWhichOpenThem() throws Exception {
        String pondId = job.call("com.taobao.idle.fishpool.create/1.0", "{\"poolName\":\"西湖鱼塘\",\"topicList\":[{\"id\":31,\"topicName\":\"全部\"}]}", "1001").getString("id");
        String bike = job.publish("{\"title\":\"Old bicycle\",\"reservePrice\":\"5000\",\"city\":\"杭州\",\"themeTabId\":12,\"fishPoolId\":" + pondId + "}", "1001");
        ItemParams params = new ItemParams();
        params.setItemId(bike);
        Activity detail = job.start(new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("ItemParams", params));
        TextView place = waitShown(detail, "来自杭州  鱼塘|西湖鱼塘");
        place.performClick();
        assertEquals(Long.parseLong(pondId), JobTestHelper.started(detail, PondActivity.class).getLongExtra("pond_id", 0));
        waitShown(detail, "必买闲置").performClick();
        assertNotNull(JobTestHelper.started(detail, TopicActivity.class));
    }

    @Test
    public void afterTheScreenIsRecreatedMyPondsDiscoverButtonStillLeadsToDiscover() throws Exception {
        ActivityController<MainActivity> screen = job.keep(Robolectric.buildActivity(MainActivity.class).setup());
        idle();
        ((MainNavigateTabIndicator) screen.get().findViewById(R.id.id_indicator)).getTabView(1).performClick();
        idle();
        MainActivity main = screen.recreate().get(); // as after the system rebuilt the screen: the pages come back from its state
        idle();
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(1).performClick();
        ((PagerIndicator) main.findViewById(R.id.pager_indicator)).findViewById(R.id.title2).performClick();
        waitShown(main, "发现鱼塘").performClick(); // no pond joined yet
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void theMapDraggedEastShowsThePondThatComesIntoView() throws Exception {
        job.call("com.taobao.idle.fishpool.create/1.0", "{\"poolName\":\"文三路鱼塘\",\"gpsCenter\":\"30.27,120.13\",\"gpsRadius\":1000}", "1001");
        job.call("com.taobao.idle.fishpool.create/1.0", "{\"poolName\":\"下沙鱼塘\",\"gpsCenter\":\"30.27,120.2\",\"gpsRadius\":1000}", "1001");
        ApplicationUtil.getFishApplicationInfo().setLat(30.27); // the user stands at the first pond
        ApplicationUtil.getFishApplicationInfo().setLon(120.13);
        try {
            Activity map = job.start(new Intent(RuntimeEnvironment.getApplication(), DiscoverPondOnMapActivity.class));
            AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
            waitFor(() -> pondsOn(amap).contains("文三路鱼塘"));
            assertFalse("the other pond is out of view", pondsOn(amap).contains("下沙鱼塘"));
            amap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.27, 120.2))); // dragged due east: the latitude stays
            waitFor(() -> pondsOn(amap).contains("下沙鱼塘"));
        } finally {
            JobTestHelper.forgetPlace();
        }
    }

    /** The names of the ponds that the map's markers show. */
    /** The owner's window (找塘主) of a pond of owner 1001 that this user (7) has joined, opened from the pond's page. */
    private Activity ownersWindow() throws Exception {
        String pondId = job.call("com.taobao.idle.fishpool.create/1.0",
                "{\"poolName\":\"西湖鱼塘\",\"adminUserId\":\"1001\",\"topicList\":[{\"id\":31,\"topicName\":\"全部\"}]}", "1001").getString("id");
        job.call("com.taobao.idle.fishpool.like/1.0", "{\"fishpoolId\":\"" + pondId + "\"}", "7");
        Activity pond = job.start(new Intent(RuntimeEnvironment.getApplication(), PondActivity.class).putExtra("pond_id", Long.parseLong(pondId)));
        TextView title = (TextView) pond.findViewById(R.id.title_bar).findViewById(R.id.center_text);
        waitFor(() -> title.getText().length() > 0);
        pond.findViewById(R.id.btn_find_pond_owner).performClick(); // 找塘主
        return job.open(pond, ServiceWindowActivity.class);
    }

    /**
     * A picture sent from the chat screen's album (相册) while there is no network, so that its upload fails; the
     * network is back when this returns the row's error mark, of that id.
     */
    private static View failedPicture(Activity chat, int errorMark) throws Exception {
        File photo = new File(chat.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        String gateway = System.getProperty(MtopSetting.GATEWAY_PROPERTY);
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, "http://127.0.0.1:1/"); // no network
        chat.findViewById(R.id.pond_chat_action_more).performClick();
        ((GridView) chat.findViewById(R.id.pond_chat_more)).performItemClick(null, 0, 0); // 相册
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("images_path", new ArrayList<>(Arrays.asList(photo.getPath()))));
        ListView rows = rowsOf(chat);
        View error = await(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                View mark = rows.getChildAt(i).findViewById(errorMark);
                if (mark != null && mark.isShown()) {
                    return mark;
                }
            }
            return null;
        });
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, gateway); // the network is back
        return error;
    }

    /** The list of the chat screen's rows. */
    private static ListView rowsOf(Activity chat) {
        return ((PullToRefreshListView) chat.findViewById(R.id.list_view)).getRefreshableView();
    }

    private static List<String> pondsOn(AMap map) {
        List<String> names = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            names.add(marker.getTitle());
        }
        return names;
    }

    /** The items that the pond's screen, started anew, lists once they are loaded. */
    private List<FishPondItem> pondItems(String pondId) throws Exception {
        Activity pond = job.start(new Intent(RuntimeEnvironment.getApplication(), PondActivity.class).putExtra("pond_id", Long.parseLong(pondId)));
        ListView rows = ((PondPullToRefreshListView) pond.findViewById(R.id.pond_list)).getRefreshableView();
        return await(() -> {
            List<FishPondItem> items = new ArrayList<>();
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                if (rows.getAdapter().getItem(i) instanceof FishPondItem) {
                    items.add((FishPondItem) rows.getAdapter().getItem(i));
                }
            }
            return items.isEmpty() ? null : items;
        });
    }

    /** The pond's 签到 button, once its title reads the word, on the pond's screen started anew. */
    private View signInButton(String pondId, String title) throws Exception {
        Activity pond = job.start(new Intent(RuntimeEnvironment.getApplication(), PondActivity.class).putExtra("pond_id", Long.parseLong(pondId)));
        View button = pond.findViewById(R.id.btn_signin);
        waitFor(() -> title.contentEquals(((TextView) button.findViewById(R.id.tab_title)).getText()));
        return button;
    }

    /** The entries of the item screen's ⋮ menu, opened on the item once its detail is loaded. */
    private Activity detail;

    private List<CharSequence> menuOf(String itemId) throws Exception {
        ItemParams params = new ItemParams();
        params.setItemId(itemId);
        detail = job.start(new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("ItemParams", params));
        View more = detail.findViewById(R.id.title_bar).findViewById(R.id.right_image_more);
        waitFor(() -> more.isShown());
        return menuAgain();
    }

    /** The entries of 更多 on the detail opened last, as it stands now. */
    private List<CharSequence> menuAgain() {
        detail.findViewById(R.id.title_bar).findViewById(R.id.right_image_more).performClick();
        return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    /** The entries of 更多 on the member fish's (7) page, opened once the page's head is loaded. */
    private List<CharSequence> memberMenu() throws Exception {
        Activity page = job.start(UserInfoActivity.createIntent(RuntimeEnvironment.getApplication(), "fish", "7"));
        waitFor(() -> page.findViewById(R.id.user_nick) != null && "fish".contentEquals(((TextView) page.findViewById(R.id.user_nick)).getText()));
        page.findViewById(R.id.user_bar_right_more).performClick();
        return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    /** Taps the entry of the latest list dialog, whose entries are given. */
    private static void tap(List<CharSequence> entries, String entry) {
        assertTrue(entry + " is offered in " + entries, entries.contains(entry));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entries.indexOf(entry));
        idle();
    }

    /** The shown text on the activity's screen, looking again for at most 10 s. */
    private static TextView waitShown(Activity activity, String text) throws InterruptedException {
        return await(() -> shownText(activity.getWindow().getDecorView(), text));
    }

    private static TextView shownText(View view, String text) {
        View found = JobTestHelper.shownWithText(view, text);
        return found != null && found.getWidth() > 0 ? (TextView) found : null;
    }

    /**
     * A theme's page pulled to refresh and scrolled to its end before the screen takes the refresh's answer shows the
     * theme's items once each.
     */
    @Test
    public void aThemeRefreshedWhileItsNextPageLoadsShowsEachItemOnce() throws Exception {
        for (int i = 1; i <= 21; i++) { // with the seed's picture books, 必买闲置 has a page of 20 and a second
            job.publish("{\"title\":\"Book " + i + "\",\"reservePrice\":\"100\",\"themeTabId\":12}", "1001");
        }
        ItemParams params = new ItemParams();
        params.setItemId("2");
        Activity detail = job.start(new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("ItemParams", params));
        waitShown(detail, "必买闲置").performClick();
        CardListView list = (CardListView) job.open(detail, TopicActivity.class).findViewById(R.id.listview);
        waitFor(() -> list.mAdapter.getCount() == 21); // the theme's card and the first page
        list.pullToRefreshView.onRefreshStarted(); // the pull released
        Thread.sleep(300); // its request sent
        ((DefaultListViewController) list.getViewController()).loadMoreIfNeeded(); // the list's end reached
        Thread.sleep(1000); // both answered before the screen takes either
        waitFor(() -> list.listView.isEnabled()); // the refresh done
        List<Object> titles = new ArrayList<Object>();
        for (CardBean card : list.mAdapter.getList()) {
            titles.add(card.getData() instanceof BaseItemInfo ? ((BaseItemInfo) card.getData()).title : card.getCardViewType());
        }
        assertEquals(titles.toString(), new HashSet<Object>(titles).size(), titles.size());
    }
}
