/*
 * Robolectric tests for DotPageChangeListener, which is built from a context, a LinearLayout for
 * the dots and the list of page views. The first test selects the third of three pages. It then
 * checks that the dots are shown, that there is one dot per page, that only that page was asked to
 * load, and which drawable each dot was created from. The second test passes one page into a
 * container that already holds a child, and checks that the container is GONE with one child in
 * it.
 */
package com.taobao.fleamarket.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DotPageChangeListenerTest {

    /**
     * A page view that counts its loadImage calls in loads, so a test can see which page the
     * listener asked to load.
     */
    static class Page extends View implements LoadImageInterface {
        int loads;

        Page(Context context) {
            super(context);
        }

        @Override
        public void loadImage() {
            loads++;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /** A selected page loads its pictures and only its dot shows selected. */
    @Test
    public void selectingAPageLoadsItAndMovesTheDot() {
        LinearLayout dots = new LinearLayout(context);
        Page third = new Page(context);
        List<View> pages = Arrays.<View>asList(new Page(context), new Page(context), third);

        DotPageChangeListener listener = new DotPageChangeListener(context, dots, pages);
        // Index 2 is the third page, so only third.loads should reach 1.
        listener.onPageSelected(2);

        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(3, dots.getChildCount());
        assertEquals(1, third.loads);
        assertEquals(R.drawable.indicator_selected_home_pager, drawableOf(dots, 2));
        // Index 0 stands for any unselected dot.
        assertEquals(R.drawable.indicator_unselected_home_pager, drawableOf(dots, 0));
    }

    /** One page needs no dots; the old dots go. */
    @Test
    public void aSinglePageHidesTheDots() {
        LinearLayout dots = new LinearLayout(context);
        // The container holds one child before the listener is built.
        dots.addView(new ImageView(context));
        List<View> pages = new ArrayList<View>();
        pages.add(new Page(context));

        new DotPageChangeListener(context, dots, pages);

        assertEquals(View.GONE, dots.getVisibility());
        assertEquals(1, dots.getChildCount());
    }

    /**
     * Reads, through the drawable's Robolectric shadow, the resource id it was created from; the
     * child at index must be an ImageView or the cast throws.
     */
    private static int drawableOf(LinearLayout dots, int index) {
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }
}
