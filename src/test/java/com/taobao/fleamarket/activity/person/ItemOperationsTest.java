/*
 * Tests for the signed-in user's own items: each publishes an item through the gateway as user 7,
 * opens the on-shelf list and drives that item's row, then checks both the screens and the
 * gateway's item detail. The first publishes a 求购 post, resolves it from the 更多 dialog so it goes
 * off sale (canBuy false), then republishes it from the off-shelf list through the publish screen
 * and expects canBuy true and the success layer. The second polishes an item, expects the button
 * to turn disabled, a fresh list to show it polished, and a second polish to be refused. The start
 * helper builds each screen from its intent and hands it to job.keep.
 */
package com.taobao.fleamarket.activity.person;

import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.floatingLayer.FloatingViewActivity;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.post.publish.picture.PostUploadPhoto;
import com.taobao.fleamarket.post.publish.v3.PublishActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 我发布的: 更多 lists an item's operations; an item goes off the shelf and back on (重新发布); an item is polished once. */
@RunWith(RobolectricTestRunner.class)
public class ItemOperationsTest {
    private final JobTestHelper job = new JobTestHelper();
    /**
     * Gateway address returned by startGateway; the 求购 post's main picture is given as an address
     * under it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = job.startGateway();
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
        PostUploadPhoto.clear();
    }

    @Test
    public void aResolvedPostGoesOffTheShelfAndARepublishPutsItBack() throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle("求购一盏台灯");
        post.setDescription("要能调光的台灯");
        post.setAuctionType("d");
        post.setDraftCondition("求购");
        post.setMainPic(new String[]{base + "file/none"});
        post.setDivisionId("330106");
        post.setCity("杭州市");
        post.setProv("浙江省");
        String id = publish(post);

        OnShelfItemsActivity onShelf = start(new Intent(RuntimeEnvironment.getApplication(), OnShelfItemsActivity.class));
        View row = row((ListView) onShelf.findViewById(R.id.list_view), id);
        row.findViewById(R.id.person_more).performClick();
        AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
        // The exact order matters: clickOnItem(3) below picks 确认解决 by its index in this array.
        assertArrayEquals(new String[]{"编辑", "分享", "删除", "确认解决", "取消"}, items(more));
        shadowOf(more).clickOnItem(3);
        waitFor(() -> "解决了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("解决了", ShadowToast.getTextOfLatestToast());
        // Checked right after the toast with no wait, so the list has to have dropped the item by
        // the time 解决了 shows.
        assertFalse("the item leaves the on-sale list", listed((ListView) onShelf.findViewById(R.id.list_view), id));
        assertFalse(detail(id).getBoolean("canBuy"));

        // the off-shelf list offers 重新发布, which opens the publish screen on the item
        OffShelfItemActivity offShelf = start(new Intent(RuntimeEnvironment.getApplication(), OffShelfItemActivity.class));
        TextView republish = (TextView) row((ListView) offShelf.findViewById(R.id.list_view), id).findViewById(R.id.action);
        assertEquals("重新发布", republish.getText().toString());
        republish.performClick();
        PublishActivity publish = start(shadowOf(offShelf).getNextStartedActivity());
        waitFor(() -> "求购一盏台灯".contentEquals(((TextView) publish.findViewById(R.id.post_title)).getText()));
        // The location text is the post's province and city joined by a space, so the republished
        // form keeps where the item was published.
        assertEquals("where it is, as published", "浙江省 杭州市", ((TextView) publish.findViewById(R.id.location)).getText().toString());
        publish.findViewById(R.id.publish_button).performClick();
        // The assert repeats the wait's condition so a failure reports the latest toast, which
        // carries the publish error.
        waitFor(publish::isFinishing);
        assertTrue("posted, not: " + ShadowToast.getTextOfLatestToast(), publish.isFinishing());
        assertTrue(detail(id).getBoolean("canBuy"));
        assertFalse("the item leaves the off-shelf list", listed((ListView) offShelf.findViewById(R.id.list_view), id));

        // after posting, the success layer
        Intent next;
        // Several screens may have been started after posting; this drains them until the
        // FloatingViewActivity one, and null means none of them was it.
        do {
            next = shadowOf(publish).getNextStartedActivity();
        } while (next != null && !FloatingViewActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("the success layer opens", next);
        Activity layer = start(next);
        TextView success = (TextView) layer.findViewById(R.id.public_success_text);
        assertTrue(success.isShown());
        assertEquals("求购发布成功", success.getText().toString());
    }

    @Test
    public void anItemIsPolishedOnceADay() throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle("旧台灯");
        post.setReservePrice(1250L);
        String id = publish(post);

        OnShelfItemsActivity onShelf = start(new Intent(RuntimeEnvironment.getApplication(), OnShelfItemsActivity.class));
        TextView polish = (TextView) row((ListView) onShelf.findViewById(R.id.list_view), id).findViewById(R.id.action);
        assertEquals("擦亮", polish.getText().toString());
        assertTrue(polish.isEnabled());
        polish.performClick();
        // The label changes only after the polish call answers, so the button is read after a
        // wait.
        waitFor(() -> "已擦亮".contentEquals(polish.getText()));
        assertEquals("已擦亮", polish.getText().toString());
        assertFalse(polish.isEnabled());

        // a list asked again shows it polished; the gateway refuses a second polish today
        OnShelfItemsActivity again = start(new Intent(RuntimeEnvironment.getApplication(), OnShelfItemsActivity.class));
        assertEquals("已擦亮", ((TextView) row((ListView) again.findViewById(R.id.list_view), id).findViewById(R.id.action)).getText().toString());
        // Uses job.answer to read the ret codes of the gateway's reply; the first one must begin
        // with FAIL_.
        JSONObject second = job.answer("com.taobao.idle.item.polish/1.0", "{\"itemId\":" + id + "}", "7");
        assertTrue(second.getJSONArray("ret").getString(0).startsWith("FAIL_"));
    }

    /** The row of the list that shows the item, once the list has it. */
    private static View row(final ListView list, final String id) throws Exception {
        // Waits first so a list still loading is not taken as missing the item.
        waitFor(() -> listed(list, id));
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The instanceof check skips entries that are not items, such as header or footer
            // entries.
            if (adapter.getItem(i) instanceof ItemInfo && id.equals(((ItemInfo) adapter.getItem(i)).id)) {
                // A fresh view built for that position, not necessarily one on screen; clicks on
                // it reach the same listeners the adapter sets.
                return adapter.getView(i, null, list);
            }
        }
        // Reached only if the item is gone from the adapter after the wait reported it listed.
        throw new AssertionError("item " + id + " is not listed");
    }

    private static boolean listed(ListView list, String id) {
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yet counts as not listing the item, so waitFor keeps polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ItemInfo && id.equals(((ItemInfo) adapter.getItem(i)).id)) {
                return true;
            }
        }
        return false;
    }

    private static String[] items(AlertDialog dialog) {
        ListAdapter adapter = dialog.getListView().getAdapter();
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            // String.valueOf turns each item into the label text shown in the dialog, giving an
            // array to compare with assertArrayEquals.
            items[i] = String.valueOf(adapter.getItem(i));
        }
        return items;
    }

    private String publish(ItemPostDO post) throws Exception {
        return job.publish(JSON.toJSONString(post), "7");
    }

    private JSONObject detail(String id) throws Exception {
        return job.call("com.taobao.idle.item.detail/1.0", "{\"itemId\":" + id + "}", "7").getJSONObject("item");
    }

    /**
     * The intent must name its component; assertNotNull fails with a clear message when no screen
     * was started. setup creates, starts and resumes the activity, job.keep registers it so
     * job.finish can tear it down, and idling the main looper runs work the screen posted while
     * starting.
     */
    private <T extends Activity> T start(Intent intent) throws Exception {
        assertNotNull(intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        job.keep(screen);
        shadowOf(Looper.getMainLooper()).idle();
        // The caller's variable type decides T; a screen of another class fails with a
        // ClassCastException where the result is assigned.
        @SuppressWarnings("unchecked")
        T activity = (T) screen.get();
        return activity;
    }
}
