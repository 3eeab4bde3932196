package com.taobao.fleamarket.subject.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over a pager. The header holds one tab per page, tagged "tv0", "tv1" and so on, and may hold
 * a view tagged "indicator" that slides under the selected tab. A tap on a tab goes to the
 * listener; the selected tab is marked selected.
 */
public class PageIndicatorHelper {
    private final List<View> tabs = new ArrayList<View>();
    private final View indicator;

    public PageIndicatorHelper(View header, ViewPager viewPager, View.OnClickListener listener) {
        int count = viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        for (int i = 0; ; i++) {
            View tab = header.findViewWithTag("tv" + i);
            if (tab == null && i >= count) {
                break;
            }
            if (tab != null) {
                tab.setOnClickListener(listener);
                tabs.add(tab);
            }
        }
        indicator = header.findViewWithTag("indicator");
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null && position < tabs.size()) {
            View tab = tabs.get(position);
            indicator.setTranslationX(tab.getLeft() + tab.getWidth() * positionOffset);
        }
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
        }
    }

    public void onPageScrollStateChanged(int state) {
    }
}
