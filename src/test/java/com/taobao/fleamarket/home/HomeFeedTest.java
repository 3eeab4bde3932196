/*
 * End-to-end Robolectric tests of the home screen, run against the gateway that JobTestHelper
 * starts before each test and finishes after it, with any place it set forgotten. Each test opens
 * the main activity and takes the current page of the tab pager as the home view. It polls with
 * runClockUntil until the server's content is bound, then clicks and checks the started intents.
 * The helpers texts, find and cards walk view trees and adapters so the assertions can compare
 * strings such as "[a][b]". The last test drives HomeListViewAdapter directly, with a session id
 * in the context cache.
 */
package com.taobao.fleamarket.home;

import static com.taobao.fleamarket.JobTestHelper.forgetPlace;
import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.placeInHangzhou;
import static com.taobao.fleamarket.JobTestHelper.runClockUntil;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseFragmentActivity;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.detail.ItemDetailActivity;
import com.taobao.fleamarket.activity.home.HomeListViewAdapter;
import com.taobao.fleamarket.activity.mycity.MyCityFragment;
import com.taobao.fleamarket.bean.HomeItemBean;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.home.view.BannerItemView;
import com.taobao.fleamarket.home.view.CardItemView;
import com.taobao.fleamarket.menu.MainNavigateTabViewPager;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.util.ApplicationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The home screen shows what the server configures (seed.json): its banner, the five entries with
 * their links, the ponds near the user and the cards between the items; 同城 opens my city, a theme card the theme's items.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
    }

    @After
    public void tearDown() throws Exception {
        job.finish();
        forgetPlace();
    }

    @Test
    public void homeShowsTheServersContentAndItsLinksOpenTheirScreens() throws Exception {
        // Places the user in Hangzhou first, so the ponds near the user can be loaded.
        placeInHangzhou();
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        shadowOf(main).getNextStartedActivity(); // the advert screen of the first start
        View home = ((MainNavigateTabViewPager) main.findViewById(R.id.id_pager)).getCurrentPrimaryItem().getView();
        ViewGroup entries = (ViewGroup) home.findViewById(R.id.top_category_group);
        // A click listener on the third entry (index 2) is the sign that the server's entries are
        // bound.
        runClockUntil(() -> entries.getChildAt(2).hasOnClickListeners());
        assertNotNull("the banner", find(home, BannerItemView.class));
        assertTrue("the 同城 entry", texts(entries.getChildAt(2)).contains("[同城]"));

        entries.getChildAt(2).performClick();
        Intent city = shadowOf(main).getNextStartedActivity();
        // The started intent is resolved through the package manager, so the check is on the
        // activity name it maps to, not on its component.
        assertEquals(MyCityFragment.class.getName(), main.getPackageManager()
                .resolveActivity(city, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        // once the place is known, the ponds near it in the row under the entries (the seeded pond); a tap opens it
        ListView list = (ListView) home.findViewById(R.id.list_view);
        // The null check comes first because the list may not have laid out its second row yet.
        runClockUntil(() -> list.getChildAt(1) != null && texts(list.getChildAt(1)).contains("[西湖骑行塘]"));
        list.getChildAt(1).findViewById(R.id.home_pond_root).performClick();
        assertEquals(PondActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the cards stand between the feed's items once both answers came
        List<CardItemView> cards = new ArrayList<>();
        // cards clears and refills the same list on each poll, so after the wait it holds exactly
        // the four cards the adapter gives.
        runClockUntil(() -> cards(list, cards).size() == 4);
        // texts joins the visible TextViews in tree order, so this string means exactly these
        // three visible texts in card 2.
        assertEquals("only the topic card's own texts", "[话题][周末一起骑车][西湖边骑行，欢迎加入]", texts(cards.get(2)));

        cards.get(1).performClick(); // the theme card
        Intent topic = shadowOf(main).getNextStartedActivity();
        // The theme screen is built from the class the intent names and is given the intent
        // itself; asSubclass throws if that class is not an Activity.
        Activity theme = job.keep(Robolectric.buildActivity(Class.forName(topic.getComponent().getClassName()).asSubclass(Activity.class),
                topic).setup()).get();
        ListView items = find(theme.getWindow().getDecorView(), ListView.class);
        // Waits until the theme's adapter has more than four rows.
        runClockUntil(() -> items.getAdapter().getCount() > 4);
        assertTrue("the theme's items are laid out", items.getHeight() > 0 && items.getChildCount() > 0);
        Adapter shown = items.getAdapter();
        // Positions 1 and 2 are taken from fresh adapter rows, with no view to reuse.
        assertTrue(texts(shown.getView(1, null, items)).contains("二手笔记本电脑"));
        assertTrue(texts(shown.getView(2, null, items)).contains("九成新自行车"));
    }

    /** A signed-in user likes a feed row from its more-actions popup (the row tells whether the user liked it). */
    @Test
    public void aFeedRowsLikeIsKept() throws Exception {
        signIn("7", "fish");
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        View home = ((MainNavigateTabViewPager) main.findViewById(R.id.id_pager)).getCurrentPrimaryItem().getView();
        ListView list = (ListView) home.findViewById(R.id.list_view);
        // A one-element array lets the lambda hand out the view it finds, because a captured local
        // must be effectively final.
        View[] more = new View[1];
        runClockUntil(() -> (more[0] = list.findViewById(R.id.more_action)) != null);
        // The row's more button carries its BaseItemInfo as its tag; subscribed is the string
        // "false" or "true".
        BaseItemInfo item = (BaseItemInfo) more[0].getTag();
        assertEquals("false", item.subscribed);
        assertTrue("more is seen", more[0].getWidth() > 0 && more[0].getHeight() > 0);
        assertFalse("a one-picture row shows it big, not in the strip", ((View) more[0].getParent()).findViewById(R.id.image_one).isShown());

        more[0].performClick();
        // The popup that more opened is taken as the latest PopupWindow the application's shadow
        // recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.like).performClick();
        // The same item object must change to "true" once the like is answered.
        runClockUntil(() -> "true".equals(item.subscribed));
    }

    /** A feed row published a few minutes ago tells its age in words: "7分钟前". */
    @Test
    public void aFeedRowTellsHowManyMinutesAgoItWasPublished() throws Exception {
        // The timestamp lies 7 × 60000 + 5000 = 425000 ms in the past, formatted with Locale.US so
        // its digits are ASCII.
        String ago = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 7 * 60000 - 5000));
        job.publish("{\"title\":\"Brass telescope 黄铜望远镜\",\"reservePrice\":1000,\"firstModified\":\"" + ago + "\"}", "77");
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        View home = ((MainNavigateTabViewPager) main.findViewById(R.id.id_pager)).getCurrentPrimaryItem().getView();
        ListView list = (ListView) home.findViewById(R.id.list_view);
        String[] row = new String[1];
        // Scans every adapter position on each poll; when it returns true, row[0] holds the
        // matching row's texts.
        runClockUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                row[0] = texts(list.getAdapter().getView(i, null, list));
                if (row[0].contains("[Brass telescope 黄铜望远镜]")) {
                    return true;
                }
            }
            return false;
        });
        // On failure the message shows the row's texts.
        assertTrue(row[0], row[0].contains("[7分钟前]"));
    }

    /** A feed row of an item that the seller answered a comment on shows the comment and the reply; a tap opens the item at its comments. */
    @Test
    public void aFeedRowShowsACommentAndTheSellersReply() throws Exception {
        // item 1 of the seed is 小鱼's (1001) bicycle; Tom (1003) asks, 小鱼 answers as the detail's reply sends it
        String asked = job.call("com.taobao.idle.comment.publish/2.0", "{\"itemId\":1,\"content\":\"能骑去上班吗\"}", "1003").getString("commentId");
        job.call("com.taobao.idle.comment.reply/2.0", "{\"itemId\":1,\"commentId\":" + asked + ",\"content\":\"可以，很轻\","
                + "\"beReplierId\":1003,\"beReplierNick\":\"Tom\",\"reporterNick\":\"小鱼\"}", "1001");
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        View home = ((MainNavigateTabViewPager) main.findViewById(R.id.id_pager)).getCurrentPrimaryItem().getView();
        ListView list = (ListView) home.findViewById(R.id.list_view);
        View[] row = new View[1];
        runClockUntil(() -> {
            // The loop stops once a match is kept; rows that don't match set row[0] back to null.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && row[0] == null; i++) {
                View shown = list.getAdapter().getView(i, null, list);
                row[0] = texts(shown).contains("[九成新自行车 Bicycle, almost new]") ? shown : null;
            }
            return row[0] != null;
        });
        // Name and comment are separate TextViews, so each reply reads as two bracketed texts side
        // by side.
        assertTrue(texts(row[0]), texts(row[0]).contains("[Tom: ][能骑去上班吗]") && texts(row[0]).contains("[小鱼: ][可以，很轻]"));
        row[0].findViewById(R.id.comment_block).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        // With false as the default, a missing extra fails the check.
        assertTrue("at its comments", detail.getBooleanExtra("scrollToComment", false));
    }

    /** The list's cards, as its adapter gives them, into cards. */
    private static List<CardItemView> cards(ListView list, List<CardItemView> cards) {
        // Cleared first, so repeated polls don't add the same cards again.
        cards.clear();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is asked of the adapter without a view to reuse, so these are not the
            // list's on-screen children.
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof CardItemView) {
                cards.add((CardItemView) row);
            }
        }
        return cards;
    }

    /** The texts shown under the view, each in brackets. */
    private static String texts(View v) {
        // A view that is not VISIBLE hides its whole subtree, so none of its texts count.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Only TextViews add text, each in brackets, and children follow in order; a group holding
        // a shown "a" and a gone "b" gives "[a]".
        StringBuilder b = new StringBuilder(v instanceof TextView ? "[" + ((TextView) v).getText() + "]" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The first view of the class under root (the shown one, for a list). */
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, parent before children; a ListView matches only if shown, any other type
        // matches whatever its visibility.
        if (type.isInstance(root) && (root.isShown() || type != ListView.class)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** An entry of the older home list that links to another site's page opens it without the user's session; one of the app's own pages gets it. */
    @Test
    public void anEntryLinkingToAnotherSiteOpensItWithoutTheSession() throws Exception {
        // Gives the cached user the session id sid-7; the finally block clears it so later tests
        // don't see a signed-in user.
        UserLoginInfo user = new UserLoginInfo();
        user.setSid("sid-7");
        ApplicationUtil.getFleamarketContextCache().setUserLoginInfo(user);
        try {
            BaseFragmentActivity screen = job.keep(Robolectric.buildActivity(BaseFragmentActivity.class).setup()).get();
            HomeListViewAdapter adapter = new HomeListViewAdapter(screen);
            HomeItemBean entries = new HomeItemBean();
            entries.items = new ArrayList<>();
            // Two links: one to an outside host, and one on the authority of the app's own
            // configured HTTP URL.
            for (String link : new String[]{"http://shop.example/sale", "http://" + Uri.parse(EnvUtil.ENV_PROPERTIES.getHttpUrl()).getAuthority() + "/sale"}) {
                HomeItemBean.HomeItemDO entry = new HomeItemBean.HomeItemDO();
                entry.action = new HomeItemBean.HomeActionDO();
                entry.action.webUrl = link;
                // Each entry goes in a row of its own, so adapter positions 0 and 1 are the two
                // links in order.
                HomeItemBean.HomeRow row = new HomeItemBean.HomeRow();
                row.items = new ArrayList<>(Collections.singletonList(entry));
                entries.items.add(row);
            }
            adapter.addItemTop(entries);
            ListView list = new ListView(screen);
            String[] opened = new String[2];
            // For each row, clicks the first child of its one_big_item and records the webViewUrl
            // of the activity it starts.
            for (int i = 0; i < 2; i++) {
                ((ViewGroup) adapter.getView(i, null, list).findViewById(R.id.one_big_item)).getChildAt(0).performClick();
                opened[i] = shadowOf(screen).getNextStartedActivity().getStringExtra("webViewUrl");
            }
            // The outside link gains a ttid parameter but no sid.
            assertTrue(opened[0], opened[0].startsWith("http://shop.example/sale?ttid=") && !opened[0].contains("sid="));
            // The app's own link carries the session as &sid=sid-7.
            assertTrue(opened[1], opened[1].contains("&sid=sid-7"));
        } finally {
            ApplicationUtil.getFleamarketContextCache().setUserLoginInfo(null);
        }
    }
}
