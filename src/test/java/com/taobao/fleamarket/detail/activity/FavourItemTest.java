/*
 * Checks favourites end to end against a gateway run by JobTestHelper, with user "7" ("fish")
 * signed in. Items are published as user "77" and favoured either through direct gateway calls or
 * through the screens' like buttons. The tests then check the detail screen's like count, the
 * favourites list, and the collections screen opened from the list's header. Screens are built
 * with Robolectric and passed through job.keep. waitFor polls the conditions, and tearDown ends
 * the helper's work and resets ItemDetailActivity's static like flag.
 */
package com.taobao.fleamarket.detail.activity;

import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static com.taobao.fleamarket.JobTestHelper.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.person.FavorListActivity;
import com.taobao.fleamarket.activity.person.FavorListFragment;
import com.taobao.fleamarket.activity.person.FavouriteItemsActivity;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.taobao.fleamarket.menu.MainNavigateTabViewPager;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A signed-in user likes an item on its detail screen and finds it in the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class FavourItemTest {
    /**
     * One helper per test instance; setUp starts its gateway and tearDown calls finish.
     */
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        // User id "7" is the same uid passed to every job.call below.
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
        // A static flag survives between tests, so it is reset to false here.
        ItemDetailActivity.isPraiseExist = false;
    }

    /** A tap on the detail screen's like counts the like, and the person centre's favourites list the item. */
    @Test
    public void likedItemShowsInFavourites() throws Exception {
        // Published by user "77", not by the signed-in user "7".
        ItemDetailActivity detail = open(publish("Blue teapot", "77"));
        TextView likes = (TextView) detail.findViewById(R.id.likeNum);
        // With no likes, the count view shows the label "赞" instead of a number.
        waitFor(() -> "赞".equals(likes.getText().toString()));

        detail.findViewById(R.id.like).performClick();
        waitFor(() -> "1".equals(likes.getText().toString()));

        // the person centre's favourites entry opens the list (after the first start's advert screen)
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        MainNavigateTabIndicator tabs = (MainNavigateTabIndicator) main.findViewById(R.id.id_indicator);
        // Tab index 4 (the fifth tab) is the person centre.
        tabs.getTabView(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View centre = ((MainNavigateTabViewPager) main.findViewById(R.id.id_pager)).getCurrentPrimaryItem().getView();
        View entry = withText(centre, main.getString(R.string.entry_favourite));
        // Climbs from the text view to the nearest ancestor that has a click listener.
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Skips other started activities, such as the advert screen, until FavorListActivity is
        // found; the loop also stops when none are left.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (started != null && !FavorListActivity.class.getName().equals(started.getComponent().getClassName()));
        FavorListActivity favourites = job.keep(Robolectric.buildActivity(FavorListActivity.class, started).setup()).get();
        ListView list = (ListView) favourites.findViewById(R.id.list_view);
        // The adapter count includes header and footer views, so the list has data only when the
        // count exceeds them.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first data row sits just after the header views.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertNotNull(withText(row, "Blue teapot"));
        // the main screen's work for the signed-in user (its guide missions) answered before the gateway stops
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "USER_LOGIN".equals(sent.getAction())));
    }

    /** An item that the user liked before opens liked, with its count, and a tap takes the like back. */
    @Test
    public void likedItemOpensLikedAndATapTakesItBack() throws Exception {
        String itemId = publish("Blue teapot", "77");
        // Favoured as user "7" through the gateway before the screen opens, so the screen should
        // open already liked.
        job.call("com.taobao.idle.favor.item/1.0", "{\"itemId\":\"" + itemId + "\"}", "7");
        ItemDetailActivity detail = open(itemId);
        TextView likes = (TextView) detail.findViewById(R.id.likeNum);
        waitFor(() -> "1".equals(likes.getText().toString()));

        detail.findViewById(R.id.like).performClick();
        waitFor(() -> "赞".equals(likes.getText().toString()));
        // The gateway reports isFavor as the string "false", not a boolean.
        assertEquals("false", job.call("com.taobao.idle.isfavor.item/1.0", "{\"itemId\":\"" + itemId + "\"}", "7").getString("isFavor"));
    }

    /** The favourites list shows the favoured items on screen; one taken back is gone after a pull. */
    @Test
    public void favouritesListShowsTheItemsAndDropsOneTakenBack() throws Exception {
        String kettle = publish("Red kettle", "77");
        // Kettle is published first but favoured last (teapot, then kettle), so it is the newest
        // and should be the top row.
        for (String itemId : new String[]{publish("Blue teapot", "77"), kettle}) {
            job.call("com.taobao.idle.favor.item/1.0", "{\"itemId\":\"" + itemId + "\"}", "7");
        }
        FavorListActivity favourites = job.keep(Robolectric.buildActivity(FavorListActivity.class,
                FavorListActivity.createIntent(RuntimeEnvironment.getApplication())).setup()).get();
        ListView list = (ListView) favourites.findViewById(R.id.list_view);
        // both rows are listed; at the top of the list, the newest is shown on screen
        waitFor(() -> {
            // Selecting position 0 on each poll keeps the top rows laid out, so getChildAt(0) is
            // the first row.
            list.setSelection(0);
            return rows(list) == 2 && list.getChildCount() > 0 && withText(list.getChildAt(0), "Red kettle") != null;
        });
        View row = list.getChildAt(0);
        // The row must really be shown on screen with a non-zero size.
        assertEquals(true, list.getHeight() > 0 && row.isShown() && row.getHeight() > 0);

        // taken back from the row's actions (its like, shown liked), then the list pulled down
        row.findViewById(R.id.more_action).performClick();
        // The popup opened by the row's more_action.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.already_liked_icon).getVisibility());
        popup.findViewById(R.id.like).performClick();
        // The un-liked icon shows once the take-back has been applied.
        waitFor(() -> popup.findViewById(R.id.like_icon).getVisibility() == View.VISIBLE);
        assertEquals("false", job.call("com.taobao.idle.isfavor.item/1.0", "{\"itemId\":\"" + kettle + "\"}", "7").getString("isFavor"));
        ((PullToRefreshView) favourites.findViewById(R.id.pull_to_refresh_view)).onRefreshStarted();
        waitFor(() -> {
            list.setSelection(0);
            return rows(list) == 1 && withText(list.getChildAt(0), "Blue teapot") != null;
        });
    }

    /** My collections (我收藏的) open from the favourites list's header, which only a user with some sees; a heart takes one back. */
    @Test
    public void collectionsOpenFromTheFavouritesHeaderAndAHeartTakesOneBack() throws Exception {
        String radio = publish("Old radio", "77");
        String teaSet = publish("Tea set", "77");
        job.call("com.taobao.idle.favor.item/1.0", "{\"itemId\":\"" + radio + "\"}", "7");
        // This collection belongs to user "8", so the signed-in user "7" has none, and the header
        // should not appear.
        job.gateway.seed("[{\"kind\":\"collect\",\"userId\":\"8\",\"itemId\":\"" + radio + "\"}]");
        FavorListActivity favourites = job.keep(Robolectric.buildActivity(FavorListActivity.class,
                FavorListActivity.createIntent(RuntimeEnvironment.getApplication())).setup()).get();
        ListView list = (ListView) favourites.findViewById(R.id.list_view);
        waitFor(() -> rows(list) == 1);
        assertNull("no header without collections of mine", withText(list, "我收藏的"));

        // Now user "7" has two collections: the radio and then the tea set.
        job.gateway.seed("[{\"kind\":\"collect\",\"userId\":\"7\",\"itemId\":\"" + radio + "\"},"
                + "{\"kind\":\"collect\",\"userId\":\"7\",\"itemId\":\"" + teaSet + "\"}]");
        ((PullToRefreshView) favourites.findViewById(R.id.pull_to_refresh_view)).onRefreshStarted();
        waitFor(() -> {
            list.setSelection(0);
            return shownWithText(list, "我收藏的") != null;
        });
        View header = shownWithText(list, "我收藏的");
        while (!header.hasOnClickListeners()) {
            header = (View) header.getParent();
        }
        header.performClick();
        // job.open returns the activity started by the header click.
        FavouriteItemsActivity collections = job.open(favourites, FavouriteItemsActivity.class);
        ListView collected = (ListView) collections.findViewById(R.id.list_view);
        waitFor(() -> {
            collected.setSelection(0);
            return rows(collected) == 2 && withText(collected, "Tea set") != null;
        });

        // the newest one's heart (its row's actions) takes it back; gone after a pull
        View row = withText(collected, "Tea set");
        // Climbs from the text view to the list's direct child, which is the row.
        while (row.getParent() != collected) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.more_action).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.like).performClick();
        // Runs the take-back before the pull, so the refresh sees it.
        idle();
        ((PullToRefreshView) collections.findViewById(R.id.pull_to_refresh_view)).onRefreshStarted();
        waitFor(() -> {
            collected.setSelection(0);
            return rows(collected) == 1 && withText(collected, "Old radio") != null && withText(collected, "Tea set") == null;
        });
    }

    /**
     * Counts only data rows; for example, an adapter count of 4 with 1 header and 1 footer gives
     * 2.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Opens the detail screen with the item id in an ItemParams extra under the key "ItemParams".
     */
    private ItemDetailActivity open(String itemId) {
        ItemParams params = new ItemParams();
        params.setItemId(itemId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("ItemParams", params);
        return job.keep(Robolectric.buildActivity(ItemDetailActivity.class, intent).setup()).get();
    }

    /**
     * Publishes an item with the given title and a reserve price of 2500, serialised with
     * fastjson, and returns its item id.
     */
    private String publish(String title, String uid) throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle(title);
        post.setReservePrice(2500L);
        return job.publish(JSON.toJSONString(post), uid);
    }

    /** The intent that the favourites list's fragment gives opens the favourites screen, which lists the item liked. */
    @Test
    public void favouritesOpenFromTheIntentOfTheirFragment() throws Exception {
        job.call("com.taobao.idle.favor.item/1.0", "{\"itemId\":\"" + publish("Blue teapot", "77") + "\"}", "7");
        Intent intent = FavorListFragment.createIntent(RuntimeEnvironment.getApplication());
        // resolveActivity returns non-null only if an activity in the package answers the intent.
        assertNotNull("an activity answers it", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        // job.start returns the activity built from the intent.
        ListView list = (ListView) job.start(intent).findViewById(R.id.list_view);
        waitFor(() -> rows(list) == 1 && withText(list, "Blue teapot") != null);
    }
}
