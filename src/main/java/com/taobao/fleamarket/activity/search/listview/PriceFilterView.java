/*
 * Builds, in code, a vertical panel with a PriceBarView, a row of three condition choices and a
 * confirm button. The bar reports its range through changeListener into mStart and mEnd, and
 * condition taps set mUsage. Nothing is sent until confirm, which packs the three values into a
 * PriceRange, marks the page's filter button, hides the panel and then calls the callback.
 * clearPrice resets all three values, the bar and both markings.
 */
package com.taobao.fleamarket.activity.search.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.searchview.PriceBarView;
import com.taobao.fleamarket.activity.search.searchview.SearchAnimation;

/**
 * The price and condition filter of a search: a price range bar, the item condition (any, new,
 * used) and a button that hands the PriceRange to the callback. The filter button of the page is
 * marked selected while a filter is set.
 */
public class PriceFilterView extends LinearLayout implements View.OnClickListener, PriceBarView.priceChangeListener {

    /** Item condition codes of the search: any, used, new. */
    public static final int USAGE_ANY = 0;
    public static final int USAGE_OLD = 9;
    public static final int USAGE_NEW = 10;

    /**
     * The values handed to the callback; a price stays null when the bar has not reported one
     * since the last clear.
     */
    public static class PriceRange {
        public Integer startPrice;
        public Integer endPrice;
        public Integer usage;
    }

    private PriceBarView mPriceBar;
    /**
     * Index i holds label i and code USAGES[i], so the labels array and USAGES must stay in the
     * same order: any, new, used.
     */
    private final TextView[] mUsageViews = new TextView[3];
    private static final int[] USAGES = {USAGE_ANY, USAGE_NEW, USAGE_OLD};
    private ItemClickCallBack mCallBack;
    private Button mFilterButton;
    private Integer mStart;
    private Integer mEnd;
    /**
     * Starts at any, and showUsage at the end of init marks that choice.
     */
    private int mUsage = USAGE_ANY;

    public PriceFilterView(Context context) {
        super(context);
        init(context);
    }

    public PriceFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.search_panel_bg));
        mPriceBar = new PriceBarView(context);
        mPriceBar.setPriceChangeListener(this);
        addView(mPriceBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout usageRow = new LinearLayout(context);
        int[] labels = {R.string.usage_any_one, R.string.usage_the_new, R.string.usage_the_old};
        for (int i = 0; i < mUsageViews.length; i++) {
            TextView usage = new TextView(context);
            usage.setText(labels[i]);
            // The tag holds the condition code; onClick reads it back to tell a condition tap from
            // the confirm button, which has no tag.
            usage.setTag(USAGES[i]);
            usage.setOnClickListener(this);
            mUsageViews[i] = usage;
            usageRow.addView(usage, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(usageRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Button ok = new Button(context);
        ok.setId(R.id.price_filter_ok);
        ok.setText(R.string.price_filter_ok);
        ok.setOnClickListener(this);
        addView(ok, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showUsage();
    }

    public void setCallBack(ItemClickCallBack callBack) {
        mCallBack = callBack;
    }

    public void setFilterButton(Button filterButton) {
        mFilterButton = filterButton;
    }

    @Override
    public void changeListener(Integer left, Integer right) {
        // Only stored here; the range reaches the callback on the next confirm.
        mStart = left;
        mEnd = right;
    }

    @Override
    public void onClick(View v) {
        // The confirm button is recognized by its id; every other view this listens to is a
        // condition label with an Integer tag.
        if (v.getId() == R.id.price_filter_ok) {
            PriceRange range = new PriceRange();
            range.startPrice = mStart;
            range.endPrice = mEnd;
            range.usage = mUsage;
            // The filter button is marked and the panel hidden before the callback runs.
            markFilterButton();
            hideAnimation();
            if (mCallBack != null) {
                mCallBack.callBack(range);
            }
        } else if (v.getTag() instanceof Integer) {
            // Choosing a condition only remarks the row; nothing is sent until confirm.
            mUsage = (Integer) v.getTag();
            showUsage();
        }
    }

    private void showUsage() {
        for (TextView view : mUsageViews) {
            // Unboxes the tag and compares ints, so equal codes match even though each tag is a
            // separate Integer object.
            view.setSelected(((Integer) view.getTag()) == mUsage);
        }
    }

    private void markFilterButton() {
        if (mFilterButton != null) {
            // Zero counts as unset: a range of 0 to 0 with condition any leaves the button
            // unmarked, while 0 to 100, or condition new, marks it.
            boolean priceSet = (mStart != null && mStart != 0) || (mEnd != null && mEnd != 0);
            mFilterButton.setSelected(priceSet || mUsage != USAGE_ANY);
        }
    }

    /**
     * Back to no price and any condition.
     */
    public void clearPrice() {
        mStart = null;
        mEnd = null;
        mUsage = USAGE_ANY;
        // The bar is reset too, so its position matches the cleared values.
        mPriceBar.resetPosition();
        showUsage();
        markFilterButton();
    }

    public void hideAnimation() {
        // The panel is its own background: it slides and fades out, then is gone.
        SearchAnimation.hideAnimation(this, this);
    }
}
