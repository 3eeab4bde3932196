package com.taobao.fleamarket.activity.search.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;

/**
 * The condition tab bar that scrolls with the city list (a list header). A tap first scrolls the
 * list until the pinned bar takes over, then opens the panel through the pinned bar.
 */
public class FakeTabForSameCity extends FakeConditionTabView {
    private PullToRefreshListView mListView;
    private FakeConditionTabView mFixed;

    public FakeTabForSameCity(Context context) {
        super(context);
    }

    public FakeTabForSameCity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArgument(PullToRefreshListView listView, FakeConditionTabView fixed) {
        mListView = listView;
        mFixed = fixed;
    }

    @Override
    public void onClick(View v) {
        if (mListView == null || mFixed == null) {
            super.onClick(v);
            return;
        }
        ListView list = mListView.getRefreshableView();
        int position = list.getPositionForView(this);
        if (position != ListView.INVALID_POSITION) {
            list.setSelectionFromTop(position, 0);
        }
        mFixed.setVisibility(VISIBLE);
        mFixed.onClick(v);
    }
}
