package com.taobao.fleamarket.subject.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.taobao.fleamarket.bean.FishPondInfo;

/**
 * The three topic lists of a pond: all topics, the ones the user takes part in, and the user's own.
 */
public class SubjectPagerAdapter extends FragmentPagerAdapter {
    private static final int PAGE_COUNT = 3;

    private final SubjectFragment[] fragments = new SubjectFragment[PAGE_COUNT];
    private FishPondInfo fishPondInfo;
    private SubjectActionHelper actionHelper;

    public SubjectPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFishPondInfo(FishPondInfo fishPondInfo) {
        this.fishPondInfo = fishPondInfo;
    }

    public void setActionHelper(SubjectActionHelper actionHelper) {
        this.actionHelper = actionHelper;
    }

    @Override
    public Fragment getItem(int position) {
        SubjectFragment fragment = new SubjectFragment();
        fragment.mCurrentIndex = position;
        fragment.subjectUtils = actionHelper;
        fragment.setFishPondInfo(fishPondInfo);
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof SubjectFragment) {
            fragments[position] = (SubjectFragment) item;
        }
        return item;
    }

    /**
     * Reloads the lists that are shown, with the current pond; a published topic's id (extra
     * "subjectId") is asked for first.
     */
    public void refresh(Intent data) {
        String subjectId = data != null ? data.getStringExtra("subjectId") : null;
        for (SubjectFragment fragment : fragments) {
            if (fragment != null) {
                fragment.setFishPondInfo(fishPondInfo);
                if (subjectId != null) {
                    fragment.subjectId = subjectId;
                }
                if (fragment.getView() != null) {
                    fragment.loadData();
                }
            }
        }
    }

    /**
     * Takes the topic that its detail page hid (extra "itemId") out of the lists.
     */
    public void addResult(Intent data) {
        if (data == null) {
            return;
        }
        String itemId = data.getStringExtra("itemId");
        for (SubjectFragment fragment : fragments) {
            if (fragment != null && itemId != null && fragment.getView() != null) {
                fragment.blockItemId = itemId;
                fragment.filterBlockItem();
            }
        }
    }
}
