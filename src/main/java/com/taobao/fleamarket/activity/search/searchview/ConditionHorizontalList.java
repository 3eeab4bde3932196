/*
 * Shows suggested categories as a horizontally scrolling row of text chips, each tagged with its
 * CategoryData. setConditionList rebuilds the row from scratch. A tap builds a
 * SearchRequestParameter from the chip's data and starts a result page for that keyword within the
 * category. Leaf fields win over parent fields both for the label and for the request.
 */
package com.taobao.fleamarket.activity.search.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.SearchResultActivity;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.detail.service.IItemSearchService;

import java.util.List;

/**
 * A row of categories that a search result suggests; a tap searches its keyword within that
 * category.
 */
public class ConditionHorizontalList extends HorizontalScrollView implements View.OnClickListener {
    /**
     * The single direct child of the scroll view; the chips are added to it.
     */
    private final LinearLayout mRow;

    public ConditionHorizontalList(Context context) {
        this(context, null);
    }

    public ConditionHorizontalList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow);
    }

    public void setConditionList(List<? extends IItemSearchService.CategoryData> conditions) {
        // Old chips are removed first, so a null or empty list leaves the row empty.
        mRow.removeAllViews();
        if (conditions == null) {
            return;
        }
        // 10 dp in pixels for the sides, half of that for top and bottom: at density 2.0, 20 px
        // and 10 px.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (IItemSearchService.CategoryData condition : conditions) {
            TextView chip = new TextView(getContext());
            chip.setPadding(padding, padding / 2, padding, padding / 2);
            chip.setText(condition.leafCatName != null ? condition.leafCatName : condition.parentCatName);
            chip.setTextColor(getResources().getColor(R.color.search_condition_normal));
            // The data travels on the chip, so onClick needs no index lookup.
            chip.setTag(condition);
            chip.setOnClickListener(this);
            mRow.addView(chip);
        }
    }

    @Override
    public void onClick(View v) {
        IItemSearchService.CategoryData condition = (IItemSearchService.CategoryData) v.getTag();
        SearchRequestParameter parameter = new SearchRequestParameter();
        parameter.keyword = condition.keyword;
        // Leaf id first, then parent id, in the same order as the label, so the id and the name
        // describe one category.
        parameter.categoryId = parseId(condition.leafCatId != null ? condition.leafCatId : condition.parentCatId);
        parameter.categoryName = condition.leafCatName != null ? condition.leafCatName : condition.parentCatName;
        SearchResultActivity.startResultActivity(getContext(), parameter);
    }

    private static Long parseId(String id) {
        // A null or non-numeric id gives null; for example "123" gives 123 while "12a" gives null,
        // so the request carries no category id instead of throwing.
        try {
            return id == null ? null : Long.valueOf(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
