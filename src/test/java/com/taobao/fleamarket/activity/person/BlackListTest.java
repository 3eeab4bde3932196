/*
 * Tests blocking from the user's side: one seeded seller is blocked straight through the gateway
 * and the other through the seller page's 更多 menu and its confirmation. The settings blacklist
 * must then list both, newest first, and tapping cancel on the top row must leave one row in the
 * list and one entry in the gateway's own blacklist answer. setUp starts the gateway and signs in
 * as user 7 before each test, and tearDown calls job.finish. The two helpers read rows through the
 * adapter, counting from past its header views.
 */
package com.taobao.fleamarket.activity.person;

import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.setting.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A user blocked from their page is listed under settings' blacklist, beside another, and one is unblocked there. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway(); // seed.json's sellers: 1001 小鱼, 1002 Lina
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void blockedUsersAreListedAndOneIsUnblocked() throws Exception {
        // Adding 1002 before the UI block means 小鱼 is the later entry, which is why the list below
        // expects 小鱼 at row 0.
        job.call("com.taobao.idle.message.blacklist.add/2.0", "{\"peerUserId\":1002}", "7");
        // 屏蔽 in the seller page's menu, confirmed
        UserInfoActivity seller = job.keep(Robolectric.buildActivity(UserInfoActivity.class,
                UserInfoActivity.createIntent(RuntimeEnvironment.getApplication(), "小鱼")).setup()).get();
        TextView nick = (TextView) seller.findViewById(R.id.user_nick);
        waitFor(() -> nick.getText().toString().startsWith("小鱼"));
        View more = seller.findViewById(R.id.user_bar_right_more);
        assertTrue("更多 is there to tap", more.isShown() && more.getWidth() > 0);
        more.performClick();
        // Index 1 of the menu dialog's items; the confirmation is a second alert that replaces it
        // as the latest dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast is the only sign the block call has come back, so the settings screen is
        // opened after it.
        waitFor(() -> "已屏蔽".equals(ShadowToast.getTextOfLatestToast()));

        SettingsActivity settings = job.keep(Robolectric.buildActivity(SettingsActivity.class).setup()).get();
        settings.findViewById(R.id.person_shield).performClick();
        BlackListActivity blackList = job.open(settings, BlackListActivity.class);
        ListView list = (ListView) blackList.findViewById(R.id.list_view);
        waitFor(() -> rows(list) == 2);
        assertEquals("the newest first", "小鱼", nick(list, 0).getText().toString());
        assertEquals("Lina", nick(list, 1).getText().toString());

        // The row view is built from the adapter at the first data position rather than taken from
        // the laid-out children, so the tap works whether or not the row is on screen.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.cancel).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals("Lina", nick(list, 0).getText().toString());
        // The unblock must reach the gateway too, not just drop from the adapter.
        assertEquals(1, job.call("com.taobao.idle.message.blacklist.list/2.0", "{}", "7").getJSONArray("result").size());
    }

    /**
     * Data rows only: with one header, two blocked users and one footer, the adapter's count of 4
     * gives 2.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Row is counted from the first data row, offset past the header views.
     */
    private static TextView nick(ListView list, int row) {
        return (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(R.id.nick);
    }
}
