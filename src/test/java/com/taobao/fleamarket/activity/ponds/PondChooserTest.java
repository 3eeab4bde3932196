/*
 * Seeds one pond through the gateway, sets the device place and lets the home screen pick that
 * place up. It then opens the pond list from a directly started publish screen and waits until
 * some view shows the pond's distance from the user.
 */
package com.taobao.fleamarket.activity.ponds;

import static com.taobao.fleamarket.JobTestHelper.await;
import static com.taobao.fleamarket.JobTestHelper.forgetPlace;
import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.placeInHangzhou;
import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.post.publish.v3.PublishActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing a pond on the publish screen: a pond near the user is listed with how far it is. */
@RunWith(RobolectricTestRunner.class)
public class PondChooserTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        signIn("7", "fish");
    }

    @After
    public void tearDown() throws Exception {
        job.finish();
        // Runs after the activities are finished and clears the place that placeInHangzhou set, so
        // a later test does not start with it.
        forgetPlace();
    }

    @Test
    public void aNearbyPondShowsItsDistance() throws Exception {
        // The distance asserted at the end depends on this gpsCenter and on the place
        // placeInHangzhou sets. Changing either changes the expected text.
        job.call("com.taobao.idle.fishpool.create/1.0", "{\"poolName\":\"文三路鱼塘\",\"gpsCenter\":\"30.28,120.13\"}", "1001");
        placeInHangzhou();
        job.keep(Robolectric.buildActivity(MainActivity.class).setup()); // the start takes the place from the setting
        idle();
        PublishActivity publish = (PublishActivity) job.start(new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class));
        publish.findViewById(R.id.pond_entry).performClick();
        AvailablePondListActivity ponds = job.open(publish, AvailablePondListActivity.class);
        // await is needed because the list may be filled only after the screen opens.
        // shownWithText searches every view under the window's decor view for the exact text.
        assertNotNull(await(() -> shownWithText(ponds.getWindow().getDecorView(), "附近1.1km")));
    }
}
