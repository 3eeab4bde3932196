package com.taobao.fleamarket.activity.person;

import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.person.widget.EntryGroup;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.taobao.fleamarket.post.bean.ItemPostDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的: a signed-in user sees their nick, and 我发布的 lists the item they published. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void showsTheNickAndThePublishedItem() throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle("旧台灯");
        post.setReservePrice(1250L);
        job.publish(JSON.toJSONString(post), "7");

        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(4).performClick();
        final TextView nick = (TextView) main.findViewById(R.id.entry_homepage).findViewById(R.id.entry_title);
        waitFor(() -> "fish".contentEquals(nick.getText()));
        assertEquals("fish", nick.getText().toString());
        assertTrue(nick.isShown());

        // 我发布的, the first row of the items group
        ((EntryGroup) main.findViewById(R.id.entry_group_items)).entry(1).performClick();
        OnShelfItemsActivity onShelf = job.open(main, OnShelfItemsActivity.class);
        final ListView list = (ListView) onShelf.findViewById(R.id.list_view);
        waitFor(() -> list.findViewById(R.id.item_title) != null);
        assertEquals("only the user's item", 1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        TextView title = (TextView) list.findViewById(R.id.item_title);
        assertEquals("旧台灯", title.getText().toString());
        assertTrue(title.isShown());
    }
}
