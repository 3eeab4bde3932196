/*
 * Drives user pages against a seeded gateway. It covers a seller's page opened from a feed row,
 * with their credit, rates and items; their drafts; the hidden pull header; my own page with its
 * items and edits to gender and city, including a save that fails; and the share menu's copy and
 * password targets. The UserInfoActivity of this package is reached from feed rows and by intent,
 * while the fully named one is my page, reached from the centre. setUp seeds two person rows
 * before the gateway starts and signs "7" in. myPagesShare and shareTarget reach my share button
 * and a tappable share target.
 */
package com.taobao.fleamarket.activity.person.userinfo;

import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.started;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static com.taobao.fleamarket.JobTestHelper.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.appraisal.AppraisalListActivity;
import com.taobao.fleamarket.activity.person.DraftListActivity;
import com.taobao.fleamarket.forms.OptionalTTIForm;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.user.person.PersonInfoModel;
import com.taobao.fleamarket.user.person.edit.PersonInfoEditActivity;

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

import java.util.ArrayList;
import java.util.List;

/**
 * A seller's page opens from their feed row, lists their items and drafts and opens their rates; my page shows what I
 * change in editing my profile.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        // the server's users (seed.json's items, published at the start, are 小鱼's and others')
        job.gateway.seed("[{\"kind\":\"person\",\"userId\":\"1001\",\"nick\":\"小鱼\",\"credit\":12},"
                + "{\"kind\":\"person\",\"userId\":\"7\",\"nick\":\"fish\"}]");
        job.startGateway();
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
        // The model's own-user instance outlives a test, so clearing it keeps one test's profile
        // edits out of the next.
        PersonInfoModel.getMySelfInstance().clearUserInfo();
    }

    @Test
    public void sellerPageFromTheFeedShowsTheSellerAndTheirItems() throws Exception {
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        ListView feed = (ListView) main.findViewById(R.id.id_pager).findViewById(R.id.list_view);
        // Waits for more than four rows past the headers before scanning, so the search runs over
        // a loaded feed.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > feed.getHeaderViewsCount() + 4);
        View nickOfRow = null;
        // The loop stops at the first row holding the nick; if no row has it, nickOfRow stays null
        // and the click throws.
        for (int i = feed.getHeaderViewsCount(); nickOfRow == null && i < feed.getAdapter().getCount(); i++) {
            nickOfRow = withText(feed.getAdapter().getView(i, null, feed), "小鱼");
        }
        nickOfRow.performClick();
        UserInfoActivity seller = job.open(main, UserInfoActivity.class);

        TextView nick = (TextView) seller.findViewById(R.id.user_nick);
        waitFor(() -> nick.getText().toString().startsWith("小鱼"));
        // The seeded credit of 12 for user 1001 is shown as "信用 12".
        assertEquals("信用 12", ((TextView) seller.findViewById(R.id.appraisal_count)).getText().toString());
        // a tap on the credit opens the seller's rates, with their filter at the top
        View credit = seller.findViewById(R.id.appraisal);
        assertTrue("信用 is there to tap", credit.isShown() && credit.getHeight() > 0);
        credit.performClick();
        View filter = job.open(seller, AppraisalListActivity.class).findViewById(R.id.ct_model);
        assertTrue("the rates' filter is seen", filter.isShown() && filter.getHeight() > 0);
        // The seller's items list is the refreshable view inside the pull list. It must hold
        // exactly two data rows, with headers and footers left out of the count.
        ListView list = ((UserPullListView) seller.findViewById(R.id.pull_list)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2 + list.getFooterViewsCount());
        List<String> titles = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + 2; i++) {
            titles.add(String.valueOf(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.desc)).getText()));
        }
        assertEquals("only 小鱼's items, newest first", "[实木书桌 Solid wood desk, 九成新自行车 Bicycle, almost new]", titles.toString());
    }

    /** 分享 on my page opened from my feed row's nick opens the share menu; 复制 takes the page's link. */
    @Test
    public void myPageFromTheFeedSharesItsLink() throws Exception {
        // This seed runs after the gateway has started and adds an item carrying user "7"'s
        // userNick, so a feed row shows the signed-in user's nick.
        job.gateway.seed("[{\"userId\":\"7\",\"userNick\":\"fish\",\"title\":\"旧台灯\",\"reservePrice\":1250}]");
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        ListView feed = (ListView) main.findViewById(R.id.id_pager).findViewById(R.id.list_view);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > feed.getHeaderViewsCount() + 4);
        View nickOfRow = null;
        for (int i = feed.getHeaderViewsCount(); nickOfRow == null && i < feed.getAdapter().getCount(); i++) {
            nickOfRow = withText(feed.getAdapter().getView(i, null, feed), "fish");
        }
        nickOfRow.performClick();
        UserInfoActivity seller = job.open(main, UserInfoActivity.class);
        TextView nick = (TextView) seller.findViewById(R.id.user_nick);
        waitFor(() -> nick.getText().toString().startsWith("fish"));

        View share = seller.findViewById(R.id.user_bar_right_share);
        assertTrue("分享 is there to tap", share.isShown() && share.getHeight() > 0);
        share.performClick();
        List<View> copy = new ArrayList<>();
        waitFor(() -> {
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (menu != null && menu.isShowing()) {
                // findViewsWithText appends into copy, which must be cast because the method takes
                // an ArrayList; polling continues until the shown menu has a 复制 view.
                menu.getContentView().findViewsWithText((ArrayList<View>) copy, "复制", View.FIND_VIEWS_WITH_TEXT);
            }
            return !copy.isEmpty();
        });
        copy.get(0).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) seller.getSystemService(Context.CLIPBOARD_SERVICE);
        // Opened from the feed, the copied link carries only the user id and nick; the
        // centre-opened share below also adds share_biz and share_to.
        assertEquals("http://www.market.example/2shou/appRedirect.html?page=sellerlist&userid=7&usernick=fish",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sellersDraftsAreListedFromTheirPage() throws Exception {
        // One record for user 1001 with auctionType "d" is seeded, and it must be the only row of
        // the drafts list.
        job.gateway.seed("[{\"userId\":\"1001\",\"title\":\"求购二手相机\",\"auctionType\":\"d\"}]");
        UserInfoActivity seller = job.keep(Robolectric.buildActivity(UserInfoActivity.class,
                UserInfoActivity.createIntent(RuntimeEnvironment.getApplication(), "小鱼")).setup()).get();
        ListView head = ((UserPullListView) seller.findViewById(R.id.pull_list)).getRefreshableView();
        waitFor(() -> withText(head, seller.getString(R.string.draft_entry)) != null);
        View entry = withText(head, seller.getString(R.string.draft_entry));
        // The label itself has no click listener, so the loop climbs to the nearest ancestor that
        // has one.
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        DraftListActivity drafts = job.open(seller, DraftListActivity.class);
        ListView list = (ListView) drafts.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1 + list.getFooterViewsCount());
        assertEquals("求购二手相机", String.valueOf(((TextView) list.getAdapter()
                .getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.desc)).getText()));
    }

    /** A seller's page opens with its list at the top: the pull-to-refresh header stays out of sight until pulled. */
    @Test
    public void sellersPageKeepsThePullHeaderOutOfSight() throws Exception {
        UserInfoActivity seller = job.keep(Robolectric.buildActivity(UserInfoActivity.class,
                UserInfoActivity.createIntent(RuntimeEnvironment.getApplication(), "小鱼")).setup()).get();
        UserPullListView pull = (UserPullListView) seller.findViewById(R.id.pull_list);
        waitFor(() -> pull.getHeight() > 0);
        idle();
        // getGlobalVisibleRect returns false when no part of the view is on screen, so the pull
        // list's first child, its header, must be fully hidden.
        assertFalse("the pull header is out of sight", pull.getChildAt(0).getGlobalVisibleRect(new Rect()));
        assertEquals("the list starts at the top", 0, pull.getRefreshableView().getTop());
    }

    @Test
    public void myPageShowsMyItemsAndTheGenderAndCityChosenInEditing() throws Exception {
        job.gateway.seed("[{\"userId\":\"7\",\"title\":\"旧台灯\",\"reservePrice\":1250}]");
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(4).performClick();
        idle();
        // The tap only starts my page. started() takes the intent it recorded, and the page is
        // built from that intent with a kept controller.
        main.findViewById(R.id.entry_homepage).performClick();
        ActivityController<com.taobao.fleamarket.user.person.userinfo.UserInfoActivity> mine =
                job.keep(Robolectric.buildActivity(com.taobao.fleamarket.user.person.userinfo.UserInfoActivity.class,
                        started(main, com.taobao.fleamarket.user.person.userinfo.UserInfoActivity.class)).setup());
        waitFor(() -> mine.get().findViewById(R.id.user_nick) != null
                && "fish".contentEquals(((TextView) mine.get().findViewById(R.id.user_nick)).getText()));
        ListView cards = ((PullToRefreshListView) mine.get().findViewById(R.id.card_list).findViewById(R.id.list_view)).getRefreshableView();
        // Waits for at least one card row before inflating the first data row and looking for the
        // item's title.
        waitFor(() -> cards.getAdapter().getCount() > cards.getHeaderViewsCount() + cards.getFooterViewsCount());
        assertNotNull(withText(cards.getAdapter().getView(cards.getHeaderViewsCount(), null, cards), "旧台灯"));

        View avatar = mine.get().findViewById(R.id.pic);
        // Checks height and visibility, not just presence, so a collapsed avatar or edit mark
        // fails.
        assertTrue("my avatar and its edit mark are seen", avatar.isShown() && avatar.getHeight() > 0
                && mine.get().findViewById(R.id.pic_eidt_icon).getHeight() > 0);
        View editEntry = mine.get().findViewById(R.id.user_bar_right_edit);
        assertTrue("编辑 is there to tap", editEntry.isShown() && editEntry.getHeight() > 0);
        editEntry.performClick();
        PersonInfoEditActivity edit = job.open(mine.get(), PersonInfoEditActivity.class);
        idle();
        assertTrue("the last rows are reached", edit.findViewById(R.id.form_likes).getHeight() > 0);
        edit.findViewById(R.id.form_gender).performClick();
        AlertDialog genders = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the second gender in the list; the wait below needs the success toast.
        shadowOf(genders).clickOnItem(1);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // 所在城市: a province spun to in its picker, its first city confirmed
        int toasts = ShadowToast.shownToastCount();
        edit.findViewById(R.id.form_city).performClick();
        AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker provinces = (NumberPicker) cities.findViewById(R.id.tp_1);
        provinces.setValue(2);
        // NumberPicker.setValue does not notify its listener, so the change from 0 to 2 is
        // delivered by hand to make the city picker follow the province.
        shadowOf(provinces).getOnValueChangeListener().onValueChange(provinces, 0, 2);
        cities.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);

        // my page opened again shows the kept info: the city, and the word, not the code sent
        main.findViewById(R.id.entry_homepage).performClick();
        TextView address = (TextView) job.open(main, mine.get().getClass()).findViewById(R.id.user_address);
        // My page, opened again, shows the city and the gender word joined by " | ".
        waitFor(() -> address.getText().toString().equals("杭州 | 女"));

        // a save that can't reach the server leaves the word chosen, not its code, on my page
        job.gateway.stop();
        // With the gateway stopped, choosing the first gender cannot be saved. The wait passes
        // once the latest toast is anything other than the success text.
        edit.findViewById(R.id.form_gender).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> !"保存成功".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.entry_homepage).performClick();
        TextView again = (TextView) job.open(main, mine.get().getClass()).findViewById(R.id.user_address);
        // Even after the failed save, my page ends with the chosen word, not its code.
        waitFor(() -> again.getText().toString().endsWith("男"));
    }

    /** 所在城市 of a user who has none yet: the city that the picker first shows is confirmed as it stands. */
    @Test
    public void aFirstCityIsChosenAsThePickerOpens() throws Exception {
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(4).performClick();
        idle();
        main.findViewById(R.id.entry_homepage).performClick();
        com.taobao.fleamarket.user.person.userinfo.UserInfoActivity mine =
                job.open(main, com.taobao.fleamarket.user.person.userinfo.UserInfoActivity.class);
        waitFor(() -> mine.findViewById(R.id.user_bar_right_edit) != null
                && mine.findViewById(R.id.user_bar_right_edit).isShown() && mine.findViewById(R.id.user_bar_right_edit).getHeight() > 0);
        mine.findViewById(R.id.user_bar_right_edit).performClick();
        PersonInfoEditActivity edit = job.open(mine, PersonInfoEditActivity.class);
        idle();

        edit.findViewById(R.id.form_city).performClick();
        AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
        // No wheel is turned, so confirming takes the values the pickers first show.
        cities.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The expected centre text is the first displayed province and the first city, joined by
        // one space.
        String first = ((NumberPicker) cities.findViewById(R.id.tp_1)).getDisplayedValues()[0] + " "
                + ((NumberPicker) cities.findViewById(R.id.tp_2)).getDisplayedValues()[0];
        assertEquals(first, ((OptionalTTIForm) edit.findViewById(R.id.form_city)).getCenter());
    }

    /** 分享 on my page from the personal centre, twice: 复制 takes the same link each time. */
    @Test
    public void mySecondShareCopiesTheSameLink() throws Exception {
        View share = myPagesShare();
        ClipboardManager clipboard = (ClipboardManager) share.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is cleared before each copy, so the wait sees only this round's clip; both
        // rounds must copy the same link with share_biz and share_to added.
        for (int time = 1; time <= 2; time++) {
            share.performClick();
            View target = shareTarget("复制");
            clipboard.clearPrimaryClip();
            target.performClick();
            waitFor(() -> clipboard.getPrimaryClip() != null);
            assertEquals("share " + time, "http://www.market.example/2shou/appRedirect.html?page=sellerlist&userid=7&usernick=fish"
                    + "&share_biz=mypage&share_to=Copy",
                    clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    /** 淘口令 on my page asks the gateway for the password without holding the screen: while the gateway is busy the screen goes on, and its failure is shown after. */
    @Test
    public void myPagesPasswordIsAskedWithoutHoldingTheScreen() throws Exception {
        myPagesShare().performClick();
        shareTarget("淘口令").performClick();
        Thread.sleep(1000); // the share's short link comes back, to be handled on the main thread
        synchronized (job.gateway) { // the gateway answers no call while this holds it: it is busy
            // idle runs the main-thread work while the gateway cannot answer. It must return, with
            // no popup yet shown, because the page does not wait on the gateway.
            idle();
            assertFalse("nothing is shown before the gateway answers", passwordAlertShown());
        }
        // Once the lock is released the gateway answers, and the popup, for success or for
        // failure, appears.
        waitFor(UserPageTest::passwordAlertShown);
    }

    /** 分享 of my page, opened from the personal centre, once it is seen. */
    private View myPagesShare() throws Exception {
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(4).performClick();
        idle();
        main.findViewById(R.id.entry_homepage).performClick();
        com.taobao.fleamarket.user.person.userinfo.UserInfoActivity mine =
                job.open(main, com.taobao.fleamarket.user.person.userinfo.UserInfoActivity.class);
        // The button is returned only once it is shown with a positive height, so a click on it
        // reaches a laid-out view.
        waitFor(() -> mine.findViewById(R.id.user_bar_right_share) != null
                && mine.findViewById(R.id.user_bar_right_share).isShown() && mine.findViewById(R.id.user_bar_right_share).getHeight() > 0);
        return mine.findViewById(R.id.user_bar_right_share);
    }

    /** The view to tap for the target of the text in the share menu, once the menu shows it. */
    private static View shareTarget(String text) throws Exception {
        List<View> found = new ArrayList<>();
        waitFor(() -> {
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (menu != null && menu.isShowing()) {
                menu.getContentView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
            }
            return !found.isEmpty();
        });
        View target = found.get(0);
        // The label found by text is climbed to its nearest clickable ancestor, as in the drafts
        // test.
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        return target;
    }

    /** Whether the popup of the share password (or of its failure) is shown. */
    private static boolean passwordAlertShown() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Looking for ivWeixin in the content tells the password popup apart from any other latest
        // popup, such as the share menu.
        return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.ivWeixin) != null;
    }
}
