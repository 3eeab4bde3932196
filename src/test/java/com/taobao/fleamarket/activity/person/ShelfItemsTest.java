/*
 * Checks that the on-shelf list shows only the signed-in user's online items, and that its leading
 * entry opens an off-shelf list with only that user's offline items. Three items are published: an
 * online one for "7", an offline one for "7" and an offline one for "8". titlesOnceFilled waits
 * for a list's data, scrolls to each row in turn and collects the shown titles through the
 * recursive titles helper.
 */
package com.taobao.fleamarket.activity.person;

import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 我发布的 lists the user's items on sale and leads to those off the shelf, which lists only those. */
@RunWith(RobolectricTestRunner.class)
public class ShelfItemsTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void onSaleAndOffShelfItemsAreListedApart() throws Exception {
        job.publish("{\"title\":\"Old lamp 旧台灯\",\"reservePrice\":1250}", "7");
        job.publish("{\"title\":\"Old radio 旧收音机\",\"reservePrice\":3000,\"online\":false,\"itemStatus\":-2}", "7");
        // The third item belongs to "8", so it must appear in neither list.
        job.publish("{\"title\":\"Their radio 别人的收音机\",\"reservePrice\":3000,\"online\":false,\"itemStatus\":-2}", "8");

        Activity onShelf = job.start(new Intent(RuntimeEnvironment.getApplication(), OnShelfItemsActivity.class));
        ListView list = (ListView) onShelf.findViewById(R.id.list_view);
        assertEquals(Arrays.asList("Old lamp 旧台灯"), titlesOnceFilled(list));

        // The row walk in titlesOnceFilled scrolled away from the top. Selecting position 0 brings
        // the entry row back among the children, so findViewById can reach it.
        list.setSelection(0); // the entry to the items off the shelf heads the list
        idle();
        list.findViewById(R.id.entry).performClick();
        // getNextStartedActivity returns the intent recorded by the entry's click, which start
        // then launches.
        Activity offShelf = job.start(shadowOf(onShelf).getNextStartedActivity());
        assertEquals(Arrays.asList("Old radio 旧收音机"), titlesOnceFilled((ListView) offShelf.findViewById(R.id.list_view)));
    }

    /** The item titles of a list's rows, each row scrolled to in turn, once the gateway's answer filled it. */
    private static List<String> titlesOnceFilled(ListView list) throws InterruptedException {
        // Polls up to 200 times with 25 ms sleeps, about 5 seconds, for a non-header, non-footer
        // row. On timeout it carries on and collects whatever is there.
        for (int i = 0; i < 200 && list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount(); i++) {
            Thread.sleep(25);
            idle();
        }
        List<String> titles = new ArrayList<String>();
        // The loop runs from position 0, headers included, up to the footers; a header adds a
        // title only if it holds a shown item_title view.
        for (int row = 0; row < list.getAdapter().getCount() - list.getFooterViewsCount(); row++) {
            list.setSelection(row);
            idle();
            // After setSelection, the row's child index is its adapter position minus the first
            // visible position; for example, row 3 with position 2 first visible is child 1.
            titles(list.getChildAt(row - list.getFirstVisiblePosition()), titles);
        }
        return titles;
    }

    private static void titles(View view, List<String> into) {
        // Titles that are not shown are skipped; the else branch descends only into ViewGroups, so
        // the walk stops at leaf views.
        if (view.getId() == R.id.item_title && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
