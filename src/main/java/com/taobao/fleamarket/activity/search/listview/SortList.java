package com.taobao.fleamarket.activity.search.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;

/**
 * The sort panel of the search conditions: one row per sort. A tap marks the row and hands its
 * SortType to the callback; "near" is offered only where a distance can be had.
 */
public class SortList extends LinearLayout implements View.OnClickListener {

    /** In this order: SearchConditionValue dispatches on the ordinal. */
    public enum SortType {
        sortDefault(R.string.sort_default),
        sortTime(R.string.sort_time),
        sortNear(R.string.sort_near),
        sortLowPrice(R.string.sort_low_price),
        sortHighPrice(R.string.sort_high_price);

        public final int label;

        SortType(int label) {
            this.label = label;
        }
    }

    private final TextView[] rows = new TextView[SortType.values().length];
    private ItemClickCallBack mCallBack;
    private SortType mCurrent = SortType.sortDefault;

    public SortList(Context context) {
        super(context);
        init(context);
    }

    public SortList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.search_panel_bg));
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (SortType type : SortType.values()) {
            TextView row = new TextView(context);
            row.setText(type.label);
            row.setTag(type);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(this);
            rows[type.ordinal()] = row;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        select(SortType.sortDefault);
    }

    public void setCallBack(ItemClickCallBack callBack) {
        mCallBack = callBack;
    }

    public SortType getCurrent() {
        return mCurrent;
    }

    public void select(SortType type) {
        mCurrent = type;
        for (TextView row : rows) {
            boolean selected = row.getTag() == type;
            row.setSelected(selected);
            row.setTextColor(getResources().getColor(selected ? R.color.search_condition_selected : R.color.search_condition_normal));
        }
    }

    /**
     * Shows or hides the "near" row; hiding it while it is chosen goes back to the default sort.
     */
    public void setNearEnabled(boolean enabled) {
        rows[SortType.sortNear.ordinal()].setVisibility(enabled ? VISIBLE : GONE);
        if (!enabled && mCurrent == SortType.sortNear) {
            select(SortType.sortDefault);
        }
    }

    @Override
    public void onClick(View v) {
        SortType type = (SortType) v.getTag();
        select(type);
        if (mCallBack != null) {
            mCallBack.callBack(type);
        }
    }
}
