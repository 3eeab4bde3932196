/*
 * Lays out a horizontal row of equal-width text tabs, each with an indicator view beneath it, and
 * shows the indicator of one tab at a time. setTabs inflates one item per label and records each
 * indicator keyed by its label. setSelectTab uses that map to switch indicators. Taps on a tab's
 * text are forwarded to the listener given to setOnClickListener, with the label stored as the
 * tapped view's tag.
 */
package com.taobao.fleamarket.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.DisplayUtil;

import java.util.HashMap;
import java.util.List;

public class UsrHeadTabs extends LinearLayout implements View.OnClickListener {
    /**
     * Keyed by label text, so a duplicate label replaces the earlier entry and that earlier
     * indicator is no longer switched by setSelectTab.
     */
    HashMap<String, View> indicators = new HashMap<String, View>(4);
    private View.OnClickListener onClickListener;

    public UsrHeadTabs(Context context) {
        super(context);
    }

    public UsrHeadTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UsrHeadTabs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UsrHeadTabs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setTabs(List<String> tabs) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        // Integer division splits the full screen width, e.g. 1080 px over 3 tabs gives 360 px
        // each; any remainder is dropped.
        int itemWidth = DisplayUtil.getScreenWidth(getContext()) / tabs.size();
        for (int i = 0; tabs != null && i < tabs.size(); i++) {
            View item = View.inflate(getContext(), R.layout.user2_person_head_tabs_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            item.setLayoutParams(layoutParams);
            TextView tv = (TextView) item.findViewById(R.id.tv_tab);
            View indicator = item.findViewById(R.id.indicator);
            // Only the first tab starts with its indicator shown; the others use GONE, while
            // setSelectTab later hides with INVISIBLE.
            if (i != 0) {
                indicator.setVisibility(View.GONE);
            }
            String text = tabs.get(i);
            tv.setText(text);
            tv.setOnClickListener(this);
            indicators.put(text, indicator);
            // The tag lets the forwarded click identify which label was tapped.
            tv.setTag(text);
            this.addView(item);
        }
    }

    public void setSelectTab(String tab) {
        for (View view : indicators.values()) {
            // An unknown label gives null here, so no view matches and every indicator is hidden.
            View indicatorView = indicators.get(tab);
            if (view.equals(indicatorView)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }
}
