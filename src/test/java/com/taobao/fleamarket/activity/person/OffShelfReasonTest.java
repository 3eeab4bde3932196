/*
 * Checks that the reason prompt for an off-shelf item shows the server's reason text, then a line
 * with the off-shelf time to the minute, and that this text is really laid out on screen. setUp
 * starts the test gateway and signs user "7" in before each test. The test publishes one offline
 * item for that user and taps its link in the off-shelf list. tearDown hands everything back to
 * the helper's finish().
 */
package com.taobao.fleamarket.activity.person;

import static com.taobao.fleamarket.JobTestHelper.await;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An item off the shelf shows 查看下架原因, which tells why and when it went off. */
@RunWith(RobolectricTestRunner.class)
public class OffShelfReasonTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own helper, which
     * tearDown then finishes.
     */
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
    public void theReasonTellsWhyAndWhen() throws Exception {
        // The time is parsed in the default time zone with the same minute pattern the expected
        // text uses, so the assertion below matches only if the page formats offShelfTime the same
        // way.
        long off = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-01 10:30").getTime();
        job.publish("{\"title\":\"Old radio 旧收音机\",\"reservePrice\":3000,\"online\":false,\"itemStatus\":-3,\"offShelfTime\":" + off
                + ",\"offShelfReason\":\"这件宝贝不符合闲置交易规则，已被系统下架。\"}", "7");

        Activity offShelf = job.start(new Intent(RuntimeEnvironment.getApplication(), OffShelfItemActivity.class));
        ListView list = (ListView) offShelf.findViewById(R.id.list_view);
        // await keeps polling until a shown row carries the link text, then returns that view so
        // it can be clicked.
        View reason = await(() -> JobTestHelper.shownWithText(list, "查看下架原因"));
        reason.performClick();
        Activity prompt = job.open(offShelf, OffShelfReasonActivity.class);

        TextView content = (TextView) prompt.findViewById(R.id.content);
        // The content is filled after the page opens, so the test waits for non-empty text rather
        // than reading the blank first state.
        await(() -> content.getText().length() > 0 ? content : null);
        assertEquals("宝贝已下架", ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        assertEquals("这件宝贝不符合闲置交易规则，已被系统下架。\n下架时间：2024-05-01 10:30", content.getText().toString());
        // isShown together with a positive height proves the text is laid out and visible, not
        // merely set on a hidden or zero-sized view.
        assertTrue("the reason is seen", content.isShown() && content.getHeight() > 0);
    }
}
