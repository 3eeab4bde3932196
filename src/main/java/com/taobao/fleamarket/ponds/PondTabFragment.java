/*
 * Hosts two swipeable pages, the pond discovery list at index 0 and the user's own pond list at
 * index 1, and keeps a PagerIndicator in step in both directions. Indicator taps move the pager,
 * and pager scrolling and selection move the indicator. It keeps a reference to the index-1
 * fragment so that selecting that page can call its onShow. It also acts as that fragment's router
 * so the fragment can send the user back to the discovery page. The selected page index is saved
 * with the instance state and read back into mCurrentPagerIndex when the fragment is recreated.
 */
package com.taobao.fleamarket.ponds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.menu.MenuFragment;
import com.taobao.fleamarket.ponds.view.PagerIndicator;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

/**
 * 发现页的TabFragment
 *
 */

@PageName("DiscoveryFishPool")
@PageType("feeds")
public class PondTabFragment extends MenuFragment implements DiscoverPondRouter{
    private static final String SAVED_CURRENT_PAGER_INDEX = "saved_current_pager_index";

    private FragmentPagerAdapter mPagerAdapter;
    @XView(R.id.view_pager)
    private ViewPager mViewPager;
    @XView(R.id.pager_indicator)
    private PagerIndicator mPagerIndicator;
	private int mCurrentPagerIndex;
    private MyPondListFragment mMyPondListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            // Falls back to page 0 when the saved bundle lacks the key.
            mCurrentPagerIndex = savedInstanceState.getInt(SAVED_CURRENT_PAGER_INDEX, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.pond_tab, container, false);
        // Fills the @XView fields from the inflated layout. It must run before initAdapter and
        // initIndicator, which use mViewPager and mPagerIndicator.
        XUtil.inject(this, rootView);
        initAdapter();
        initIndicator();
        return rootView;
    }

    private void initIndicator() {
        mPagerIndicator.setIndicatorChangedListener(new PagerIndicator.OnIndicatorChangedListener() {
            @Override
            public void onIndicatorChanged(int index) {
                // An index moves the pager only when it is below the pager's current child view
                // count, and the move is animated.
                if(mViewPager != null && index < mViewPager.getChildCount()) {
                    mViewPager.setCurrentItem(index, true);
                }
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when the view was never created, so no index is saved in that case.
        if(mViewPager != null) {
            outState.putInt(SAVED_CURRENT_PAGER_INDEX, mViewPager.getCurrentItem());
        }
    }

    private void initAdapter() {
        mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                Fragment fragment = null;
                // getCount reports two pages, so the default branch only covers positions beyond 0
                // and 1, returning an empty Fragment.
                switch (i) {
                    case 0:
                        fragment = new DiscoverPondFragment();
                        break;
                    case 1:

                        // FragmentPagerAdapter skips getItem when the child FragmentManager
                        // already holds the page, for example after a restore, so this field is
                        // also set in instantiateItem.
                        mMyPondListFragment = new MyPondListFragment();
                        mMyPondListFragment.setRouter(PondTabFragment.this);
                        fragment = mMyPondListFragment;
                        break;
                    default:
                        fragment = new Fragment();
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // instantiateItem runs whether the page is newly created or reused, so the
                // reference and router are refreshed here in both cases.
                if (position == 1 && item instanceof MyPondListFragment) {
                    mMyPondListFragment = (MyPondListFragment) item;
                    mMyPondListFragment.setRouter(PondTabFragment.this);
                }
                return item;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Pager movement drives the indicator, the reverse of the listener set in
                // initIndicator.
                mPagerIndicator.onPageScrolled(i, v);
            }

            @Override
            public void onPageSelected(int i) {
                mPagerIndicator.onPageSelected(i);
                // The null check covers the case where page 1 has not been instantiated yet.
                if(i == 1 && mMyPondListFragment != null) {
                    mMyPondListFragment.onShow();
                    // Each page selection records a click event named after that page.
                    TBSUtil.ctrlClicked(getActivity(), "MyPool");
                }else if(i == 0){
                    TBSUtil.ctrlClicked(getActivity(), "Discovery");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void gotoDiscoverPond() {
        // Called by the own-ponds page through the router; animates back to page 0.
        if(mViewPager != null){
            mViewPager.setCurrentItem(0, true);
        }
    }
}
