package com.taobao.fleamarket.setting;

import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.taobao.android.gemini.Gemini;
import com.taobao.android.gemini.GeminiType;
import com.taobao.android.gemini.Variable;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.ItemParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** A remote switch fmMarketRate kept on the server reaches the app by itself; the item screen then asks for a rating once. */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        JobTestHelper.useThisApplication(); // the switches are kept in the application's preferences
        job.gateway.seed("[{\"kind\": \"config\", \"fmMarketRate\": 1}]");
        // as at a fresh start of the app: its switches not asked for yet (it asks at most once a minute), and the item
        // screen's own switch the one it keeps (this JVM's earlier tests defined the older item screen's copy after it)
        Field asked = Gemini.class.getDeclaredField("lastSwitchUpdateTime");
        asked.setAccessible(true);
        asked.setLong(Gemini.getInstance(), 0);
        Field rate = ItemDetailActivity.class.getDeclaredField("fmMarketRate");
        rate.setAccessible(true);
        Gemini.getInstance().registerVariable((Variable<?>) rate.get(null), GeminiType.Switch);
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void theSwitchOpensThePromptOnceAfterAnItemOpens() throws Exception {
        job.keep(Robolectric.buildActivity(MainActivity.class).setup());
        waitFor(() -> String.valueOf(RuntimeEnvironment.getApplication().getSharedPreferences("com.taobao.fleamarket.gemini.switch", 0)
                .getString("result", null)).contains("fmMarketRate"));
        String itemId = job.publish("{\"title\":\"Blue teapot\",\"reservePrice\":2500}", "77");

        ItemDetailActivity detail = open(itemId);
        idle();
        idle(); // 3 s after the item screen opens
        FeedbackDialogActivity prompt = job.open(detail, FeedbackDialogActivity.class);
        for (String word : new String[]{"喜欢，给个好评", "不好用，我要吐槽", "以后再说"}) {
            View button = shownWithText(prompt.getWindow().getDecorView(), word);
            assertTrue(word + " is seen", button != null && button.getHeight() > 0 && button.hasOnClickListeners());
        }
        shownWithText(prompt.getWindow().getDecorView(), "以后再说").performClick();
        assertTrue(prompt.isFinishing());

        // answered: the next item screen asks no more
        ItemDetailActivity again = open(itemId);
        idle();
        idle();
        Intent started;
        do {
            started = shadowOf(again).getNextStartedActivity();
        } while (started != null && !FeedbackDialogActivity.class.getName().equals(started.getComponent().getClassName()));
        assertNull(started);
    }

    private ItemDetailActivity open(String itemId) {
        ItemParams params = new ItemParams();
        params.setItemId(itemId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("ItemParams", params);
        return job.keep(Robolectric.buildActivity(ItemDetailActivity.class, intent).setup()).get();
    }
}
