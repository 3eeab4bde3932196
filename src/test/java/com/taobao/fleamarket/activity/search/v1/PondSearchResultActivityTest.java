/*
 * Robolectric tests that start PondSearchResultActivity with a SearchRequestParameter under the
 * SEARCH key, then check what the page shows and which screens its buttons start. Started screens
 * come from the activity's shadow. Its getNextStartedActivity takes intents off a queue one at a
 * time, so each read consumes the oldest start not yet read.
 */
package com.taobao.fleamarket.activity.search.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.HistoryAndSuggestActivity;
import com.taobao.fleamarket.bean.SearchRequestParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PondSearchResultActivityTest {

    /** The pond search page shows the keyword it was started with, and its search starts over at page 1. */
    @Test
    public void showsTheKeywordAndSearchesFromTheFirstPage() {
        SearchRequestParameter parameter = new SearchRequestParameter();
        parameter.keyword = "bike";
        // Page 4 and the same-city flag are set so the checks below can see the page reset both
        // during setup.
        parameter.pageNumber = 4;
        parameter.isSameCityRecommend = true;
        Bundle extras = new Bundle();
        extras.putSerializable(PondSearchResultActivity.SEARCH, parameter);
        Intent intent = new Intent().putExtras(extras);
        PondSearchResultActivity activity = Robolectric.buildActivity(PondSearchResultActivity.class, intent).setup().get();

        EditText input = (EditText) activity.findViewById(R.id.search_term);
        assertEquals("bike", input.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clear_search).getVisibility());
        // The parameter is read back from the activity's intent. It is expected to hold page 1 and
        // a cleared same-city flag, where page 4 and true were given.
        SearchRequestParameter sent = (SearchRequestParameter) activity.getIntent().getExtras().get(PondSearchResultActivity.SEARCH);
        assertEquals(Integer.valueOf(1), sent.getPageNumber());
        assertTrue(!sent.isSameCityRecommend);
    }

    /** A new search from the page opens the typed keyword, and the page itself keeps its own. */
    @Test
    public void aNewSearchLeavesThePagesOwnKeyword() {
        SearchRequestParameter parameter = new SearchRequestParameter();
        parameter.keyword = "bike";
        Bundle extras = new Bundle();
        extras.putSerializable(PondSearchResultActivity.SEARCH, parameter);
        PondSearchResultActivity activity = Robolectric.buildActivity(PondSearchResultActivity.class, new Intent().putExtras(extras)).setup().get();

        ((EditText) activity.findViewById(R.id.search_term)).setText("lamp");
        // The search this starts carries the keyword typed just before the tap, not the one the
        // page started with.
        activity.findViewById(R.id.search_button).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("lamp", ((SearchRequestParameter) search.getSerializableExtra(PondSearchResultActivity.SEARCH)).keyword);
        activity.findViewById(R.id.clear_search).performClick();
        shadowOf(activity).getNextStartedActivity(); // the history screen, its term cleared
        // The start from the clear button was already read off above. So this read gets the
        // history screen opened from the term field, and it carries the page's starting keyword
        // rather than the text typed.
        activity.findViewById(R.id.search_term).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals("bike", ((SearchRequestParameter) history.getSerializableExtra(HistoryAndSuggestActivity.PARAMS)).keyword);
    }
}
