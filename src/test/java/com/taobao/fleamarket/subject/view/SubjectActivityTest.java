/*
 * End-to-end test that starts the local gateway, signs in user 7 and posts a comment on item 9102
 * before opening the pond topic screen from a deep link for pond 9001. It then calls the
 * activity's onClick with a bare view whose tag names a tab, as the tab header would, and checks
 * that the pager follows. The fragment on page 1 must eventually list the commented topic.
 * Teardown closes whatever the helper started.
 */
package com.taobao.fleamarket.subject.view;

import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {
    /**
     * Shared test helper; the gateway and the activities it keeps are released by finish() after
     * each test.
     */
    private final JobTestHelper job = new JobTestHelper();

    @After
    public void tearDown() {
        job.finish();
    }

    /**
     * The pond's topic list opens on its first tab, and a tab's tag ("tv2") turns the pager to that page; 与我相关 lists
     * the topic that the signed-in user commented on.
     */
    @Test
    public void opensOnTheFirstTabAndTurnsToATappedOne() throws Exception {
        job.startGateway();
        signIn("7", "fish");
        // Posted as user 7 before the screen opens, so the user-related tab has something of this
        // user's to list.
        job.call("com.taobao.idle.comment.publish/2.0", "{\"itemId\":9102,\"content\":\"我也想知道\"}", "7");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fleamarket://pond_topics?fishPoolId=9001"));
        // keep hands the built activity to the helper so tearDown can close it.
        SubjectActivity activity = job.keep(Robolectric.buildActivity(SubjectActivity.class, intent).setup()).get();
        assertFalse(activity.isFinishing());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());

        // A plain view carrying only a tag stands in for a tab, since the test expects the tag
        // alone to choose the page.
        View tab = new View(activity);
        tab.setTag("tv2");
        activity.onClick(tab);
        assertEquals(2, pager.getCurrentItem());
        tab.setTag("tv1");
        activity.onClick(tab);
        // instantiateItem returns the fragment the adapter holds for page 1; its view is polled
        // because the list loads after the call.
        View relevant = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        waitFor(() -> shownWithText(relevant, "求推荐车锁") != null);
    }
}
