/*
 * Runs item detail and comment flows end to end against the local gateway while signed in as user
 * 7, nick fish. Items and seed comments are posted straight to the gateway as other users. Screens
 * are then built from the intents the app starts or from hand-made intents, and the tests poll
 * with await until the lists lay out the expected rows. A sent comment is checked twice: on screen
 * through rowShowing, and in the gateway's stored list through job.call. One test checks the
 * adapter's row reuse alone, and another builds ItemDetailModel and ItemDetailFragment by hand to
 * check the scroll to the comments.
 */
package com.taobao.fleamarket.activity.detail;

import static com.taobao.fleamarket.JobTestHelper.await;
import static com.taobao.fleamarket.JobTestHelper.dropStartScreens;
import static com.taobao.fleamarket.JobTestHelper.idleBriefly;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.detail.adapter.CommentsListAdapter;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.post.bean.ItemPostDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** An item published to the gateway, opened from the home feed: its detail shows, and a comment sent from it is listed and kept. */
@RunWith(RobolectricTestRunner.class)
public class ItemCommentTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void opensAnItemFromTheFeedAndCommentsOnIt() throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle("Brass desk lamp");
        // The reserve price is in cents: 1250 is shown below as ￥12.50.
        post.setReservePrice(1250L);
        // The JSON round trip turns the post into a JSONObject so a seller nick can be added; the
        // item is published as user 42, not the signed-in user 7.
        String itemId = job.publish(JSON.parseObject(JSON.toJSONString(post)).fluentPut("userNick", "Ada").toJSONString(), "42");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView feed = (ListView) main.findViewById(R.id.list_view);
        // The feed loads asynchronously, so the row is polled until the list has laid it out.
        View row = await(() -> rowShowing(feed, "Brass desk lamp"));
        dropStartScreens(main); // the login mission's screen that the signed-in start opens
        row.performClick();
        // The start screens were drained just before the click, so the next started intent is the
        // one the row opened.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), opened.getComponent().getClassName());

        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, opened).setup().get();
        // The description view exists before the detail data arrives, so the wait is for it to be
        // shown with non-empty text.
        await(() -> shown(detail.findViewById(R.id.item_txt_desc)));
        assertTrue(shownText(detail, R.id.item_txt_desc).startsWith("Brass desk lamp"));
        assertEquals("￥12.50", shownText(detail, R.id.item_price));
        assertEquals("Ada", shownText(detail, R.id.item_title)); // the seller

        detail.findViewById(R.id.iv_chat_guid_close).performClick(); // the chat guide of an item on sale, closed
        View bar = detail.findViewById(R.id.bottom_bar_detail);
        bar.findViewById(R.id.comment).performClick();
        // Lets the work posted by the comment tap run before the text is typed.
        idleBriefly();
        ((EditText) bar.findViewById(R.id.comment_text)).setText("Still for sale?");
        bar.findViewById(R.id.sendbutton).performClick();

        ListView comments = (ListView) detail.findViewById(R.id.list_view);
        View mine = await(() -> {
            // A new comment goes to the end of the list, and rowShowing searches only attached
            // children, so selecting the last position makes that row exist.
            comments.setSelection(comments.getCount() - 1); // scrolled down past the item's picture
            return rowShowing(comments, "Still for sale?");
        });
        ArrayList<View> author = new ArrayList<View>();
        mine.findViewsWithText(author, "fish", View.FIND_VIEWS_WITH_TEXT); // my comment shows my nick
        assertEquals(1, author.size());
        // Read back without a user; the item is new and has one comment, so index 0 is the one
        // sent here.
        JSONObject kept = job.call("com.taobao.idle.comment.list/4.0", "{\"itemId\":\"" + itemId + "\"}", null)
                .getJSONArray("items").getJSONObject(0);
        assertEquals("Still for sale?", kept.getString("content"));
        // The stored author is the signed-in user 7, not the item's publisher 42.
        assertEquals("7", kept.getString("userId"));
        assertEquals("fish", kept.getString("reporterNick"));
    }

    /**
     * A reply to another's comment, sent from the item's comment list, is listed as "回复 <nick>:" and kept in the form the
     * lists read; the comment may be reported.
     */
    @Test
    public void repliesToAComment() throws Exception {
        // The question is posted by user 9 with nick Bo, so the reply below is aimed at someone
        // other than the signed-in user.
        String itemId = job.publish(JSON.toJSONString(new ItemPostDO()), "42");
        String asked = job.call("com.taobao.idle.comment.publish/2.0",
                "{\"itemId\":" + itemId + ",\"content\":\"Any scratches?\",\"reporterNick\":\"Bo\"}", "9").getString("commentId");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("itemId", itemId);
        ItemDetailActivity detail = job.keep(Robolectric.buildActivity(ItemDetailActivity.class, intent).setup()).get();
        ListView comments = (ListView) detail.findViewById(R.id.list_view);
        View row = await(() -> {
            comments.setSelection(comments.getCount() - 1);
            return rowShowing(comments, "Any scratches?");
        });
        // A click on the comment's row makes it the reply target, which turns the sent text into a
        // reply.
        comments.performItemClick(row, comments.getPositionForView(row), 0);
        idleBriefly();
        View bar = detail.findViewById(R.id.bottom_bar_detail);
        ((EditText) bar.findViewById(R.id.comment_text)).setText("None at all");
        bar.findViewById(R.id.sendbutton).performClick();

        await(() -> {
            comments.setSelection(comments.getCount() - 1);
            // On screen the reply reads 回复 plus the nick, while the stored form checked below also
            // carries the asker's id 9 and the question's comment id.
            return rowShowing(comments, "回复 Bo:None at all");
        });
        // Index 0 must be the reply, not the question posted earlier.
        JSONObject kept = job.call("com.taobao.idle.comment.list/4.0", "{\"itemId\":\"" + itemId + "\"}", null)
                .getJSONArray("items").getJSONObject(0);
        assertEquals("回复@Bo(9," + asked + "):None at all", kept.getString("content"));

        // another's comment is reported from its long press menu
        await(() -> rowShowing(comments, "Any scratches?")).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 举报
        // await returns only on a non-null value, so a toast that does not match is mapped to null
        // and polling goes on.
        await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }

    /** A voice comment bound to a row that showed a text comment shows none of that text. */
    @Test
    public void aVoiceCommentInARowOfATextCommentShowsNoText() {
        // A bare Activity is enough, since only the adapter's inflation and binding are exercised.
        Activity activity = job.keep(Robolectric.buildActivity(Activity.class).setup()).get();
        Comment text = new Comment();
        text.content = "Any scratches?";
        Comment voice = new Comment();
        voice.voiceUrl = "http://127.0.0.1:8900/file/1";
        CommentsListAdapter adapter = new CommentsListAdapter(activity);
        adapter.setData(java.util.Arrays.asList(text, voice));
        // The text comment's row is built first and then passed back as the reused view for the
        // voice comment, as a ListView does when it recycles rows.
        View row = adapter.getView(0, null, new ListView(activity));
        adapter.getView(1, row, new ListView(activity));
        TextView comment = (TextView) row.findViewById(R.id.comment);
        // Passes if the comment view is hidden or no longer holds the earlier text.
        assertTrue(comment.getVisibility() != View.VISIBLE || !comment.getText().toString().contains("Any scratches?"));
    }

    /**
     * On the item screen that search and the cards open, the seller's avatar opens their page, and a comment sent from
     * its bar is listed, seen below the item's folded head.
     */
    @Test
    public void commentsOnTheCardsItemScreen() throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setMainPic(new String[]{job.upload("item"), job.upload("item")}); // the list scrolls past them
        ItemParams params = new ItemParams();
        params.setItemId(job.publish(JSON.toJSONString(post), "42"));
        // This is the ItemDetailActivity in the detail.activity package, a different class from
        // the one in this package, and it takes ItemParams rather than an itemId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.taobao.fleamarket.detail.activity.ItemDetailActivity.class)
                .putExtra("ItemParams", params);
        Activity detail = job.keep(Robolectric.buildActivity(com.taobao.fleamarket.detail.activity.ItemDetailActivity.class, intent).setup()).get();
        View bar = detail.findViewById(R.id.bottom_bar_detail);
        // The like label reading 赞 is taken as the sign that the item's data is bound; only then
        // is the comment button returned.
        View comment = await(() -> "赞".contentEquals(((TextView) bar.findViewById(R.id.likeNum)).getText()) ? bar.findViewById(R.id.comment) : null);
        View seller = detail.findViewById(R.id.detail_header_avatar);
        assertTrue("the seller's avatar is seen", seller.isShown() && seller.getHeight() > 0);
        seller.performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue("留言 is there to tap", comment.getHeight() > 0);
        comment.performClick();
        ((EditText) bar.findViewById(R.id.comment_text)).setText("Still for sale?");
        // This bar's send button has the id send_button, not sendbutton as in the other detail
        // screen.
        TextView send = (TextView) bar.findViewById(R.id.send_button);
        assertEquals("发送", send.getText().toString());
        send.performClick();

        ListView comments = (ListView) detail.findViewById(R.id.list_view);
        View mine = await(() -> {
            comments.setSelection(comments.getCount() - 1);
            return rowShowing(comments, "Still for sale?");
        });
        // scrolled down, the item's folded head floats over the list's top, not over the comment
        View head = detail.findViewById(R.id.head_unfolding_view);
        int[] row = new int[2];
        int[] folded = new int[2];
        mine.getLocationInWindow(row);
        head.getLocationInWindow(folded);
        assertTrue("the folded head is shown", head.isShown());
        // Compares window y positions: with the head at y 0 and height 120, the row's top must be
        // at y 120 or more.
        assertTrue("the comment is seen below the folded head", mine.isShown() && row[1] >= folded[1] + head.getHeight());
    }

    /**
     * An item's page asked to open at its comments, made when the item's detail and comments are already in (as the item
     * screen makes it when its web page fails after they came), is scrolled down to them.
     */
    @Test
    public void aPageMadeWithTheItemInHandScrollsToItsComments() throws Exception {
        String itemId = job.publish(JSON.toJSONString(new ItemPostDO()), "42");
        // Ten comments from user 9 give the list rows beyond the item's own rows to scroll to.
        for (int i = 0; i < 10; i++) {
            job.call("com.taobao.idle.comment.publish/2.0", "{\"itemId\":" + itemId + ",\"content\":\"Question " + i + "\"}", "9");
        }
        FragmentActivity host = job.keep(Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        ItemDetailModel model = new ItemDetailModel();
        AtomicInteger answered = new AtomicInteger();
        // Both requests share this callback, so a count of 2 means both succeeded; a failure
        // leaves the count short and await times out.
        RequestCallBack counted = new RequestCallBack() {
            @Override
            public void onSuccess() {
                answered.incrementAndGet();
            }

            @Override
            public void onFail(String msg) {
            }
        };
        model.requestDetailData(host, itemId, null, false, counted);
        model.requestCommentData(host, itemId, ItemDetailModel.TOP_REFRESH, counted);
        await(() -> answered.get() == 2 ? true : null);

        ItemDetailFragment page = new ItemDetailFragment();
        page.setItemId(itemId);
        page.setScrollToComment(true);
        page.setViewModel(model);
        // commitNow attaches the page at once, so its view exists before fillCommentsData runs
        // with data the model already holds.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.fillCommentsData();
        ListView comments = (ListView) page.getView().findViewById(R.id.list_view);
        // Lets any scroll the page posted run before the first visible position is read.
        JobTestHelper.idle();
        assertEquals(2, comments.getFirstVisiblePosition());
    }

    /** The row of the list that shows the text, once the list has laid it out. */
    private static View rowShowing(ListView list, String text) {
        // Only attached children are searched, so a row scrolled out of view returns null and
        // keeps await polling.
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
        // The resource entry name says which view failed the shown check.
        assertTrue(activity.getResources().getResourceEntryName(id) + " shown", view.isShown());
        return view.getText().toString();
    }

    private static View shown(View view) {
        // Casts to TextView, so it suits text views only; it gives null until the text is
        // non-empty, which keeps await polling.
        return view != null && view.isShown() && ((TextView) view).getText().length() > 0 ? view : null;
    }
}
