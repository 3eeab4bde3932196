/*
 * Starts the gateway and signs in user 7 before each test, and finishes the helper afterwards. The
 * test creates a pond through the gateway, joins it, and counts the user's joined ponds from the
 * gateway before and after leaving. Leaving goes through the pond screen: wait for the title to
 * load, open the more menu, pick its first item and confirm, then run the clock until the gateway
 * reports no joined pond.
 */
package com.taobao.fleamarket.ponds;

import static com.taobao.fleamarket.JobTestHelper.runClockUntil;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A member opens the pond's more menu and leaves the pond: it is no longer one of the user's ponds. */
@RunWith(RobolectricTestRunner.class)
public class LeavePondTest {
    /**
     * Each test instance gets its own helper, and tearDown finishes it.
     */
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        // The gateway must be running before signIn and any job.call.
        job.startGateway();
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void aMemberLeavesThePondFromItsMoreMenu() throws Exception {
        // The new pond's id comes back as a string in the response's id field.
        String pondId = job.call("com.taobao.idle.fishpool.create/1.0",
                "{\"poolName\":\"西湖鱼塘\",\"topicList\":[{\"id\":31,\"topicName\":\"全部\"}]}", "7")
                .getString("id");
        // Joining through the like call is what makes the pond show up in joinedFishPools, hence
        // the count of 1.
        job.call("com.taobao.idle.fishpool.like/1.0", "{\"fishpoolId\":\"" + pondId + "\"}", "7");
        assertEquals(1, myPonds());

        // The screen takes pond_id as a long extra, so the returned string id is parsed.
        PondActivity pond = job.keep(Robolectric.buildActivity(PondActivity.class, new Intent(RuntimeEnvironment.getApplication(), PondActivity.class)
                .putExtra("pond_id", Long.parseLong(pondId))).setup()).get();
        TextView title = (TextView) pond.findViewById(R.id.title_bar).findViewById(R.id.center_text);
        // The title fills in only after the pond loads, so the clock runs until it has text.
        runClockUntil(() -> title.getText().length() > 0);
        assertEquals("西湖鱼塘", title.getText().toString());

        pond.findViewById(R.id.title_bar).findViewById(R.id.pond_right_more).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出鱼塘", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        // The positive button confirms leaving; the negative one would leave the membership in
        // place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 确认
        // Leaving completes asynchronously, so the gateway is polled while the clock runs.
        runClockUntil(() -> myPonds() == 0);
        assertEquals(0, myPonds());
    }

    /** How many ponds the 我的 page of the ponds tab lists for the user. */
    private int myPonds() throws Exception {
        // Size of joinedFishPools in the list response; throws if the gateway call fails.
        return job.call("com.taobao.idle.fishpool.show.list/1.0", "{}", "7").getJSONArray("joinedFishPools").size();
    }
}
