/*
 * Supplies the main screen's tab fragments by position from a fixed list. After each pager update
 * it shows only the primary fragment's view and hides the rest.
 */
package com.taobao.fleamarket.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The main screen's tab pages, one fragment each; remembers which one is showing.
 */
public class MainNavigateTabFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;
    private Fragment mCurrentPrimaryItem;

    public MainNavigateTabFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the listed instance itself, so the same fragment object is reused; a position
        // outside the list throws.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Recorded here because finishUpdate reads it to decide which page stays visible.
        mCurrentPrimaryItem = (Fragment) object;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // The pages share one frame (MainNavigateTabViewPager): only the primary one shows.
        for (Fragment page : mFragments) {
            // Pages whose views are not yet created are skipped.
            if (page.getView() != null) {
                page.getView().setVisibility(page == mCurrentPrimaryItem ? View.VISIBLE : View.GONE);
            }
        }
    }

    public Fragment getCurrentPrimaryItem() {
        return mCurrentPrimaryItem;
    }
}
