package com.taobao.fleamarket.activity.mission;

import static com.taobao.fleamarket.JobTestHelper.await;
import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.bean.Mission;
import com.taobao.fleamarket.datamanage.mission.MissionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A new user's home screen shows the first-publish guide after the login; its button brings the award, which the
 * detail of the item that the user then publishes shows when its link carries withAwards=1; the next start shows no guide.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstPublishMissionTest {
    private final JobTestHelper job = new JobTestHelper();

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void guideThenAwardThenNoGuide() throws Exception {
        job.startGateway();
        signIn("71", "新鱼");
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        Activity guide = job.keep(Robolectric.buildActivity(MissionDialogActivity.class, await(() -> next(main))).setup()).get();
        idle();
        View root = guide.findViewById(android.R.id.content);
        assertNotNull(shownWithText(root, "发布你的第一件闲置"));
        View go = guide.findViewById(R.id.go_button);
        assertTrue(go.isShown() && go.getWidth() > 0 && go.getHeight() > 0);

        waitFor(() -> !job.call("mtop.taobao.idle.firstpublish.guide/1.0", "{}", "71").containsKey("indexGuide")); // its update call
        go.performClick(); // before the user has published anything
        await(() -> MissionManager.getMissionManager().getMission(Mission.MissionType.AwardsMission));
        // the first item's link that the first-publish web page gives, resolved as the app does; without withAwards, no award
        String link = "fleamarket://item?id=" + job.publish("{\"title\":\"旧台灯\",\"reservePrice\":1000}", "71");
        assertNull(next(job.start(new Intent(JumpUtil.ACTION, Uri.parse(link)))));
        Activity detail = job.start(new Intent(JumpUtil.ACTION, Uri.parse(link + "&withAwards=1")));
        Activity award = job.open(detail, MissionDialogActivity.class);
        idle();
        View shown = award.findViewById(android.R.id.content);
        assertNotNull(shownWithText(shown, "恭喜你完成首发！首发奖励已放入你的账户。"));
        assertNotNull(shownWithText(shown, "再转卖一件"));
        shownWithText(shown, "关闭").performClick();
        assertTrue(award.isFinishing());

        int logins = loginsSeen();
        MainActivity again = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        waitFor(() -> loginsSeen() > logins);
        idle();
        assertNull(next(again));
    }

    /** The mission screen that the activity started, if any. */
    private static Intent next(Activity from) {
        for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (MissionDialogActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private static int loginsSeen() {
        return (int) shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> "USER_LOGIN".equals(sent.getAction()) && sent.getBooleanExtra("load_mission", false)).count();
    }
}
