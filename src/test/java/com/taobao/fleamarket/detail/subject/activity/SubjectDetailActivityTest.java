/*
 * Tests the topic page's bottom bar and its comment input. The first test signs in through the
 * login library's session directly, with no gateway, builds the activity itself and drives
 * BottomOperationBar through opening, the photo picker tile and closing. The second test uses the
 * gateway: a comment is published, the topic is opened from a deep link, that comment's row is
 * tapped, and the reply's shown and stored forms are checked. tearDown takes any built activity
 * down, clears the session and releases the helper.
 */
package com.taobao.fleamarket.detail.subject.activity;

import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.detail.view.BottomOperationBar;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The topic page's comment: the bar opens the topic input (text and pictures, whose add tile opens the photo picker),
 * closing it brings the bar back; a tapped comment row is answered from the same input.
 */
@RunWith(RobolectricTestRunner.class)

public class SubjectDetailActivityTest {
    private final JobTestHelper job = new JobTestHelper();
    /**
     * Only the first test sets this; it stays null in the second, so tearDown skips the lifecycle
     * calls.
     */
    private ActivityController<SubjectDetailActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        Login.session.clearSessionInfo();
        job.finish();
    }

    @Test
    public void commentOpensTheTopicInputAndClosingItRestoresTheBar() {
        Application app = RuntimeEnvironment.getApplication();
        // The login library is initialised before onLoginSuccess fills the session.
        TaobaoLogin.getInstance().init(app, LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        // The session times are in seconds: it expires an hour after now, and now is given as its
        // login time.
        long now = System.currentTimeMillis() / 1000;
        Login.session.onLoginSuccess("sid", "ecode", "fish", "7", null, "token", null,
                new String[0], new String[0], null, now + 3600, now);

        ItemParams params = new ItemParams();
        params.setItemId("1");
        Intent intent = new Intent(app, SubjectDetailActivity.class).putExtra("ItemParams", params);
        screen = Robolectric.buildActivity(SubjectDetailActivity.class, intent).setup();
        SubjectDetailActivity activity = screen.get();

        BottomOperationBar bar = (BottomOperationBar) activity.findViewById(R.id.bottom_bar_detail);
        ItemDetailDO item = new ItemDetailDO();
        item.id = "1";
        item.userId = 9L;
        // The bar is handed an item owned by user 9, who is not the signed-in user.
        bar.setItemDetailDO(item);
        // The input is the bar's last child.
        View input = bar.getChildAt(bar.getChildCount() - 1);
        View actions = bar.findViewById(R.id.bottom_bar_detail_1);
        assertTrue("the list and the bar are laid out", activity.findViewById(R.id.list_view).getHeight() > 0 && actions.getHeight() > 0);
        assertFalse("the comment box opens only when asked", bar.findViewById(R.id.comment_view).isShown());

        bar.openComment();
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals(View.GONE, actions.getVisibility());
        // Running the main looper lets the posted layout of the picture row finish before the add
        // tile is measured.
        shadowOf(Looper.getMainLooper()).idle(); // the picture row lays out its add tile
        View addTile = input.findViewById(R.id.add);
        assertTrue("the add tile shows", addTile.isShown() && addTile.getWidth() > 0 && addTile.getHeight() > 0);
        // A real down and up touch pair at the same point is sent instead of performClick, so the
        // tile's touch handling is exercised too.
        addTile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        addTile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(ChoosePhotosActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // keyboard_action closes the input and brings the action row back.
        input.findViewById(R.id.keyboard_action).performClick();
        assertEquals(View.GONE, input.getVisibility());
        assertEquals(View.VISIBLE, actions.getVisibility());
    }

    /** A tap on another's comment row opens the input as a reply; the reply is listed as "回复 <nick>:" and kept in the lists' form. */
    @Test
    public void aTappedCommentIsAnsweredFromTheTopicsInput() throws Exception {
        job.startGateway();
        signIn("7", "fish");
        // User 9, with nick Bo, comments on topic 9102; its commentId is kept to check the stored
        // reply.
        String asked = job.call("com.taobao.idle.comment.publish/2.0",
                "{\"itemId\":9102,\"content\":\"我也想知道\",\"reporterNick\":\"Bo\"}", "9").getString("commentId");
        // the topic as the topic list opens it
        SubjectDetailActivity topic = (SubjectDetailActivity) job.start(new Intent(RuntimeEnvironment.getApplication(),
                SubjectDetailActivity.class).setData(Uri.parse("fleamarket://SubjectDetail?id=9102")));
        ListView comments = (ListView) topic.findViewById(R.id.list_view);
        // A one-element array lets the lambda hand the found view out, because lambdas capture
        // only effectively final locals.
        View[] asking = new View[1];
        waitFor(() -> {
            comments.setSelection(comments.getCount() - 1); // scrolled down past the topic's text
            return (asking[0] = shownWithText(comments, "我也想知道")) != null;
        });
        // Climbs to the list's direct child so the whole row takes the click.
        while (asking[0].getParent() != comments) {
            asking[0] = (View) asking[0].getParent();
        }
        asking[0].performClick();
        EditText input = (EditText) topic.findViewById(R.id.comment_edit);
        assertTrue("the input opens as a reply", input.isShown());
        input.setText("用U型锁");
        topic.findViewById(R.id.comment_done).performClick();

        waitFor(() -> {
            comments.setSelection(comments.getCount() - 1);
            return shownWithText(comments, "回复 Bo:用U型锁") != null;
        });
        // The list shows "回复 Bo:", while the stored content carries the nick, uid 9 and the
        // answered commentId, as in "回复@Bo(9,<id>):用U型锁".
        assertEquals("回复@Bo(9," + asked + "):用U型锁", job.call("com.taobao.idle.comment.list/4.0", "{\"itemId\":\"9102\"}", null)
                .getJSONArray("items").getJSONObject(0).getString("content"));
    }
}
