/*
 * Builds a SlidingActivity by hand (create only), gives it behind and content views, and adds a
 * secondary menu in LEFT_RIGHT mode. Open and close listener calls are counted in a two-slot
 * array. The menu is laid out at a fixed size so the slide has a distance. The test then opens the
 * secondary menu, and checks that back closes it instead of leaving the screen.
 */
package com.taobao.fleamarket.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.fleamarket.slidingmenu.app.SlidingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlidingMenuTest {

    @Test
    public void secondaryMenuOpensOverTheContentAndBackClosesIt() {
        SlidingActivity activity = Robolectric.buildActivity(SlidingActivity.class).create().get();
        activity.setBehindContentView(new View(activity));
        activity.setContentView(new FrameLayout(activity));
        final SlidingMenu menu = activity.getSlidingMenu();
        View secondary = new View(activity);
        menu.setSecondaryMenu(secondary);
        menu.setMode(SlidingMenu.LEFT_RIGHT);
        // An array lets the anonymous listeners update counts from a final local; slot 0 counts
        // opens, slot 1 counts closes.
        final int[] events = new int[2];
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                events[0]++;
            }
        });
        menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                events[1]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Without an explicit layout the menu has zero width, and there would be no distance to
        // scroll open.
        menu.layout(0, 0, 480, 800);

        activity.showSecondaryMenu();
        // A second of looper time lets the slide animation finish, so the listener has fired
        // exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isMenuShowing());
        assertEquals(1, events[0]);
        assertEquals(View.VISIBLE, secondary.getVisibility());
        // While the secondary menu shows, the primary menu is hidden, so only one side is drawn
        // behind the content.
        assertEquals(View.INVISIBLE, menu.getMenu().getVisibility());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isMenuShowing());
        // Back is consumed by closing the menu; the activity must not finish.
        assertFalse(activity.isFinishing());
        assertEquals(1, events[1]);
        assertEquals(View.INVISIBLE, secondary.getVisibility());
    }
}
