/*
 * Two separate checks share this class. The first builds a TabHost with three text tabs and
 * records listener events: a tap reports unselect and select but does not move the selection,
 * which only setCurrentItem changes, and setCurrentItem itself fires no events. The second drives
 * the PondTrackAids singleton through destroy, pause and start and reads the current tab name back
 * from PondTabStore and PondConfig.
 */
package com.taobao.fleamarket.ponds;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.fleamarket.ponds.view.TabHost;
import com.taobao.fleamarket.ui.tabview.OnTabStateChangedListener;
import com.taobao.fleamarket.ui.tabview.TabAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The pond's topic tabs: a tap reports the change, and the tab name is kept only while tracking. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PondTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tapReportsChangeOrReselectAndLeavesSelectionToCaller() {
        // The host's first child is the strip that holds one view per adapter position.
        TabHost tabs = new TabHost(app);
        tabs.setAdapter(new TabAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public View getTabView(int position, Context context) {
                TextView tab = new TextView(context);
                tab.setText("topic" + position);
                return tab;
            }
        });
        final List<String> events = new ArrayList<String>();
        tabs.setTabStateListener(new OnTabStateChangedListener() {
            public void onTabReselected(int position) {
                events.add("re" + position);
            }

            public void onTabSelected(int position) {
                events.add("sel" + position);
            }

            public void onTabUnselected(int position) {
                events.add("unsel" + position);
            }
        });
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        // Selection starts at 0, so this tap records unsel0 and sel2, yet tab 0 stays selected.
        strip.getChildAt(2).performClick();
        // The selection moves only through setCurrentItem, so tapping tab 0 is still a reselect.
        strip.getChildAt(0).performClick();
        // This moves the selection to 2 without recording any event, as the final list shows.
        tabs.setCurrentItem(2);
        strip.getChildAt(2).performClick();
        // Traced: tap 2 gives unsel0 and sel2, tap 0 gives re0, setCurrentItem(2) gives nothing,
        // tap 2 gives re2.
        assertEquals("[unsel0, sel2, re0, re2]", events.toString());
        assertEquals(true, strip.getChildAt(2).isSelected());
        assertEquals(false, strip.getChildAt(0).isSelected());
    }

    @Test
    public void tabNameIsReadByItemCardsOnlyWhileTracking() {
        // The singleton outlives a single test, so it is destroyed first to start from a known
        // state.
        PondTrackAids aids = PondTrackAids.getInstance();
        aids.destroy();
        aids.pause();
        // Set while paused, this name is dropped: after start the store still returns null.
        aids.setTrackInfo(PondTrackAids.INFO_CURRENT_TAB_NAME, "dropped");
        aids.start();
        assertEquals(null, PondTabStore.getInstance().get(PondTrackAids.INFO_CURRENT_TAB_NAME));
        // An empty name and then "digital" are set while tracking; the config ends up with
        // "digital".
        aids.setTrackInfo(PondTrackAids.INFO_CURRENT_TAB_NAME, "");
        aids.setTrackInfo(PondTrackAids.INFO_CURRENT_TAB_NAME, "digital");
        assertEquals("digital", PondConfig.getInstance().getValue(PondTrackAids.INFO_CURRENT_TAB_NAME));
        aids.pause();
        // After pause the store holds an empty string, not null and not "digital".
        assertEquals("", PondTabStore.getInstance().get(PondTrackAids.INFO_CURRENT_TAB_NAME));
        // Destroyed again so that later tests find the singleton reset.
        aids.destroy();
    }
}
