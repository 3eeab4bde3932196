/*
 * End-to-end tests of offers and likes, run against the local gateway from JobTestHelper. setUp
 * starts the gateway, signs in user 7 and publishes an item on behalf of user 42, who acts as the
 * seller later on. Each test places offers or likes through gateway calls, opens the screens,
 * polls until views with given text are shown, and checks navigation, sorting and stored results.
 * tearDown releases the helper and resets the static ItemDetailActivity.isPraiseExist flag, so one
 * test's like state does not carry into the next.
 */
package com.taobao.fleamarket.detail.activity;

import static com.taobao.fleamarket.JobTestHelper.await;
import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.post.bean.ItemPostDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An item's price offers (出价) on its detail screen, their list and its rules; and who liked the item. */
@RunWith(RobolectricTestRunner.class)
public class OffersAndLikersTest {
    /**
     * Owns the gateway and the activities it keeps, and all of them are released in tearDown.
     */
    private final JobTestHelper job = new JobTestHelper();
    /**
     * Set from publish and used by every offer call and screen intent.
     */
    private String itemId;

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        signIn("7", "fish");
        ItemPostDO post = new ItemPostDO();
        post.setTitle("Brass desk lamp");
        // Prices are in fen here; the offer of 9500 below is shown as ￥95.
        post.setReservePrice(12500L);
        itemId = job.publish(JSON.toJSONString(post), "42");
    }

    @After
    public void tearDown() {
        job.finish();
        // The flag is static and outlives the activity, so it has to be cleared by hand.
        ItemDetailActivity.isPraiseExist = false;
    }

    /** Two buyers' offers show as the top price of 2; the list lists them highest first; its 我要出价 opens the price box, where ￥0 is refused and a third offer counts. */
    @Test
    public void offersShowTheirTopPriceAndAThirdOneCounts() throws Exception {
        // The offers come from two different buyers, 8 and 9, and the higher one, 9500 fen, is the
        // top price shown as ￥95.
        offer("8", "Bo", 8000);
        offer("9", "Cy", 9500);
        ItemDetailActivity detail = open();
        ListView list = (ListView) detail.findViewById(R.id.list_view);
        // await polls until the lambda returns a view, then hands that view back.
        View count = await(() -> shownInList(list, "共2人出价"));
        assertNotNull(shownWithText(list, "￥95"));

        clickRowOf(count);
        // job.open picks up the activity that the tap started on the detail screen.
        AuctBidListActivity offers = job.open(detail, AuctBidListActivity.class);
        ListView bids = (ListView) offers.findViewById(R.id.list_view);
        await(() -> shownWithText(bids, "Bo"));
        assertEquals("共2个人出价", ((android.widget.TextView) offers.findViewById(R.id.center_text)).getText().toString());
        // A smaller window y means a higher place on the screen, so Cy's 9500 must sit above Bo's
        // 8000.
        assertTrue("the higher offer is listed first", top(bids, "Cy") < top(bids, "Bo"));
        View bidGo = offers.findViewById(R.id.bidGo);
        assertTrue("我要出价 is there to tap", bidGo.isShown() && bidGo.getHeight() > 0);
        bidGo.performClick();
        assertTrue(offers.isFinishing());
        // Robolectric does not return the result by itself, so the detail screen is handed the
        // intent it started for a result together with the list's result code.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, shadowOf(offers).getResultCode(), null);

        View bar = detail.findViewById(R.id.bottom_bar_detail);
        EditText price = (EditText) bar.findViewById(R.id.comment_price);
        assertTrue("the price box is open", price.isShown());
        // Typing 0 only raises the toast and sends nothing, so the count reaches 3, not 4, after
        // the typed 100 (yuan, shown as ￥100).
        price.setText("0");
        bar.findViewById(R.id.send_button).performClick();
        assertEquals("亲，出价结果要大于0哦", ShadowToast.getTextOfLatestToast());
        price.setText("100");
        bar.findViewById(R.id.send_button).performClick();
        await(() -> shownInList(list, "共3人出价"));
        assertNotNull(shownWithText(list, "￥100"));
    }

    /** The offers list's more button opens the offers' rules, which close again. */
    @Test
    public void offersRulesOpenFromTheListAndClose() throws Exception {
        offer("8", "Bo", 8000);
        // Opens the list directly with only the itemId extra, not from the detail screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuctBidListActivity.class).putExtra("itemId", itemId);
        Activity offers = job.start(intent);
        await(() -> shownWithText(offers.findViewById(R.id.list_view), "Bo"));
        View more = offers.findViewById(R.id.right_image_more);
        // A width above 0 shows the button was laid out, not merely present in the layout.
        assertTrue("the more button is there to tap", more.isShown() && more.getWidth() > 0);
        more.performClick();
        BidRuleActivity rules = job.open(offers, BidRuleActivity.class);
        assertNotNull(shownWithText(rules.getWindow().getDecorView(), "出价规则"));
        rules.findViewById(R.id.auct_close).performClick();
        assertTrue(rules.isFinishing());
    }

    /** The seller's list offers 卖给Ta on a standing offer; once the offer has lapsed, the refreshed row opens no chat with its bidder. */
    @Test
    public void aLapsedOfferNoLongerOpensTheSellersChat() throws Exception {
        offer("8", "Bo", 8000);
        // Switches the session to the seller after the buyer's offer is in.
        signIn("42", "seller");
        Activity offers = job.start(new Intent(RuntimeEnvironment.getApplication(), AuctBidListActivity.class).putExtra("itemId", itemId));
        ListView bids = (ListView) offers.findViewById(R.id.list_view);
        touchRowOf(bids, await(() -> shownWithText(bids, "卖给Ta")));
        // getNextStartedActivity consumes this intent, so the assertNull below sees only starts
        // made after the refresh.
        assertNotNull("a standing offer opens the chat", shadowOf(offers).getNextStartedActivity());

        // A rule with zero offer days makes the standing offer count as lapsed; the refresh
        // reloads the list so the row shows 已失效.
        job.gateway.seed("[{\"kind\":\"bidRule\",\"offerDays\":0}]");
        ((AuctBidListActivity) offers).onActionRefresh();
        touchRowOf(bids, await(() -> shownWithText(bids, "已失效")));
        assertNull("a lapsed offer opens no chat", shadowOf(offers).getNextStartedActivity());
    }

    /** A second viewer sees who liked the item, and asking who did adds no like. */
    @Test
    public void aSecondViewerSeesWhoLikedTheItem() throws Exception {
        // User 8 likes the item before user 7 opens it, which makes user 7 the second viewer.
        job.call("com.taobao.idle.favor.item/1.0", "{\"itemId\":\"" + itemId + "\"}", "8");
        ItemDetailActivity detail = open();
        ListView list = (ListView) detail.findViewById(R.id.list_view);
        View likes = await(() -> shownInList(list, "共1个赞"));
        clickRowOf(likes);
        PraiseListActivity likers = job.open(detail, PraiseListActivity.class);
        await(() -> shownWithText(likers.findViewById(R.id.list_view), "8")); // the liker's nick
        assertEquals("共1个赞", ((android.widget.TextView) likers.findViewById(R.id.center_text)).getText().toString());
        // Asked as user 7 after opening the likers list, favorNum is still 1.
        assertEquals(1, job.call("com.taobao.idle.item.detail/1.0", "{\"itemId\":\"" + itemId + "\"}", "7")
                .getJSONObject("item").getIntValue("favorNum"));
    }

    /**
     * Sends the price in fen as the string bidPrice with empty content and the bidder's nick, as
     * the given uid.
     */
    private void offer(String uid, String nick, long fen) throws Exception {
        job.call("com.taobao.idle.comment.publish/2.0", "{\"itemId\":" + itemId + ",\"content\":\"\",\"bidPrice\":\"" + fen
                + "\",\"reporterNick\":\"" + nick + "\"}", uid);
    }

    private ItemDetailActivity open() {
        ItemParams params = new ItemParams();
        params.setItemId(itemId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("ItemParams", params);
        // setup drives the activity to resumed, and keep hands the controller to the helper for
        // teardown.
        return job.keep(Robolectric.buildActivity(ItemDetailActivity.class, intent).setup()).get();
    }

    /** The shown view of the list that shows the text, once the list is scrolled to its end. */
    private static View shownInList(ListView list, String text) {
        // ListView builds views only for visible rows, so it scrolls to the last one to bring
        // lower rows into being.
        list.setSelection(list.getCount() - 1);
        return shownWithText(list, text);
    }

    /** Clicks the row part that holds the view (the nearest that takes clicks). */
    private static void clickRowOf(View view) {
        // Climbs from the found text view up to the nearest ancestor that has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Taps the row of the list that holds the view where the row takes taps. */
    private static void touchRowOf(ListView list, View view) {
        // Climbs to the direct child of the list, which is the row itself.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        // In these rows the hotTouch view is the part that takes the tap.
        view.findViewById(R.id.hotTouch).performClick();
        idle();
    }

    private static int top(View root, String text) {
        int[] at = new int[2];
        // Index 1 of the location array is the window y coordinate.
        shownWithText(root, text).getLocationInWindow(at);
        return at[1];
    }
}
