/*
 * Exercises the pond topic screens against the helper's gateway: a topic list opened from a pond
 * link, the editor it starts, and the address screen for an activity's place. Results between
 * screens are passed back by hand with `receiveResult`, since Robolectric does not deliver them.
 * `texts` flattens a view tree, list rows included, into bracketed strings so the tests can look
 * for one whole text. The first test also reads the gateway's feed over HTTP to show a topic is
 * not listed as an item.
 */
package com.taobao.fleamarket.post.subject;

import static com.taobao.fleamarket.JobTestHelper.runClockUntil;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.subject.view.SubjectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

/** A topic published from a pond's topic list is listed with the pond's topics, and as no item. */
@RunWith(RobolectricTestRunner.class)
public class PostSubjectJobTest {
    private final JobTestHelper job = new JobTestHelper();
    /**
     * The gateway's base URL, used to fetch the raw feed.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = job.startGateway();
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void aTopicPublishedInAPondIsListedWithItsTopics() throws Exception {
        // the seeded pond's topics, as its card's link opens them
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fleamarket://subject?subjectId=9101&fishPoolId=9001"));
        SubjectActivity topics = job.keep(Robolectric.buildActivity(SubjectActivity.class, link).setup()).get();
        // `runClockUntil` advances the clock until the seeded topic is shown; the brackets make
        // the check match that whole text.
        runClockUntil(() -> texts(topics.getWindow().getDecorView()).contains("[求推荐车锁]"));

        topics.onBarRightClick(); // 发布话题
        Intent edit = shadowOf(topics).getNextStartedActivity();
        PostSubjectActivity editor = job.keep(Robolectric.buildActivity(PostSubjectActivity.class, edit).setup()).get();
        ((EditText) editor.findViewById(R.id.post_title)).setText("找人一起爬山");
        ((EditText) editor.findViewById(R.id.post_content)).setText("周日去北高峰，有人吗？");
        editor.onBarRightClick(); // 发布
        runClockUntil(editor::isFinishing);
        // The editor finishes with result code 201 after publishing.
        assertEquals(201, shadowOf(editor).getResultCode());

        // The editor's result goes back to the topic list under the intent it was started with,
        // which makes the list show the new topic.
        shadowOf(topics).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        runClockUntil(() -> texts(topics.getWindow().getDecorView()).contains("[找人一起爬山]"));
        // The new topic is added without dropping the seeded one.
        assertTrue(texts(topics.getWindow().getDecorView()).contains("[求推荐车锁]"));
        // Reads the feed's raw bytes from the gateway's gw path; the topic's title must not appear
        // there, so it was not posted as an item.
        try (InputStream feed = new URL(base + "gw/com.taobao.idle.fish.home.data/1.0/").openStream()) {
            assertFalse("an item", new String(feed.readAllBytes(), "UTF-8").contains("找人一起爬山"));
        }
    }

    @Test
    public void aTopicsPlaceIsKeptWhenEditedAgain() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fleamarket://subject?subjectId=9101&fishPoolId=9001"));
        SubjectActivity topics = job.keep(Robolectric.buildActivity(SubjectActivity.class, link).setup()).get();
        topics.onBarRightClick(); // 发布话题
        PostSubjectActivity editor = job.open(topics, PostSubjectActivity.class);
        // Marking the topic as an activity shows its place cell.
        editor.findViewById(R.id.subject_is_activity).performClick(); // an activity: its place and times
        editor.findViewById(R.id.subject_activity_place).performClick(); // 活动地点
        PostSubjectAddressActivity address = job.open(editor, PostSubjectAddressActivity.class);
        ((EditText) address.findViewById(R.id.post_et_content)).setText("西湖文化广场");
        address.findViewById(R.id.post_btn_submit).performClick();
        // Passes the address screen's result back under its own starting intent, as the editor's
        // request.
        shadowOf(editor).receiveResult(address.getIntent(), shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());

        editor.findViewById(R.id.subject_activity_place).performClick(); // edited again: the box holds the place
        PostSubjectAddressActivity again = job.open(editor, PostSubjectAddressActivity.class);
        // Reopening the place editor must prefill the place already chosen.
        assertEquals("西湖文化广场", ((EditText) again.findViewById(R.id.post_et_content)).getText().toString());
    }

    /** The texts under the view, each in brackets, a list's rows as its adapter gives them. */
    private static String texts(View v) {
        // A TextView adds its text in brackets; a ListView adds each row built from its adapter,
        // since Robolectric lays out no rows; other ViewGroups add their children in order, while
        // a ListView's attached children are skipped so rows are not counted twice.
        StringBuilder b = new StringBuilder(v instanceof TextView ? "[" + ((TextView) v).getText() + "]" : "");
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++) {
                b.append(texts(((ListView) v).getAdapter().getView(i, null, (ListView) v)));
            }
        }
        for (int i = 0; !(v instanceof ListView) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
