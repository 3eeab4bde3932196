/*
 * Hosts the condition panels over a full-size tinted mask inside one FrameLayout that stays gone
 * until a tab opens. panel() creates each panel the first time it is asked for, with this view as
 * its callback. toggle shows one panel and hides the others, and a tap on the mask or a choice
 * calls hide. A choice is then passed to every registered FakeConditionTabView so their tabs show
 * it, and to the first callback found among them.
 */
package com.taobao.fleamarket.activity.search.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.listview.DoubleListCat;
import com.taobao.fleamarket.activity.search.listview.ItemClickCallBack;
import com.taobao.fleamarket.activity.search.listview.SortList;
import com.taobao.fleamarket.activity.search.listview.TribleListCity;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.post.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The panels that the condition tabs open, over a dimmed background: categories, regions and
 * sorts, one at a time. A choice closes the panel, is shown on every tab bar and goes to the tab
 * bars' callback. A panel is built the first time it is opened.
 */
public class ConditionTabView extends FrameLayout implements ItemClickCallBack, View.OnClickListener {
    public static final int TAB_CATEGORY = 0;
    public static final int TAB_DIVISION = 1;
    public static final int TAB_SORT = 2;

    /**
     * Every tab bar registered through setConditionTabView; a repeated registration is skipped, so
     * one bar is not updated twice.
     */
    private final List<FakeConditionTabView> fakeTabs = new ArrayList<FakeConditionTabView>();
    /**
     * Indexed by TAB_CATEGORY, TAB_DIVISION and TAB_SORT; each entry is null until its panel is
     * first needed.
     */
    private final View[] panels = new View[3];
    private View mask;
    /**
     * -1 means no panel is open.
     */
    private int current = -1;

    public ConditionTabView(Context context) {
        super(context);
        init(context);
    }

    public ConditionTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mask = new View(context);
        mask.setBackgroundColor(getResources().getColor(R.color.search_mask));
        mask.setOnClickListener(this);
        // Added first, so it lies beneath the panels added later; a tap on it outside a panel
        // closes everything.
        addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void setFakeTab(FakeConditionTabView fakeTab) {
        if (!fakeTabs.contains(fakeTab)) {
            fakeTabs.add(fakeTab);
        }
    }

    public boolean isTabViewVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * The getters build the panel if needed, so a choice can be set in a panel before the user
     * ever opens its tab.
     */
    DoubleListCat getCategoryPanel() {
        return (DoubleListCat) panel(TAB_CATEGORY);
    }

    TribleListCity getDivisionPanel() {
        return (TribleListCity) panel(TAB_DIVISION);
    }

    SortList getSortPanel() {
        return (SortList) panel(TAB_SORT);
    }

    /**
     * tab must be 0, 1 or 2: any other value throws on the array index, and 2 is the only value
     * that builds a SortList.
     */
    private View panel(int tab) {
        if (panels[tab] == null) {
            View view;
            if (tab == TAB_CATEGORY) {
                DoubleListCat cat = new DoubleListCat(getContext());
                cat.setCallBack(this);
                view = cat;
            } else if (tab == TAB_DIVISION) {
                TribleListCity city = new TribleListCity(getContext());
                city.setCallBack(this);
                view = city;
            } else {
                SortList sort = new SortList(getContext());
                sort.setCallBack(this);
                view = sort;
            }
            // A new panel starts hidden, so building one through a getter does not show it.
            view.setVisibility(GONE);
            // WRAP_CONTENT height leaves the mask visible below the panel, where a tap closes it.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            panels[tab] = view;
        }
        return panels[tab];
    }

    /**
     * Opens the panel of a tab, or closes it when it is the one open.
     */
    public void toggle(int tab) {
        // A second tap on the open tab closes it; a tap on another tab switches panels.
        if (isTabViewVisible() && current == tab) {
            hide();
            return;
        }
        View view = panel(tab);
        for (View other : panels) {
            if (other != null && other != view) {
                other.setVisibility(GONE);
            }
        }
        current = tab;
        setVisibility(VISIBLE);
        // The chosen panel and the mask are handed to the show animation.
        SearchAnimation.showAnimation(getContext(), view, mask);
    }

    public void hide() {
        // Resetting current means the next toggle of the same tab opens it again instead of
        // closing.
        current = -1;
        for (View view : panels) {
            if (view != null) {
                view.setVisibility(GONE);
            }
        }
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    @Override
    public void callBack(Object choice) {
        // Closes the panels before the tab bars and the callback act on the choice.
        hide();
        for (FakeConditionTabView fakeTab : fakeTabs) {
            fakeTab.showChoice(choice);
        }
        ItemClickCallBack callBack = null;
        // Only the first bar that has a callback is called, so a choice reaches the page once even
        // with two bars registered.
        for (FakeConditionTabView fakeTab : fakeTabs) {
            if (fakeTab.getClickCallBack() != null) {
                callBack = fakeTab.getClickCallBack();
                break;
            }
        }
        if (callBack != null) {
            callBack.callBack(choice);
        }
    }

    /**
     * Gives the tab text for a choice. For a Division the most specific non-null part wins:
     * district, then city, then province. Other types give null, and setTabText turns null into
     * the tab's default text.
     */
    static String label(Object choice) {
        if (choice instanceof CategoryBean) {
            return ((CategoryBean) choice).getName();
        }
        if (choice instanceof Division) {
            Division division = (Division) choice;
            return division.district != null ? division.district : division.city != null ? division.city : division.province;
        }
        return null;
    }
}
