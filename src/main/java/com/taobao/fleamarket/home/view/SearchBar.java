/*
 * Builds the home search box in code: a centred hint text on a background, with the whole bar
 * clickable. Tapping it opens the history and suggestion search screen, marked as coming from
 * home. collapse and expand only swap the hint between its short and full strings.
 */
package com.taobao.fleamarket.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.HistoryAndSuggestActivity;
import com.taobao.fleamarket.activity.search.SearchType;
import com.taobao.fleamarket.bean.SearchRequestParameter;

/**
 * The home search box. A tap opens the search history and suggestions; collapsed it shows only
 * its short hint, expanded the full hint.
 */
public class SearchBar extends LinearLayout implements View.OnClickListener {

    private TextView mHint;

    public SearchBar(Context context) {
        super(context);
        init(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        // The hint is the bar's only child, so the bar's content size comes from this text.
        mHint = new TextView(context);
        mHint.setTextColor(getResources().getColor(R.color.home_search_bar_hint));
        mHint.setText(R.string.home_search_hint);
        addView(mHint);
        setBackgroundResource(R.drawable.home_search_bar_bg);
        setOnClickListener(this);
    }

    public void collapse() {
        mHint.setText(R.string.home_search_hint_short);
    }

    public void expand() {
        mHint.setText(R.string.home_search_hint);
    }

    @Override
    public void onClick(View v) {
        // A new parameter is built on each tap, so no search state carries over between taps.
        SearchRequestParameter parameter = new SearchRequestParameter();
        parameter.mType.mFrom = SearchType.from.fromHome;
        HistoryAndSuggestActivity.startHistoryActivity(getContext(), parameter, "");
    }
}
