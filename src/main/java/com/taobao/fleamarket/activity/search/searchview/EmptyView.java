/*
 * Builds a vertical layout: a centered notice, a title for recommendations, and a list that holds
 * them. showSuggestItem fills the list with SearchResultItemView rows, replacing them on a first
 * page and appending otherwise. The title is shown only while the list holds at least one item.
 */
package com.taobao.fleamarket.activity.search.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.bean.ItemInfo;

import java.util.List;

/**
 * What a search shows when it finds nothing: a notice, then the items recommended instead.
 */
public class EmptyView extends LinearLayout {
    private final LinearLayout mSuggestList;
    /**
     * Hidden until at least one recommended item is shown.
     */
    private final TextView mSuggestTitle;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16 dp in pixels, shared by the notice and title padding; the title gets half of it
        // below.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView notice = new TextView(context);
        notice.setGravity(Gravity.CENTER);
        notice.setPadding(padding, padding, padding, padding);
        notice.setText(R.string.search_empty_notice);
        addView(notice, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSuggestTitle = new TextView(context);
        mSuggestTitle.setPadding(padding, 0, padding, padding / 2);
        mSuggestTitle.setText(R.string.search_empty_suggest);
        mSuggestTitle.setVisibility(GONE);
        addView(mSuggestTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSuggestList = new LinearLayout(context);
        mSuggestList.setOrientation(VERTICAL);
        addView(mSuggestList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows recommended items: a first page replaces the ones shown, a later page adds to them.
     */
    public void showSuggestItem(boolean firstPage, List<ItemInfo> items) {
        // On a first page the old items are dropped even when the new list is null or empty, which
        // leaves only the notice.
        if (firstPage) {
            mSuggestList.removeAllViews();
        }
        if (items != null) {
            for (ItemInfo item : items) {
                // Each view is half the screen wide, for example 540 px on a 1080 px wide screen.
                SearchResultItemView itemView = new SearchResultItemView(getContext());
                // The item view sizes its picture from its width, so the width comes first.
                itemView.setLayoutParams(new LayoutParams(getResources().getDisplayMetrics().widthPixels / 2, LayoutParams.WRAP_CONTENT));
                itemView.setItemInfo(item);
                // The item is kept as the view's tag, so it can be read back from the view.
                itemView.setTag(item);
                mSuggestList.addView(itemView);
            }
        }
        // Counts the whole list, not this page, so an empty later page keeps the title shown.
        mSuggestTitle.setVisibility(mSuggestList.getChildCount() > 0 ? VISIBLE : GONE);
    }
}
