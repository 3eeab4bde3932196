/*
 * Robolectric tests that drive SortList and PriceFilterView by clicking their child views. Both
 * views report choices through one callback that appends to a shared list, so each assertion reads
 * the first choice made. JUnit builds a new instance for each test, so the list starts empty every
 * time.
 */
package com.taobao.fleamarket.activity.search.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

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
public class SearchFilterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> chosen = new ArrayList<Object>();
    /**
     * Appends each reported choice in the order it arrives, so index 0 holds the first value a
     * view handed on.
     */
    private final ItemClickCallBack<Object> callBack = new ItemClickCallBack<Object>() {
        @Override
        public void callBack(Object choiceBean) {
            chosen.add(choiceBean);
        }
    };

    /** A tapped sort goes to the search; where "near" is not offered the sort falls back to the default. */
    @Test
    public void sortListHandsOnTheTappedSortAndDropsNearWhereItIsNotOffered() {
        SortList sortList = new SortList(context);
        sortList.setCallBack(callBack);

        // The child at a sort type's ordinal is taken as that type's button, so reordering the
        // enum or the child views changes which button gets clicked.
        sortList.getChildAt(SortList.SortType.sortNear.ordinal()).performClick();
        assertEquals(SortList.SortType.sortNear, chosen.get(0));

        // Near was the chosen sort when it is switched off. Its button must be hidden, and the
        // current sort must fall back to default.
        sortList.setNearEnabled(false);
        assertEquals(View.GONE, sortList.getChildAt(SortList.SortType.sortNear.ordinal()).getVisibility());
        assertEquals(SortList.SortType.sortDefault, sortList.getCurrent());
    }

    /** The chosen condition goes out with the range, the page's filter button shows it, and clearing resets both. */
    @Test
    public void priceFilterHandsOnTheConditionAndClearingResetsIt() {
        PriceFilterView filter = new PriceFilterView(context);
        Button filterButton = new Button(context);
        filter.setCallBack(callBack);
        filter.setFilterButton(filterButton);

        // Child 1 of the filter is read as the row of usage options. Its child 1 is expected to
        // report USAGE_NEW, and its child 0 to be the option selected again after clearing.
        LinearLayout usages = (LinearLayout) filter.getChildAt(1);
        usages.getChildAt(1).performClick();
        filter.findViewById(R.id.price_filter_ok).performClick();

        PriceFilterView.PriceRange range = (PriceFilterView.PriceRange) chosen.get(0);
        assertEquals(Integer.valueOf(PriceFilterView.USAGE_NEW), range.usage);
        assertNull(range.startPrice);
        assertTrue(filterButton.isSelected());

        filter.clearPrice();
        assertFalse(filterButton.isSelected());
        assertTrue(usages.getChildAt(0).isSelected());
    }
}
