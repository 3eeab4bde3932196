/*
 * Seeds the test gateway with a profile for user 7 that has a signature only, then starts the
 * gateway and signs that user in before each test. The test opens the person details screen and
 * waits until the completion tip is shown with a nonzero size. It then taps the tip and expects
 * the info editor to start. Teardown closes what the helper opened and clears the cached
 * own-profile data so the next test does not see this user.
 */
package com.taobao.fleamarket.user.person.detail;

import static com.taobao.fleamarket.JobTestHelper.await;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.started;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.user.person.PersonInfoModel;
import com.taobao.fleamarket.user.person.edit.PersonInfoEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My profile half filled in (an introduction, no likes or tags) invites me to complete it, and the invitation opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTipTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        // Seeded before startGateway, so the person exists when the gateway begins serving.
        job.gateway.seed("[{\"kind\":\"person\",\"userId\":\"7\",\"nick\":\"fish\",\"signature\":\"爱收集旧书\"}]");
        job.startGateway();
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
        PersonInfoModel.getMySelfInstance().clearUserInfo();
    }

    @Test
    public void theTipShowsAndOpensTheEditor() throws Exception {
        Activity details = job.start(new Intent(RuntimeEnvironment.getApplication(), PersonDetailsActivity.class));
        // await polls until the search returns a view; the whole decor view is searched so the
        // tip's place in the layout is not assumed.
        View tip = await(() -> JobTestHelper.shownWithText(details.getWindow().getDecorView(), "快去完善个人信息吧>"));
        // A view can be found at zero size before layout; a nonzero width and height show that it
        // was laid out and can be tapped.
        assertTrue("the tip is there to tap", tip.getWidth() > 0 && tip.getHeight() > 0);
        tip.performClick();
        started(details, PersonInfoEditActivity.class);
    }
}
