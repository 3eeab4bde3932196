/*
 * Stacks CommonEntry rows vertically and puts a one-pixel divider between neighbours. Children are
 * only added through addEntry, so entries sit at even child indexes and dividers at odd ones.
 * entry(rowIndex) relies on that layout to map a 1-based row number back to its view.
 */
package com.taobao.fleamarket.activity.person.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;

public class EntryGroup extends LinearLayout{

    public EntryGroup(Context context) {
        super(context);
        initView();
    }

    public EntryGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EntryGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
    }

    public CommonEntry addEntry() {
        int childCount = getChildCount();
        // A divider is added only before rows after the first. This keeps the entry, divider,
        // entry order with no leading divider.
        if(childCount > 0) {
            addDivider();
        }

        CommonEntry newEntry = new CommonEntry(getContext());
        addView(newEntry);
        return newEntry;
    }

    /**
     * Row numbers are 1-based, and each row after the first is preceded by a divider, so row n is
     * at child index (n-1)*2. For example, row 1 maps to index 0 and row 3 to index 4. Returns
     * null when the row is 0 or below, past the last child, or when the child there is not a
     * CommonEntry.
     */
    public CommonEntry entry(int rowIndex) {
        int viewIndex = (rowIndex - 1) * 2;
        CommonEntry target = null;
        if(viewIndex >= 0 && viewIndex <= getChildCount() - 1) {
            View v = getChildAt(viewIndex);
            if(v instanceof CommonEntry) {
                target = (CommonEntry) v;
            }
        }
        return target;
    }

    private void addDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.personal_center_entry_divider));
        int padding = (int)getResources().getDimension(R.dimen.personal_center_entry_padding_left_right);

        // The height of 1 is in pixels. Both side margins come from the entry padding dimension,
        // so the divider lines up with the row content.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.leftMargin = padding;
        layoutParams.rightMargin = padding;
        addView(view, layoutParams);
    }
}
