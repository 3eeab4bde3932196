/*
 * A FrameLayout that shows one MenuFragment page at a time from a MainNavigateTabFragmentAdapter,
 * making the PagerAdapter calls itself instead of swiping. setCurrentItem attaches the new page as
 * the primary item and records its index. It then runs onChangedTab, which pauses the old fragment
 * and resumes the new one through MainNavigateState. The Handler set here is passed to each
 * MenuFragment page it shows.
 */
package com.taobao.fleamarket.menu;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 主页导航显示
 */
public class MainNavigateTabViewPager extends FrameLayout {
    private MainNavigateTabFragmentAdapter mAdapter;
    /**
     * -1 means no page is shown yet, so the first valid setCurrentItem call always goes through.
     */
    private int mCurItem = -1;
    private Object mCurObj;
    private Handler mHandler;

    public MainNavigateTabViewPager(Context context){
        super(context);
        initViewPager();
    }

    public MainNavigateTabViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
        initViewPager();
    }

    /**
     * Initialize the instance
     */
    final void initViewPager(){
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
    }

    /**
     * Ignored when there is no adapter, the adapter is empty, the index is the shown one or it is
     * out of range. The steps run between startUpdate and finishUpdate, the bracket that
     * PagerAdapter requires.
     */
    public void setCurrentItem(int item){
        if (null != mAdapter && mAdapter.getCount()>0 && item!=mCurItem) {
            if ((item <0) || (item >= mAdapter.getCount())) {
                return;
            }

            final Fragment oldFragment =  mAdapter.getCurrentPrimaryItem();
            mAdapter.getItem(item);
            mAdapter.startUpdate(this);
            mCurObj = mAdapter.instantiateItem(this, item);
            if (null != mCurObj && mCurObj instanceof MenuFragment) {
                ((MenuFragment)mCurObj).setHandler(mHandler);
            }
            mAdapter.setPrimaryItem(this, item, mCurObj);
            mAdapter.finishUpdate(this);
            mCurItem = item;
            onChangedTab(oldFragment, mCurObj);
        }
    }

    /**
     * The old fragment is paused before MainNavigateState records the new class, because
     * tabOnPause only acts while its own class is the recorded one.
     */
    public void onChangedTab(final Object oldFragment, final Object currFragment) {
        if (null != oldFragment && oldFragment instanceof MenuFragment) {
            final MenuFragment mFragment = (MenuFragment)oldFragment;
            mFragment.tabOnPause();
            mFragment.onChangeTabPause();
        }

        if (null != currFragment) {
            MainNavigateState.getInstance().currMenuFragment((MenuFragment)currFragment);
        }

        if (null != currFragment && currFragment instanceof MenuFragment) {
            final MenuFragment mFragment = (MenuFragment)currFragment;
            mFragment.tabOnResume();
            mFragment.onChangeTabResume();
        }
    }

    /**
     * Never removes the shown page, and indices out of range are ignored.
     */
    public void destroyItem(int item) {
        if (null != mAdapter && item!=mCurItem) {
            if ((item <0) || (item >= mAdapter.getCount())) {
                return;
            }
            final Object obj = mAdapter.getItem(item);
            if (null != obj) {
                mAdapter.startUpdate(this);
                mAdapter.destroyItem(this, item, obj);
                mAdapter.finishUpdate(this);
            }
        }
    }

    /**
     * Only the first adapter is kept, and later calls are ignored.
     */
    public void setAdapter(MainNavigateTabFragmentAdapter adapter) {
        if (null == mAdapter) {
            mAdapter = adapter;
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void onLocationGpsSucceed(Double lat, Double lon) {
        final Fragment fragment = getCurrentPrimaryItem();
        if (null != fragment && null!=fragment && fragment instanceof MenuFragment) {
            ((MenuFragment)fragment).onLocationGpsSucceed(lat, lon);
        }
    }

    public Fragment getCurrentPrimaryItem() {
        return null!=mAdapter ? mAdapter.getCurrentPrimaryItem() : null;
    }

    public void setHandler(Handler handler){
        this.mHandler = handler;
    }
}
