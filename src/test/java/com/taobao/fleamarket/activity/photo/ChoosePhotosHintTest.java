/*
 * Drives the publish flow with a signed-in user from its entry screen to the photo picker. It taps
 * confirm with no picture chosen, then checks that the picker raises its hint toast and does not
 * finish.
 */
package com.taobao.fleamarket.activity.photo;

import static com.taobao.fleamarket.JobTestHelper.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.post.publish.v3.PublishEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 确认 with no picture chosen shows the picker's hint, and the picker stays. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePhotosHintTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        // The gateway is started before signing in. Its counterpart, finish in tearDown, runs
        // after every test even when one fails.
        job.startGateway();
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void confirmWithNoPictureShowsTheHint() throws Exception {
        PublishEntryActivity entry = job.keep(Robolectric.buildActivity(PublishEntryActivity.class).setup()).get();
        entry.findViewById(R.id.pop_out_entry_publish).performClick();
        ChoosePhotosActivity picker = job.open(entry, ChoosePhotosActivity.class);
        View confirm = picker.findViewById(R.id.confirm_upload);
        // The button must be both shown and laid out with a height, so the click below acts on a
        // reachable view rather than a hidden or collapsed one.
        assertTrue("确认 is there to tap", confirm.isShown() && confirm.getHeight() > 0);
        confirm.performClick();
        assertEquals("总得给宝贝拍张照吧!", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }
}
