/*
 * Checks the notification settings against the state the local gateway keeps, not only against
 * what the views show. Each test starts the gateway and signs in user "9", who is also the user
 * that flags() reads. Every activity is built through the helper's keep, and the helper is
 * finished after each test. A settings click yields an intent, and the test then builds the target
 * activity from it. Pages opened through open are used only once their comment switch is enabled.
 * The stored flags are then read back with a direct gateway call.
 */
package com.taobao.fleamarket.setting;

import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.started;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ui.SlidingToggleButton;
import com.taobao.fleamarket.webview.WebHybridActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 设置 → 消息通知: a switch turned off stays off when the page is opened again; the bar's back leaves it; 告诉朋友 copies the app's link; 社区公约's entries open their pages. */
@RunWith(RobolectricTestRunner.class)
public class MsgSettingTest {
    /**
     * One helper per test holds the gateway and the activities built in that test; tearDown hands
     * all of it back through finish.
     */
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        // The user id "9" must match the third argument that flags() passes, or the flags read
        // back would belong to someone else.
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
        // Robolectric only records the requested start, so this is an intent and not a running
        // page; open builds the page from it.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertNotNull("消息通知 opens", started);

        MsgSettingActivity page = open(started);
        SlidingToggleButton comment = (SlidingToggleButton) page.findViewById(R.id.itemmsgnotificationtoggle);
        // The switch must start on for a fresh user, because the click below is expected to turn
        // it off.
        assertTrue(comment.isChecked());
        comment.performClick();
        // The test waits for the server's copy rather than the view, so that the reopened page can
        // only show the stored state; a missing flag reads as null and does not count as off.
        waitFor(() -> Boolean.FALSE.equals(flags().getBoolean("commentFlag")));

        // A second activity built from the same intent has no view state of its own, so its
        // switches reflect what it loaded.
        MsgSettingActivity again = open(started);
        assertFalse("the comment switch stays off", ((SlidingToggleButton) again.findViewById(R.id.itemmsgnotificationtoggle)).isChecked());
        // Only the switch that was clicked may change; the chat flag must survive the comment
        // flag's update.
        assertTrue("the chat switch stays on", ((SlidingToggleButton) again.findViewById(R.id.dialognotificationtoggle)).isChecked());

        View back = again.findViewById(R.id.bar_left); // the title bar's back
        // A height above zero proves the bar was laid out, which a visibility flag alone would not
        // show.
        assertTrue("back is seen", back.isShown() && back.getHeight() > 0);
        back.performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void tellYourFriendsCopiesTheAppsLink() throws Exception {
        SettingsActivity settings = job.keep(Robolectric.buildActivity(SettingsActivity.class).setup()).get();
        settings.findViewById(R.id.tell_your_friends).performClick();
        idle();
        // The popup is looked up on the application's shadow, and the clickable item is taken to
        // be the parent of the view that shows the text 复制.
        View copy = (View) shownWithText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "复制").getParent();
        assertTrue("复制 is seen", copy.getWidth() > 0 && copy.getHeight() > 0);
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy may land after the click returns, so the test polls until a primary clip
        // exists.
        waitFor(clipboard::hasPrimaryClip);
        // Only the start of the link is fixed; anything after the scheme and host may vary.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("fleamarket://home"));
    }

    @Test
    public void conventionEntriesOpenTheirPages() throws Exception {
        SettingsActivity settings = job.keep(Robolectric.buildActivity(SettingsActivity.class).setup()).get();
        settings.findViewById(R.id.idle_convention).performClick();
        ConventionActivity convention = job.open(settings, ConventionActivity.class);
        View entry = convention.findViewById(R.id.transation_flow);
        assertTrue("the title bar and the entry are seen", convention.findViewById(R.id.title_bar).getHeight() > 0
                && entry.isShown() && entry.getHeight() > 0);
        entry.performClick();
        // The url extra of the web page that the entry starts must name that page's file.
        assertTrue(started(convention, WebHybridActivity.class).getStringExtra("url").endsWith("jygy-xyjylc.html"));
    }

    private MsgSettingActivity open(Intent intent) throws Exception {
        final MsgSettingActivity page = job.keep(Robolectric.buildActivity(MsgSettingActivity.class, intent).setup()).get();
        // An enabled toggle is the sign that the page has finished loading its flags, so callers
        // never act on a page that is still loading.
        waitFor(() -> page.findViewById(R.id.itemmsgnotificationtoggle).isEnabled());
        return page;
    }

    /** The signed-in user's flags as the server keeps them. */
    private JSONObject flags() throws Exception {
        // The user's flags are read straight from the gateway under user "9", and only the
        // "result" object is returned.
        return job.call("com.taobao.idle.message.push.flags/2.0", "{}", "9").getJSONObject("result");
    }
}
