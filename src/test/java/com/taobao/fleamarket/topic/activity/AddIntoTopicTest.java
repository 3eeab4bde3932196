package com.taobao.fleamarket.topic.activity;

import static com.taobao.fleamarket.JobTestHelper.await;
import static com.taobao.fleamarket.JobTestHelper.withText;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.topic.TopicActivity;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.ItemParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * A pond's owner recommends two of the pond's items into a theme (item ⋮ → 加入专题), which then lists them; a third is
 * refused once the pond's quota is used up; the items' seller, not the owner, is not offered it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddIntoTopicTest {
    private final JobTestHelper job = new JobTestHelper();
    /** The item screen last opened. */
    private Activity detail;

    @Before
    public void setUp() throws Exception {
        job.startGateway();
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void theOwnerRecommendsTwoItemsIntoATheme() throws Exception {
        String pond = job.call("com.taobao.idle.fishpool.create/1.0", "{\"poolName\":\"西湖鱼塘\",\"adminUserId\":\"1001\"}", "1001").getString("id");
        String[] items = new String[3];
        for (int i = 0; i < items.length; i++) {
            items[i] = job.publish("{\"title\":\"" + new String[]{"Old bicycle", "Desk lamp", "Rice cooker"}[i] + "\",\"reservePrice\":5000,\"fishPoolId\":" + pond + "}", "7");
        }
        signIn("1001", "小鱼");
        Activity topic = null;
        for (int i = 0; i < 2; i++) {
            Activity add = recommend(items[i]);
            waitFor(() -> shadowOf(add).peekNextStartedActivity() != null); // once the recommendation is answered
            topic = job.open(add, TopicActivity.class);
        }
        ListView list = (ListView) topic.findViewById(R.id.body).findViewById(R.id.list_view); // the theme's rows list both
        for (String title : new String[]{"Old bicycle", "Desk lamp"}) {
            await(() -> {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (withText(list.getAdapter().getView(i, null, list), title) != null) {
                        return true;
                    }
                }
                return null;
            });
        }
        Activity full = recommend(items[2]); // a pond of level 1 recommends two
        waitFor(() -> "本塘的推荐名额已用完".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(full).getNextStartedActivity());

        signIn("7", "fish"); // the items' seller, not the pond's owner
        assertFalse(menuOf(items[0]).contains("加入专题"));
    }

    /** The item's 加入专题 screen, opened from its ⋮ menu, with the theme 必买闲置 chosen and 确定加入 tapped. */
    private Activity recommend(String itemId) throws Exception {
        List<CharSequence> menu = menuOf(itemId);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menu.indexOf("加入专题"));
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null); // once the quota and themes are answered
        Activity add = job.open(detail, AddIntoTopicActivity.class);
        add.findViewById(R.id.ln_topic).performClick();
        List<CharSequence> themes = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(themes.indexOf("必买闲置"));
        add.findViewById(R.id.btn_join).performClick();
        return add;
    }

    /** The entries of the item screen's ⋮ menu, opened on the item once its detail is loaded. */
    private List<CharSequence> menuOf(String itemId) throws Exception {
        ItemParams params = new ItemParams();
        params.setItemId(itemId);
        detail = job.start(new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("ItemParams", params));
        View more = detail.findViewById(R.id.title_bar).findViewById(R.id.right_image_more);
        waitFor(() -> more.isShown());
        more.performClick();
        return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }
}
