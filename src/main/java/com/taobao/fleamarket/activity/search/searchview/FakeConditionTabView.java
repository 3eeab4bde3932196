/*
 * Draws three equal-width tabs whose index tags match the ConditionTabView tab constants. A tap
 * hides the price filter and toggles that tab's panel, and choices come back through showChoice.
 * The setters let the page push a known category, region, city or sort into both the tab text and
 * the panel. setTabText and showSort also write the paired bar, and setCurrentSort copies the near
 * flag to it, so both bars read alike. The panels are reached only through mTabView, so
 * setConditionTabView must come before the setters can update them.
 */
package com.taobao.fleamarket.activity.search.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.listview.ItemClickCallBack;
import com.taobao.fleamarket.activity.search.listview.PriceFilterView;
import com.taobao.fleamarket.activity.search.listview.SortList;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.post.bean.CategoryBean;

/**
 * The condition tab bar of a search: category, region and sort. A tap opens that tab's panel in
 * the ConditionTabView (closing the price filter); each tab shows the condition chosen. A second
 * bar (setOtherFake) is kept showing the same.
 */
public class FakeConditionTabView extends LinearLayout implements View.OnClickListener {

    /**
     * Indexed by the ConditionTabView tab constants, matching the tags set in init.
     */
    private final TextView[] tabs = new TextView[3];
    private ConditionTabView mTabView;
    private ItemClickCallBack mClickCallBack;
    private PriceFilterView mPriceFilterView;
    private FakeConditionTabView mOther;
    /**
     * Applied to the sort panel each time the sort tab is tapped, because that panel is shared and
     * may be built only at that moment.
     */
    private boolean mNearEnabled = true;
    /**
     * Recorded by setCurrentCity and returned by getCurrentCity; no other method here reads it.
     */
    private String mCurrentCity;

    public FakeConditionTabView(Context context) {
        super(context);
        init(context);
    }

