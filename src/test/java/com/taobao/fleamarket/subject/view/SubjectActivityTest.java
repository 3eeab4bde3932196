package com.taobao.fleamarket.subject.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taobao.fleamarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {

    /** The pond's topic list opens on its first tab, and a tab's tag ("tv2") turns the pager to that page. */
    @Test
    public void opensOnTheFirstTabAndTurnsToATappedOne() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fleamarket://pond_topics?fishPoolId=7"));
        SubjectActivity activity = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());

        View tab = new View(activity);
        tab.setTag("tv2");
        activity.onClick(tab);
        assertEquals(2, pager.getCurrentItem());
    }
}
