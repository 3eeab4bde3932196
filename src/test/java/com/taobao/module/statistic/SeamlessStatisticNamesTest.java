/*
 * An anonymous SeamlessStatistic fills statisticMapping with three entries: a page name with its
 * own name for the home id, a shared name for the same id, and a name with an other-name tag key.
 * The test then asks getOnClickListenerName about views whose context is either the activity or
 * the application, which decides whether the page's own name applies.
 */
package com.taobao.module.statistic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Control names for click events: a page's own name for a view id wins in that page only, and a
 *  view that carries its own name under the mapping's other-name key reports that name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeamlessStatisticNamesTest {
    /**
     * Ids used only by this test. The tag key must be an application-style id because
     * View.setTag(int, Object) rejects keys whose top byte is below 2.
     */
    private static final int PHOTO = 0x7f0e0001;
    private static final int OTHER_NAME_KEY = 0x7f0e0002;

    private final SeamlessStatistic statistic = new SeamlessStatistic() {
        @Override
        public void mapping() {
            // This mapping is bound to Activity.class, so it gives home the name "Close" only in
            // views whose context is such an activity.
            statisticMapping.put(Activity.class, "Page_ReleasePhotograph").addMapping(android.R.id.home, "Close");
            // The same id without a page gives "Back" wherever no page mapping matches.
            statisticMapping.put(android.R.id.home, "Back");
            statisticMapping.put(PHOTO, "SelectPhoto").otherName(OTHER_NAME_KEY);
        }
    };

    private static View view(android.content.Context context, int id) {
        View v = new View(context);
        v.setId(id);
        return v;
    }

    @Test
    public void pageOwnNameThenSharedNameThenViewsOtherName() {
        // The mapping is filled by calling mapping() directly, before any lookup.
        statistic.mapping();
        Activity page = Robolectric.buildActivity(Activity.class).get();
        assertEquals("Close", statistic.getOnClickListenerName(view(page, android.R.id.home)));
        // A view built on the application context belongs to no activity, so the shared name
        // applies.
        assertEquals("Back", statistic.getOnClickListenerName(view(RuntimeEnvironment.getApplication(), android.R.id.home)));

        View photo = view(page, PHOTO);
        assertEquals("SelectPhoto", statistic.getOnClickListenerName(photo));
        // Once the view has a tag under the other-name key, the tag's value replaces the mapped
        // name.
        photo.setTag(OTHER_NAME_KEY, "SelectPhoto_2");
        assertEquals("SelectPhoto_2", statistic.getOnClickListenerName(photo));
    }
}
