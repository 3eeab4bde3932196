package com.taobao.fleamarket.activity.jump;

import static com.taobao.fleamarket.JobTestHelper.dropStartScreens;
import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.runClockUntil;
import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.InitActivity;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.menu.MainNavigateTabViewPager;
import com.taobao.fleamarket.message.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own links open their screens for a signed-in user: an item, a search's results, the city tab, a pushed chat. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        signIn("7", "fish");
        job.call("mtop.taobao.idle.firstpublish.updateguide/1.0", "{\"id\":\"8001\"}", "7"); // a user who saw the home guide before
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void linksOpenTheirScreens() throws Exception {
        String itemId = job.publish("{\"title\":\"Brass telescope 黄铜望远镜\",\"reservePrice\":2500}", "1002");
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        dropStartScreens(main); // the login mission's screen that the signed-in start opens

        JumpUtil.jump(main, "fleamarket://item?id=" + itemId);
        Activity item = open(shadowOf(main).getNextStartedActivity());
        runClockUntil(() -> shownWithText(item.getWindow().getDecorView(), "Brass telescope 黄铜望远镜") != null);

        // a host that only the activity's name gives: the search results, whose services its base class declares
        JumpUtil.jump(main, "fleamarket://searchresult?keyword=telescope");
        Activity results = open(shadowOf(main).getNextStartedActivity());
        runClockUntil(() -> shownWithText(results.getWindow().getDecorView(), "Brass telescope 黄铜望远镜") != null);

        // a pond row's more link: the main screen on its city tab
        JumpUtil.jump(main, "fleamarket://show_fishpond");
        Activity city = open(shadowOf(main).getNextStartedActivity());
        assertEquals(MainActivity.CITY_ITEM_INDEX, ((MainNavigateTabViewPager) city.findViewById(R.id.id_pager)).getCurrentItem());

        // a pushed chat message's tap
        Intent push = new Intent(main, JumpActivity.class).setAction(JumpUtil.ACTION)
                .setData(Uri.parse("fleamarket://message_chat?itemId=" + itemId + "&peerUserId=1002&receiverId=7"));
        JumpActivity jump = job.keep(Robolectric.buildActivity(JumpActivity.class, push).setup()).get();
        assertEquals(ChatActivity.class, open(shadowOf(jump).getNextStartedActivity()).getClass());
    }

    /** A pushed chat message's tap on a cold start, no main screen made yet, goes through the launch screen with its link. */
    @Test
    public void aPushOnAColdStartGoesThroughTheLaunchScreen() {
        JumpUtil.IS_MAIN_ACTIVITY_LIVE = false; // as a new process starts it: no main screen yet
        Intent push = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class).setAction(JumpUtil.ACTION)
                .setData(Uri.parse("fleamarket://message_chat?itemId=1&peerUserId=1002&receiverId=7"));
        JumpActivity jump = job.keep(Robolectric.buildActivity(JumpActivity.class, push).setup()).get();
        Intent next = shadowOf(jump).getNextStartedActivity();
        assertEquals(new ComponentName(jump, InitActivity.class), next.getComponent());
        assertEquals(push.getData(), next.getData());
    }

    /** Starts the activity that the intent names or, for a link, the one that declares its host. */
    private Activity open(Intent intent) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        return job.keep(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup()).get();
    }
}
