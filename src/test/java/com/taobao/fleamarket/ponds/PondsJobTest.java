package com.taobao.fleamarket.ponds;

import static com.taobao.fleamarket.JobTestHelper.await;
import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.im.swindow.activity.ServiceWindowActivity;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.taobao.fleamarket.ponds.adapter.PondSearchSuggestAdapter;
import com.taobao.fleamarket.ponds.chat.PondsChatActivity;
import com.taobao.fleamarket.ponds.view.PagerIndicator;
import com.taobao.fleamarket.ponds.view.PondSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import server.relay.Relay;

/**
 * On the ponds tab the user sees the pond near them and taps it: the pond's screen opens under its name
 * with the items published into it. The user joins it: the ponds tab's "我的" page lists it, the pond's page
 * counts them among its members and the pond's group chat, which lists the members, opens to them. A member's
 * line to the pond's owner (找塘主) reaches the owner. A pond's search finds a pond by its name and keeps the word.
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
        shadowOf(main).getNextStartedActivity(); // the advert screen of the first start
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
        String pondId = job.call("com.taobao.idle.fishpool.create/1.0",
                "{\"poolName\":\"西湖鱼塘\",\"adminUserId\":\"1001\",\"topicList\":[{\"id\":31,\"topicName\":\"全部\"}]}", "1001").getString("id");
        job.call("com.taobao.idle.fishpool.like/1.0", "{\"fishpoolId\":\"" + pondId + "\"}", "7");
        Activity pond = job.start(new Intent(RuntimeEnvironment.getApplication(), PondActivity.class).putExtra("pond_id", Long.parseLong(pondId)));
        TextView title = (TextView) pond.findViewById(R.id.title_bar).findViewById(R.id.center_text);
        waitFor(() -> title.getText().length() > 0);
        pond.findViewById(R.id.btn_find_pond_owner).performClick(); // 找塘主
        Activity window = job.open(pond, ServiceWindowActivity.class);
        ((TextView) window.findViewById(R.id.pond_chat_box_content)).setText("塘主你好");
        JobTestHelper.shownWithText(window.getWindow().getDecorView(), "发送").performClick();
        // the owner's members' messages (塘民消息) list the member's line, which opens their talk
        waitFor(() -> job.call("com.taobao.idle.message.list/1.0", "{\"messageType\":\"4\"}", "1001").toString().contains("塘主你好"));
        JSONObject row = job.call("com.taobao.idle.message.list/1.0", "{\"messageType\":\"4\"}", "1001").getJSONArray("items").getJSONObject(0);
        assertEquals(6, row.getIntValue("type")); // a member's talk with the owner
        assertEquals(7, row.getIntValue("peerUserId"));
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

    /** The shown text on the activity's screen, looking again for at most 10 s. */
    private static TextView waitShown(Activity activity, String text) throws InterruptedException {
        return await(() -> shownText(activity.getWindow().getDecorView(), text));
    }

    private static TextView shownText(View view, String text) {
        View found = JobTestHelper.shownWithText(view, text);
        return found != null && found.getWidth() > 0 ? (TextView) found : null;
    }
}
