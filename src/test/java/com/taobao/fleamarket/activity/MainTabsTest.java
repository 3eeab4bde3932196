/*
 * Drives the main screen's tab indicator with real clicks and checks which pager page is current,
 * shown and laid out. Each test builds MainActivity through Robolectric, runs two seconds of the
 * main looper's clock, discards the advert intent of the first start, and then taps tabs. Every
 * controller goes into a list, so tearDown can pause, stop and destroy them newest first. The tab
 * at index 2 has no pager page; it starts another activity instead, which is built from the
 * captured intent and checked for a laid-out content view.
 */
package com.taobao.fleamarket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.taobao.fleamarket.menu.MainNavigateTabViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen's five tabs: a tap on each shows its page (the publish tab opens the publish screen). */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Controllers in creation order; tearDown walks the list backwards, so later screens go before
     * the ones that opened them.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        // the screens go as the app leaves them, each removing its callbacks
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        // Runs what the destroy calls posted to the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachTabShowsItsPage() {
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        // Consumes one started intent, so later reads of the next started activity see only what
        // the taps start.
        shadowOf(main).getNextStartedActivity(); // the advert screen of the first start
        MainNavigateTabIndicator indicator = (MainNavigateTabIndicator) main.findViewById(R.id.id_indicator);
        MainNavigateTabViewPager pager = (MainNavigateTabViewPager) main.findViewById(R.id.id_pager);
        assertEquals(5, indicator.getChildCount());
        // Maps tab index to pager page: five tabs and four pages, with -1 marking the tab that
        // starts a screen; tab 3 is page 2 and tab 4 is page 3.
        int[] pages = {0, 1, -1, 2, 3};
        // Ends on tab 0, so the first page is checked after the pager has left it, not only in its
        // initial state.
        for (int tab : new int[] {1, 2, 3, 4, 0}) {
            indicator.getTabView(tab).performClick();
            idle();
            if (pages[tab] < 0) {
                Intent started = shadowOf(main).getNextStartedActivity();
                assertNotNull("tab " + tab + " starts the publish screen", started);
                Activity publish = keep(Robolectric.buildActivity(activityClass(started), started).setup()).get();
                idle();
                assertShown("publish screen", ((ViewGroup) publish.findViewById(android.R.id.content)).getChildAt(0));
                continue;
            }
            assertEquals("tab " + tab, pages[tab], pager.getCurrentItem());
            Fragment page = pager.getCurrentPrimaryItem();
            View root = page.getView();
            assertNotNull("tab " + tab + " has its view", root);
            // Any pager child other than the current page's view must be hidden, so a page left
            // visible beneath another fails.
            for (int c = 0; c < pager.getChildCount(); c++) {
                View other = pager.getChildAt(c);
                assertEquals("tab " + tab + ": only its page shows", other == root, other.isShown());
            }
            assertShown("tab " + tab, root);
        }
    }

    private static void assertShown(String what, View root) {
        assertTrue(what + " shown", root.isShown());
        // isShown alone passes a view that was never measured; a positive size shows that layout
        // ran.
        assertTrue(what + " laid out", root.getWidth() > 0 && root.getHeight() > 0);
    }

    private <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A tab that has no selected icon still becomes the selected one: a tap on the tab before it goes back. */
    @Test
    public void aTabWithoutSelectedIconLetsThePreviousTabBeTappedBack() {
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        shadowOf(main).getNextStartedActivity(); // the advert screen of the first start
        MainNavigateTabIndicator indicator = (MainNavigateTabIndicator) main.findViewById(R.id.id_indicator);
        MainNavigateTabViewPager pager = (MainNavigateTabViewPager) main.findViewById(R.id.id_pager);
        // Clears tab 1's selected-icon resource, so the taps below take the path for a tab without
        // a selected icon.
        indicator.getMainNavigateTab().getTabParams().get(1).iconSelectedResId = 0;
        indicator.getTabView(0).performClick();
        idle();
        indicator.getTabView(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        // A tap on tab 0 must move the pager back to page 0, which requires that tab 1 became the
        // selected tab despite lacking the icon.
        indicator.getTabView(0).performClick();
        idle();
        assertEquals("back on the home page", 0, pager.getCurrentItem());
    }
}
