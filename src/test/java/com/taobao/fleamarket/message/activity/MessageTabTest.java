package com.taobao.fleamarket.message.activity;

import static com.taobao.fleamarket.JobTestHelper.dropStartScreens;
import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltefen.message.bean.MessageSubject;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.comment.SystemMessageActivity;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.detail.subject.activity.SubjectDetailActivity;
import com.taobao.fleamarket.im.swindow.activity.ServiceWindowActivity;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.relay.Relay;

/**
 * The signed-in user wrote to two sellers and someone commented on the user's item: the messages tab lists each
 * conversation under the peer's nick with its last line, a conversation opens its chat, and the comments' row
 * (with the count not yet read) opens the list of comments made on the user's items; a deleted conversation goes.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    private final Relay relay = new Relay(Relay.DEFAULT_VHOST);
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        relay.start(0);
        job.gateway.setRelay(relay);
        job.startGateway();
        signIn("7", "buyer");
    }

    @After
    public void tearDown() throws Exception {
        job.finish();
        relay.stop();
    }

    @Test
    public void listsEachConversationAndTheCommentsOnMyItems() throws Exception {
        // items 1 and 2 of the gateway's seed are the bicycle of 小鱼 (1001) and the books of Lina (1002)
        job.call("com.taobao.idle.message.chat.send/1.0", "{\"itemId\":1,\"recevierUserId\":1001,\"content\":\"自行车还在吗\"}", "7");
        job.call("com.taobao.idle.message.chat.send/1.0", "{\"itemId\":2,\"recevierUserId\":1002,\"content\":\"绘本多少钱\"}", "7");
        job.call("com.taobao.idle.message.chat.send/1.0", "{\"itemId\":2,\"recevierUserId\":7,\"content\":\"45 元\"}", "1002");
        String mine = job.publish("{\"title\":\"Tea set\",\"reservePrice\":3000}", "7");
        job.call("com.taobao.idle.comment.publish/1.0", "{\"itemId\":" + mine + ",\"content\":\"能便宜点吗\"}", "1003");

        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        dropStartScreens(main); // the login mission's screen that the signed-in start opens
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(3).performClick();

        View lina = rowOf(waitShown(main, "Lina"));
        assertEquals("45 元", ((TextView) lina.findViewById(R.id.tv_comment)).getText().toString());
        View xiaoyu = rowOf(waitShown(main, "小鱼"));
        assertEquals("自行车还在吗", ((TextView) xiaoyu.findViewById(R.id.tv_comment)).getText().toString());
        View comments = rowOf(waitShown(main, "能便宜点吗"));
        assertEquals("the comment not yet read", "1", ((TextView) comments.findViewById(R.id.tv_unread)).getText().toString());

        xiaoyu.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        Activity conversation = job.keep(Robolectric.buildActivity(ChatActivity.class, chat).setup()).get();
        assertEquals("小鱼", ((TextView) conversation.findViewById(R.id.title_bar).findViewById(R.id.center_text)).getText().toString());
        waitShown(conversation, "自行车还在吗"); // the conversation's line, loaded from the gateway

        comments.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentMessageListActivity.class.getName(), opened.getComponent().getClassName());
        Activity list = job.keep(Robolectric.buildActivity(CommentMessageListActivity.class, opened).setup()).get();
        assertNotNull("the comment on my item is listed", waitShown(list, "能便宜点吗 | "));

        // a conversation deleted from its row's menu is no longer listed by the server
        xiaoyu.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确定
        waitFor(() -> !job.call("com.taobao.idle.message.list/1.0", "{}", "7").toString().contains("小鱼"));
    }

    @Test
    public void theSystemRowOpensTheNoticeOfMyItemTakenOffTheShelf() throws Exception {
        String mine = job.publish("{\"title\":\"求购 台灯\",\"auctionType\":\"d\"}", "7");
        job.call("com.taobao.idle.item.draft.change.status/1.0", "{\"itemId\":" + mine + "}", "7"); // 已解决: off the shelf

        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        dropStartScreens(main); // the login mission's screen that the signed-in start opens
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(3).performClick();
        View system = rowOf(waitShown(main, "系统消息"));
        assertEquals("求购 台灯", ((TextView) system.findViewById(R.id.tv_comment)).getText().toString());

        system.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), opened.getComponent().getClassName());
        Activity notices = job.keep(Robolectric.buildActivity(SystemMessageActivity.class, opened).setup()).get();
        assertNotNull("the notice's title", waitShown(notices, "宝贝被下架"));
        assertNotNull("the item it tells of", waitShown(notices, "求购 台灯"));
    }

    /** A comment on the user's topic comes with those on the user's items, counted unread; its row opens the topic at its comments. */
    @Test
    public void aCommentOnMyTopicOpensTheTopicAtItsComments() throws Exception {
        String topic = job.call("com.taobao.idle.topic.publish/1.0", "{\"fishpoolId\":9001,\"title\":\"求推荐头盔\"}", "7")
                .getJSONObject("topic").getString("id");
        job.call("com.taobao.idle.comment.publish/2.0", "{\"itemId\":" + topic + ",\"content\":\"这款很轻\"}", "1003"); // the topic page's 留言

        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        dropStartScreens(main); // the login mission's screen that the signed-in start opens
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(3).performClick();
        View comments = rowOf(waitShown(main, "这款很轻"));
        assertEquals("the comment not yet read", "1", ((TextView) comments.findViewById(R.id.tv_unread)).getText().toString());
        comments.performClick();
        Activity list = job.open(main, CommentMessageListActivity.class);
        View row = waitShown(list, "这款很轻 | ");
        while (!(row.getTag() instanceof MessageSubject)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent opened = JobTestHelper.started(list, SubjectDetailActivity.class);
        assertEquals(topic, ((ItemParams) opened.getSerializableExtra("serialized_key")).getItemId());
        Activity page = job.start(opened);
        assertNotNull("the topic opens scrolled to its comments", waitShown(page, "这款很轻"));
    }

    /** The owner of a pond gets one row, 塘民消息, for two members' messages; it lists both, and a talk opens its window. */
    @Test
    public void theMembersRowListsTheirMessagesToTheOwner() throws Exception {
        String pond = job.call("com.taobao.idle.fishpool.create/1.0", "{\"poolName\":\"西湖鱼塘\",\"adminUserId\":\"7\"}", "7").getString("id");
        for (String[] member : new String[][]{{"1001", "塘主好"}, {"1003", "想进塘"}}) { // 找塘主 of 小鱼 and Tom
            job.call("com.taobao.idle.message.chat.send/1.0", "{\"type\":8,\"itemId\":" + pond + ",\"recevierUserId\":7,\"content\":\"" + member[1] + "\"}", member[0]);
        }
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        dropStartScreens(main); // the login mission's screen that the signed-in start opens
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(3).performClick();
        rowOf(waitShown(main, "塘民消息")).performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PondMemberChatActivity.class.getName(), opened.getComponent().getClassName());
        Activity members = job.keep(Robolectric.buildActivity(PondMemberChatActivity.class, opened).setup()).get();
        assertNotNull(waitShown(members, "Tom | 西湖鱼塘"));
        rowOf(waitShown(members, "塘主好")).performClick();
        assertEquals(ServiceWindowActivity.class.getName(), shadowOf(members).getNextStartedActivity().getComponent().getClassName());
    }

    /** The message row that holds the view. */
    private static View rowOf(View view) {
        while (view.getId() != R.id.rl_comment) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown text on the activity's screen that starts with the text, looking again for at most 5 s. */
    private static TextView waitShown(Activity activity, String text) throws InterruptedException {
        TextView found = null;
        for (int i = 0; i < 200 && found == null; i++) {
            Thread.sleep(25);
            idle();
            found = shownText(activity.getWindow().getDecorView(), text);
        }
        assertNotNull(text + " shown", found);
        return found;
    }

    private static TextView shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && view.getWidth() > 0 && ((TextView) view).getText().toString().startsWith(text)) {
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
}
