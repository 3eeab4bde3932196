/*
 * Checks, under Robolectric, that the topic tab header works together with a pager. Tab views in
 * the inflated layout are found by their tags, and a tap on one reaches the click listener given
 * to the helper. Selecting a page marks that page's tab. The pager gets a three-page adapter, the
 * helper is built over header, pager and listener, and then one tap and one page change are driven
 * before the asserts.
 */
package com.taobao.fleamarket.subject.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.fleamarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageIndicatorHelperTest {

    /** The topic tabs: a tap reaches the page's listener with the tab's tag, and the shown page's tab is marked. */
    @Test
    public void tabsReachTheListenerAndFollowThePage() {
        Context context = RuntimeEnvironment.getApplication();
        // Inflated with no parent so the header stands on its own; the test then reaches its tabs
        // only through their tags ("tv0", "tv2").
        View header = LayoutInflater.from(context).inflate(R.layout.subject_indicators_view, null);
        ViewPager pager = new ViewPager(context);
        // Three pages so that onPageSelected(2) names the last valid page; comparing by identity
        // is enough for this adapter.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Tags of tapped views in tap order, so tapped.get(0) is the first tap.
        final List<Object> tapped = new ArrayList<Object>();
        PageIndicatorHelper helper = new PageIndicatorHelper(header, pager, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped.add(v.getTag());
            }
        });

        header.findViewWithTag("tv2").performClick();
        // Called directly, as the pager would call it on a page change, instead of simulating a
        // swipe.
        helper.onPageSelected(2);

        assertEquals("tv2", tapped.get(0));
        assertTrue(header.findViewWithTag("tv2").isSelected());
        // Only tv0 is checked, to show that the mark moves to the selected tab and is not added on
        // top of others.
        assertFalse(header.findViewWithTag("tv0").isSelected());
    }
}
