/*
 * Wraps the given adapter in a LoopAdapter that, while looping, reports the real count times
 * ROUNDS pages and maps each raw position back with position modulo the real count. Positions
 * crossing the public API pass through toReal, in getCurrentItem and in the inner page change
 * listener, so callers see real positions. setAdapter and enableLoop rebuild the wrapper and start
 * in the middle, leaving room to swipe far either way.
 */
package com.taobao.fleamarket.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that, with enableLoop(true), goes round: after the last page comes the first again.
 * Positions given and reported (getCurrentItem, setCurrentItem, the page change listener) are
 * those of the adapter; setCurrentItem(getCurrentItem() + 1) on the last page moves on to the
 * first. Looping needs three pages or more.
 */
public class LoopViewPager extends ViewPager {
    /**
     * Copies of the real pages: with 5 pages the pager has 5000 positions.
     */
    private static final int ROUNDS = 1000;

    private boolean mLoop;
    private PagerAdapter mRealAdapter;
    private OnPageChangeListener mOuterListener;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Registered through super because this class's setOnPageChangeListener only stores the
        // outer listener; the inner one stays in place and translates positions.
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOuterListener != null) {
                    mOuterListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOuterListener != null) {
                    mOuterListener.onPageSelected(toReal(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOuterListener != null) {
                    mOuterListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void enableLoop(boolean loop) {
        if (mLoop != loop) {
            mLoop = loop;
            if (mRealAdapter != null) {
                // Setting the same adapter again rebuilds the wrapper for the new mode and, when
                // looping, jumps to the middle.
                setAdapter(mRealAdapter);
            }
        }
    }

    private int realCount() {
        return mRealAdapter == null ? 0 : mRealAdapter.getCount();
    }

    private boolean looping() {
        // With two pages or fewer nothing loops and positions are used as they are.
        return mLoop && realCount() > 2;
    }

    private int toReal(int position) {
        int count = realCount();
        return looping() && count > 0 ? position % count : position;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = super.getAdapter();
        if (old instanceof LoopAdapter) {
            ((LoopAdapter) old).release();
        }
        mRealAdapter = adapter;
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        if (looping()) {
            // Count times 500, e.g. 2500 for 5 pages, maps to real page 0 with 2500 pages on
            // either side.
            super.setCurrentItem(realCount() * (ROUNDS / 2), false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        // Callers get their own adapter, never the wrapper.
        return mRealAdapter;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOuterListener = listener;
    }

    @Override
    public int getCurrentItem() {
        return toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (looping()) {
            // Moves by the gap between wanted and current real positions: with 5 pages at raw 2504
            // (real 4), item 5 goes to raw 2505 (real 0), item 0 back to 2500.
            super.setCurrentItem(super.getCurrentItem() + item - getCurrentItem(), smoothScroll);
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    /** Shows the real adapter's pages round and round. */
    private class LoopAdapter extends PagerAdapter {
        private final PagerAdapter mReal;
        /**
         * Forwards the real adapter's changes so the ViewPager recounts through this wrapper's
         * getCount.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter real) {
            mReal = real;
            real.registerDataSetObserver(mObserver);
        }

        private void release() {
            mReal.unregisterDataSetObserver(mObserver);
        }

        @Override
        public int getCount() {
            // Looping is checked at each call, so the count follows mLoop and the current real
            // count.
            return looping() ? mReal.getCount() * ROUNDS : mReal.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Raw positions are mapped, so the real adapter is given its own indices, as in
            // destroyItem and setPrimaryItem.
            return mReal.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mReal.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mReal.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mReal.getItemPosition(object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mReal.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mReal.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mReal.setPrimaryItem(container, toReal(position), object);
        }
    }
}
