/*
 * Robolectric tests of the launch path through InitActivity, MainActivity and AdvertActivity, run
 * against a local gateway that a JobTestHelper starts and seeds. Activities are started through
 * the helper's keep or open, and the clock is advanced with runClockUntil or waitFor until a view,
 * intent or cached object appears. AdvertActivity.advertInfo is static state that all three tests
 * can see, so tearDown clears it after each one.
 */
package com.taobao.fleamarket.advert;

import static com.taobao.fleamarket.JobTestHelper.runClockUntil;
import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.InitActivity;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.util.CacheStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The first start plays the guide; the main screen keeps the server's advert, which the next start shows full screen until 跳过. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdvertTest {
    /**
     * The helper owns the gateway and every activity passed to keep or open, and finish in
     * tearDown releases them.
     */
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        JobTestHelper.useThisApplication(); // the advert is kept in its cache folder
    }

    @After
    public void tearDown() {
        job.finish();
        // The static outlives a single test in the same JVM; clearing it stops the bean set by the
        // pause test from reaching the others.
        AdvertActivity.advertInfo = null;
    }

    @Test
    public void theKeptAdvertShowsAtTheNextStartUntilSkipped() throws Exception {
        long now = System.currentTimeMillis();
        // The advert window runs from one minute before now to one hour after, so now falls inside
        // it; stayTime 3 is what the later 3s label checks.
        job.gateway.seed("[{\"kind\":\"advert\",\"picUrl\":\"" + job.upload("advert") + "\",\"startTime\":" + (now - 60000)
                + ",\"endTime\":" + (now + 3600000) + ",\"stayTime\":3}]");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity first = job.keep(Robolectric.buildActivity(InitActivity.class, launch).setup()).get();
        // The first start shows the guide, whose 开始使用 button must appear and be tapped before the
        // main screen is opened.
        runClockUntil(() -> shownWithText(first.getWindow().getDecorView(), "开始使用") != null);
        shownWithText(first.getWindow().getDecorView(), "开始使用").performClick();
        job.open(first, MainActivity.class);
        // The wait needs both the cached bean under ADVERT_INFO and its picture as a real file on
        // disk before the second start runs.
        waitFor(() -> CacheStore.readObject(RuntimeEnvironment.getApplication(), "ADVERT_INFO") instanceof BootImgBean
                && new File(((BootImgBean) CacheStore.readObject(RuntimeEnvironment.getApplication(), "ADVERT_INFO")).getPicLocalPath()).isFile());

        Activity second = job.keep(Robolectric.buildActivity(InitActivity.class, launch).setup()).get();
        Intent[] main = new Intent[1];
        // The one-element array lets the lambda keep the first intent found; the short-circuit
        // stops it from polling, and losing, a later one.
        runClockUntil(() -> main[0] != null || (main[0] = shadowOf(second).getNextStartedActivity()) != null);
        Activity home = job.keep(Robolectric.buildActivity(MainActivity.class, main[0]).setup()).get();
        AdvertActivity advert = job.open(home, AdvertActivity.class);
        View picture = advert.findViewById(R.id.other_advert_img);
        // Full screen is checked as the picture being exactly as wide as the window's decor view.
        assertEquals("the advert fills the screen", advert.getWindow().getDecorView().getWidth(), picture.getWidth());
        View skip = advert.findViewById(R.id.stop_view);
        assertNotNull(shownWithText(skip, "跳过"));
        assertEquals("3s", ((android.widget.TextView) advert.findViewById(R.id.other_stop_time)).getText().toString());
        skip.performClick();
        assertTrue(advert.isFinishing());
    }

    @Test
    public void skippingTheSplashOpensTheMainScreenOnce() throws Exception {
        File splash = new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash.png");
        assertTrue(splash.createNewFile());
        // The preferences point the splash at an empty file created just above, with a
        // three-second display time.
        RuntimeEnvironment.getApplication().getSharedPreferences("fleamarket", 0).edit()
                .putString("SPLASH_SCREEN_PATH", splash.getPath()).putInt("SPLASH_SCREEN_TIME", 3).commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity init = job.keep(Robolectric.buildActivity(InitActivity.class, launch).setup()).get();
        // Marking firstTime false takes this start past the first-run guide.
        init.getPreferences(0).edit().putBoolean("firstTime", false).commit();
        View skip = init.findViewById(R.id.init_times);
        runClockUntil(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        for (int i = 0; i < 3; i++) {
            JobTestHelper.idle(); // past the rest of the countdown
        }
        int mainScreens = 0;
        // Every started intent is drained and only MainActivity ones are counted, so if both the
        // skip and the end of the countdown opened the main screen, the count would be 2.
        for (Intent started; (started = shadowOf(init).getNextStartedActivity()) != null; ) {
            mainScreens += MainActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, mainScreens);
    }

    @Test
    public void aPauseKeepsTheAdvertCountdownAtOneSecondATick() {
        BootImgBean kept = new BootImgBean(); // as InitActivity hands over the kept advert
        kept.setStayTime(3);
        AdvertActivity.advertInfo = kept;
        org.robolectric.android.controller.ActivityController<AdvertActivity> screen = job.keep(Robolectric.buildActivity(AdvertActivity.class).setup());
        // Pausing and resuming before any tick, then moving the main looper forward exactly 1000
        // ms, shows what the label reads after one tick's worth of time with the resume in
        // between.
        screen.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertEquals("3s", ((android.widget.TextView) screen.get().findViewById(R.id.other_stop_time)).getText().toString());
    }
}
