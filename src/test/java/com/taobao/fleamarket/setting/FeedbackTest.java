/*
 * Walks from the main screen's fifth tab through the settings and help screens to the feedback
 * screen, opening each through the helper so it can close them after the test. Sending with an
 * empty text must give a toast and list nothing; a sent text must be listed, and still be listed
 * when the feedback screen is opened again from help. `listed` turns the feedback list into "[a,
 * b]" form for the checks.
 */
package com.taobao.fleamarket.setting;

import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.umeng.fb.FeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 我的 → 设置 → 帮助与反馈 → 意见反馈: an empty text is refused; a sent one is listed, and again when the screen opens anew. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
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
    public void anEmptyTextIsRefusedAndASentOneIsListed() throws Exception {
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(4).performClick();
        // Lets the tab switch finish so the 我的 page is laid out before its entry is looked up.
        idle();
        View entry = main.findViewById(R.id.entry_setttings);
        // A height above 0 shows the settings entry has actually been laid out on the page.
        assertTrue("设置 is seen on 我的", entry.getHeight() > 0);
        entry.performClick();
        SettingsActivity settings = job.open(main, SettingsActivity.class);
        settings.findViewById(R.id.bangzhulayout).performClick();
        FeedbackWebViewActivity help = job.open(settings, FeedbackWebViewActivity.class);
        help.findViewById(R.id.right_text).performClick();
        FeedbackActivity feedback = job.open(help, FeedbackActivity.class);

        // The send button with an empty box must be refused with a toast and add nothing to the
        // list.
        feedback.findViewById(android.R.id.button1).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) feedback.findViewById(android.R.id.list)).getAdapter().getCount());

        ((TextView) feedback.findViewById(android.R.id.edit)).setText("图片加载太慢");
        feedback.findViewById(android.R.id.button1).performClick();
        assertEquals("[图片加载太慢]", listed(feedback));

        help.findViewById(R.id.right_text).performClick();
        // A fresh feedback screen opened from help still lists the sent text.
        assertEquals("kept on the device", "[图片加载太慢]", listed(job.open(help, FeedbackActivity.class)));
    }

    /**
     * Joins each adapter item's string form with ", " inside brackets; an empty list gives "[]".
     */
    private static String listed(Activity feedback) {
        ListView list = (ListView) feedback.findViewById(android.R.id.list);
        StringBuilder texts = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.append(i > 0 ? ", " : "").append(list.getAdapter().getItem(i));
        }
        return texts.append("]").toString();
    }
}
