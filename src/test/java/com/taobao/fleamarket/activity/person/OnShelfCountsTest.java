/*
 * Checks that the on-shelf list opens with the entry to off-shelf items as its first data row, and
 * that each item row shows the favour, comment and browse counts the gateway has recorded. setUp
 * seeds two items for user "7" before the gateway starts: one online, one offline. That makes the
 * lamp item id 1, which the test's calls then target as other users. The list activity is built
 * directly, and its rows are inflated through the adapter rather than read off the screen.
 */
package com.taobao.fleamarket.activity.person;

import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我发布的: a row tells its likes, comments and views, and the list opens with the entry to my items off the shelf. */
@RunWith(RobolectricTestRunner.class)
public class OnShelfCountsTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        // published before the start publishes seed.json: the lamp is item 1
        job.gateway.seed("[{\"userId\":\"7\",\"title\":\"旧台灯\",\"reservePrice\":1250},"
                + "{\"userId\":\"7\",\"title\":\"旧书架\",\"reservePrice\":3000,\"online\":false,\"itemStatus\":-2}]");
        job.startGateway();
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void rowsTellTheirCountsAndTheOffShelfEntryLeads() throws Exception {
        // The third argument is the calling user, so every interaction here comes from "1002" or
        // "1003", never from the owner "7".
        job.call("com.taobao.idle.favor.item/1.0", "{\"itemId\":\"1\"}", "1002");
        job.call("com.taobao.idle.comment.publish/2.0", "{\"itemId\":\"1\",\"content\":\"还在吗\"}", "1002");
        // Two browse calls from two different users, with type 0 and type 1, must add up to the "2
        // 浏览" asserted below.
        job.call("com.taobao.idle.add.item.browse.count/1.0", "{\"id\":1,\"type\":0}", "1002");
        job.call("com.taobao.idle.add.item.browse.count/1.0", "{\"id\":1,\"type\":1}", "1003");

        ListView list = (ListView) job.keep(Robolectric.buildActivity(OnShelfItemsActivity.class).setup()).get().findViewById(R.id.list_view);
        // Waits until the adapter holds more than its header and footer rows, that is, until at
        // least one data row has arrived.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Adapter position getHeaderViewsCount() is the first non-header row; with a null
        // convertView, getView inflates a fresh row that can be inspected off screen.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("已下架的宝贝", ((TextView) first.findViewById(R.id.entry_text)).getText().toString());

        View lamp = null;
        // The scan starts one past the entry row and stops before the footers, so only item rows
        // are checked. The last matching row wins, and if no row matches, lamp stays null and the
        // assertions below throw.
        for (int i = list.getHeaderViewsCount() + 1; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("旧台灯".contentEquals(((TextView) row.findViewById(R.id.item_title)).getText())) {
                lamp = row;
            }
        }
        // Each count is shown as the number, a space, then its label.
        assertEquals("1 点赞", ((TextView) lamp.findViewById(R.id.person_collect)).getText().toString());
        assertEquals("1 留言", ((TextView) lamp.findViewById(R.id.person_comment)).getText().toString());
        assertEquals("2 浏览", ((TextView) lamp.findViewById(R.id.person_see)).getText().toString());
    }
}
