package com.taobao.fleamarket.setting;

import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ui.SlidingToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 设置 → 消息通知: a switch turned off stays off when the page is opened again; the bar's back leaves it. */
@RunWith(RobolectricTestRunner.class)
public class MsgSettingTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        signIn("9", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void aSwitchTurnedOffStaysOff() throws Exception {
        SettingsActivity settings = job.keep(Robolectric.buildActivity(SettingsActivity.class).setup()).get();
        settings.findViewById(R.id.msgsetting).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertNotNull("消息通知 opens", started);

        MsgSettingActivity page = open(started);
        SlidingToggleButton comment = (SlidingToggleButton) page.findViewById(R.id.itemmsgnotificationtoggle);
        assertTrue(comment.isChecked());
        comment.performClick();
        waitFor(() -> Boolean.FALSE.equals(flags().getBoolean("commentFlag")));

        MsgSettingActivity again = open(started);
        assertFalse("the comment switch stays off", ((SlidingToggleButton) again.findViewById(R.id.itemmsgnotificationtoggle)).isChecked());
        assertTrue("the chat switch stays on", ((SlidingToggleButton) again.findViewById(R.id.dialognotificationtoggle)).isChecked());

        View back = again.findViewById(R.id.bar_left); // the title bar's back
        assertTrue("back is seen", back.isShown() && back.getHeight() > 0);
        back.performClick();
        assertTrue(again.isFinishing());
    }

    private MsgSettingActivity open(Intent intent) throws Exception {
        final MsgSettingActivity page = job.keep(Robolectric.buildActivity(MsgSettingActivity.class, intent).setup()).get();
        waitFor(() -> page.findViewById(R.id.itemmsgnotificationtoggle).isEnabled());
        return page;
    }

    /** The signed-in user's flags as the server keeps them. */
    private JSONObject flags() throws Exception {
        return job.call("com.taobao.idle.message.push.flags/2.0", "{}", "9").getJSONObject("result");
    }
}
