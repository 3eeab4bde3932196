package com.taobao.fleamarket.activity.search.v1;

import android.view.View;

/** Brings a result page back to its start before a new search: no rows, page 1, list at its top. */
public class SearchResultHelper {

    public static void reset(SearchResultViews views) {
        if (views.adapter != null && views.adapter.getCount() > 0) {
            views.adapter.setData(null);
        }
        if (views.searchParameter != null) {
            views.searchParameter.setPageNumber(1);
        }
        if (views.scrollToTopButton != null) {
            views.scrollToTopButton.setVisibility(View.GONE);
        }
    }
}