    public FakeConditionTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.search_panel_bg));
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            // The tag is the tab index that onClick passes to toggle.
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabs[i] = tab;
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        tabs[ConditionTabView.TAB_CATEGORY].setText(R.string.condition_category);
        tabs[ConditionTabView.TAB_DIVISION].setText(R.string.condition_division);
        // The sort tab starts on the default sort's label; the other two tabs start on their
        // generic titles.
        tabs[ConditionTabView.TAB_SORT].setText(SortList.SortType.sortDefault.label);
    }

    public void setConditionTabView(ConditionTabView tabView) {
        mTabView = tabView;
        // Registers this bar so the tab view shows choices on it and can find its callback.
        tabView.setFakeTab(this);
    }

    public void setClickCallBack(ItemClickCallBack callBack) {
        mClickCallBack = callBack;
    }

    ItemClickCallBack getClickCallBack() {
        return mClickCallBack;
    }

    public void setPriceFilterView(PriceFilterView priceFilterView) {
        mPriceFilterView = priceFilterView;
    }

    public void setOtherFake(FakeConditionTabView other) {
        mOther = other;
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until a tab view is set.
        if (mTabView == null) {
            return;
        }
        if (mPriceFilterView != null) {
            // The price filter and the condition panels are never shown together.
            mPriceFilterView.setVisibility(GONE);
        }
        int tab = (Integer) v.getTag();
        mTabView.toggle(tab);
        if (tab == ConditionTabView.TAB_SORT) {
            // Runs after toggle, so the sort panel exists; if toggle just closed it, the flag is
            // still applied for the next opening.
            mTabView.getSortPanel().setNearEnabled(mNearEnabled);
        }
    }

    /**
     * Shows a choice made in a panel on its tab.
     */
    void showChoice(Object choice) {
        if (choice instanceof SortList.SortType) {
            showSort((SortList.SortType) choice);
        } else if (choice instanceof CategoryBean) {
            setTabText(ConditionTabView.TAB_CATEGORY, ConditionTabView.label(choice), R.string.condition_category);
        } else if (choice instanceof Division) {
            setTabText(ConditionTabView.TAB_DIVISION, ConditionTabView.label(choice), R.string.condition_division);
        }
    }

    private void setTabText(int tab, String text, int defaultText) {
        // Null or empty text falls back to the default, so the clear methods pass null to restore
        // the generic title.
        if (text == null || text.length() == 0) {
            tabs[tab].setText(defaultText);
        } else {
            tabs[tab].setText(text);
        }
        if (mOther != null) {
            // Mirrors the same text and default into the paired bar.
            mOther.setTabText(tab, text, defaultText);
        }
    }

    public void setCategoryValue(Long parentCategoryId, Long categoryId, String categoryName) {
        setTabText(ConditionTabView.TAB_CATEGORY, categoryName, R.string.condition_category);
        if (mTabView != null) {
            // Also marks the choice in the category panel, building the panel if needed.
            mTabView.getCategoryPanel().setCurrentSelect(parentCategoryId, categoryId, categoryName);
        }
    }

    public void clearCategoryValue() {
        setTabText(ConditionTabView.TAB_CATEGORY, null, R.string.condition_category);
        if (mTabView != null) {
            mTabView.getCategoryPanel().clearCurrentSelect();
        }
    }

    public void setDivisionValue(String division) {
        setTabText(ConditionTabView.TAB_DIVISION, division, R.string.condition_division);
        // A null division only resets the tab text; the region panel keeps its selection.
        if (mTabView != null && division != null) {
            mTabView.getDivisionPanel().setCurrentSelectCity(division);
        }
    }

    public void clearDivisionValue() {
        setTabText(ConditionTabView.TAB_DIVISION, null, R.string.condition_division);
        if (mTabView != null) {
            // Clears the region panel's selection as well as both bars' tab text.
            mTabView.getDivisionPanel().clearCurrentSelectCity();
        }
    }

    /**
     * The region list opens on this city; isSameCity tells that it is the user's own city.
     */
    public void setCurrentCity(String city, boolean isSameCity) {
        mCurrentCity = city;
        setTabText(ConditionTabView.TAB_DIVISION, city, R.string.condition_division);
        if (mTabView != null) {
            // Passes the city and the same-city flag on to the region panel.
            mTabView.getDivisionPanel().setCurrentCity(city, isSameCity);
        }
    }

    /** The city last given to setCurrentCity, or null. */
    public String getCurrentCity() {
        return mCurrentCity;
    }

    /**
     * Whether the sort "near" is offered: only where the user is.
     */
    public void setCurrentSort(boolean nearEnabled) {
        mNearEnabled = nearEnabled;
        if (mOther != null) {
            // Sets the paired bar's flag directly, so its next sort tap offers the same rows.
            mOther.mNearEnabled = nearEnabled;
        }
        if (mTabView != null) {
            SortList sortList = mTabView.getSortPanel();
            // Read before setNearEnabled, because that call may switch the panel back to the
            // default sort.
            boolean wasNear = sortList.getCurrent() == SortList.SortType.sortNear;
            sortList.setNearEnabled(nearEnabled);
            // The panel has already fallen back to default, so the tab text follows. For example,
            // if near was chosen and near is then disabled, both bars show the default label.
            if (wasNear && !nearEnabled) {
                showSort(SortList.SortType.sortDefault);
            }
        }
    }

    public void clearSort() {
        if (mTabView != null) {
            // Resets the panel's selection as well as the tab text on both bars.
            mTabView.getSortPanel().select(SortList.SortType.sortDefault);
        }
        showSort(SortList.SortType.sortDefault);
    }

    private void showSort(SortList.SortType type) {
        tabs[ConditionTabView.TAB_SORT].setText(type.label);
        if (mOther != null) {
            // Writes the paired bar's tab directly rather than calling its showSort, so the update
            // goes no further.
            mOther.tabs[ConditionTabView.TAB_SORT].setText(type.label);
        }
    }
}
