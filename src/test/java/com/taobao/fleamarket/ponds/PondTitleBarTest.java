/*
 * Checks, on a bare Robolectric activity, that the pond title bar drops button taps made before a
 * BarClickInterface is set, passes the share, query and more taps to that interface afterwards,
 * hides the more button when asked, and finishes the hosting activity on a back tap.
 */
package com.taobao.fleamarket.ponds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.monitor.BarClickInterface;
import com.taobao.fleamarket.ponds.view.PondTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The pond's title bar: back closes the screen, the other buttons reach the screen once it listens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PondTitleBarTest {

    @Test
    public void buttonsReachTheScreenOnlyAfterItListensAndBackCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PondTitleBar bar = new PondTitleBar(activity);
        final List<String> clicks = new ArrayList<String>();
        // With no listener set yet, this tap must record nothing; if it did, the list below would
        // begin with an extra "share".
        bar.findViewById(R.id.pond_share).performClick();
        bar.setBarClickInterface(new BarClickInterface() {
            public void onBarLeftClick() {
                clicks.add("left");
            }

            public void onBarRightClick() {
                clicks.add("share");
            }

            public void onBarRightExtraClick() {
                clicks.add("search");
            }

            public void onBarMoreClick() {
                clicks.add("more");
            }
        });
        bar.findViewById(R.id.pond_share).performClick();
        bar.findViewById(R.id.pond_query).performClick();
        bar.findViewById(R.id.pond_right_more).performClick();
        // true sets the more button to GONE, as the next line checks.
        bar.hideBarMore(true);
        assertEquals(View.GONE, bar.findViewById(R.id.pond_right_more).getVisibility());
        bar.findViewById(R.id.pond_bar_left).performClick();
        // No "left" entry: the back tap finishes the activity without calling onBarLeftClick.
        assertEquals("[share, search, more]", clicks.toString());
        assertTrue(activity.isFinishing());
    }
}
