/*
 * Builds a horizontally paging strip from a list of pond or banner records. setData turns each
 * record into an item view and hands the views to a looping pager through the inner adapter. It
 * also attaches a HomeItemPagerListener that drives the page dots and image loading. Banner lists
 * of two or more pages auto-advance every 4 seconds through one of two Runnables posted on a
 * shared Handler. The chosen Runnable is remembered in mAutoSwitchTask so it can restart when the
 * root view re-attaches, and both Runnables are cancelled on detach. Call setPagerWidth before
 * setData so that pond views get their width.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.BannerInfo;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.PondInfo;
import com.taobao.fleamarket.activity.home.homewithdiffitem.itemview.BannerItemView;
import com.taobao.fleamarket.activity.home.homewithdiffitem.itemview.LoadImageInterface;
import com.taobao.fleamarket.activity.home.homewithdiffitem.itemview.PondItemView;
import com.taobao.fleamarket.ui.widget.WrapContentHeightLoopViewPager;
import com.taobao.fleamarket.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * home内部不同类型的对象
 */
public class HomeItemPager {
    private WrapContentHeightLoopViewPager mHomePager;
    private RelativeLayout mRootView;
    private LinearLayout mDot;
    private HomeItemPagerListener mPagerListener;
    private List<View> mViews;
    private Context mContext;
    /**
     * Last list that caused a rebuild in setData; needRefresh compares each incoming list against
     * it.
     */
    private List mCurrentData;
    private int pageIndex = 0;
    /**
     * Width supplied by setPagerWidth; while it is zero, pond views fall back to the root view's
     * current width.
     */
    private int mPagerWidth;
    private int mPageMargin;
    private Handler mHandler = new Handler();
    /**
     * Whichever of switchTask or switchTaskNoLoop is active for the current banner list, or null
     * when nothing auto-switches; the attach listener restarts it.
     */
    private Runnable mAutoSwitchTask;

    public HomeItemPager(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated with a null parent so the caller adds getView() to its own layout; the tag
        // makes this object reachable from the view.
        mRootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.home_item_view_pager, null);
        mRootView.setTag(this);
        mHomePager = (WrapContentHeightLoopViewPager) mRootView.findViewById(R.id.home_item_pager);
        mDot = (LinearLayout) mRootView.findViewById(R.id.pager_dot);
        mViews = new ArrayList<>();
        mRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // On re-attach the countdown restarts from a full 4 seconds, and removing first
                // keeps at most one pending post.
                if (mAutoSwitchTask != null) {
                    mHandler.removeCallbacks(mAutoSwitchTask);
                    mHandler.postDelayed(mAutoSwitchTask, 4000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detach cancels both tasks but keeps mAutoSwitchTask, so the next attach can
                // resume the same mode.
                mHandler.removeCallbacks(switchTask);
                mHandler.removeCallbacks(switchTaskNoLoop);
            }
        });
    }

    public RelativeLayout getView() {
        return mRootView;
    }

    public <T> void setData(List<T> list, HomeData.HomeItemType type) {
        // A null or unchanged list rebuilds nothing; the pager only jumps back to the first page
        // half a second later.
        if (!needRefresh(list, type)) {
            mHomePager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHomePager.setCurrentItem(0);
                }
            }, 500);
            return;
        }
        mCurrentData = list;
        initItem(list, type);
        // An empty list hides both the pager and the dots.
        if(mViews.size() <= 0){
            mHomePager.setVisibility(View.GONE);
            mDot.setVisibility(View.GONE);
        }else{
            mHomePager.setVisibility(View.VISIBLE);
            mDot.setVisibility(View.VISIBLE);
        }


        if (type == HomeData.HomeItemType.Pond) {

            // Two or fewer ponds page without looping; three ponds enable looping.
            if (mCurrentData.size() <= 2) {
                mHomePager.enableLoop(false);
            } else {
                mHomePager.enableLoop(true);
            }

            // Pond pages let the pager size its height to content, measured from the first page.
            mHomePager.setAutoWrapContent(true);
            mHomePager.setMeasureHeightByFirstItem(true);
        }

        if (type == HomeData.HomeItemType.Banner) {
            if (mViews.size() <= 2) {
                mHomePager.enableLoop(false);
            } else {
                mHomePager.enableLoop(true);
            }
        }


        // A fresh adapter and listener are created on each rebuild, so the listener's dot count
        // matches the new mViews.
        mHomePager.setAdapter(new MyAdapter());
        mHomePager.setOffscreenPageLimit(1);
        mPagerListener = new HomeItemPagerListener(mContext, mDot, mViews);
        mHomePager.setOnPageChangeListener(mPagerListener);

        // Banners: zero or one page clears auto-switch; exactly two use switchTaskNoLoop, which
        // wraps by modulo because looping is off; three or more use switchTask on the looping
        // pager.
        if (type == HomeData.HomeItemType.Banner) {
            if(mViews.size() <= 1) {
                mAutoSwitchTask = null;
                mDot.setVisibility(View.GONE);
                mHandler.removeCallbacks(switchTask);
                mHandler.removeCallbacks(switchTaskNoLoop);
            } else if(mViews.size() == 2) {
                mAutoSwitchTask = switchTaskNoLoop;
                mDot.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(switchTask);
                mHandler.removeCallbacks(switchTaskNoLoop);
                mHandler.postDelayed(switchTaskNoLoop, 4000);
            } else {
                mAutoSwitchTask = switchTask;
                mDot.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(switchTask);
                mHandler.removeCallbacks(switchTaskNoLoop);
                mHandler.postDelayed(switchTask, 4000);
            }
        }

        // Ponds never show dots, which overrides the visibility the listener constructor chose.
        if (type == HomeData.HomeItemType.Pond) {
            mDot.setVisibility(View.GONE);
        }
    }

    public void setPagerWidth(int mPagerWidth) {
        if(mHomePager != null){
            this.mPagerWidth = mPagerWidth;
            // A pager narrower than the screen gives a negative margin, for example 1000 − 1080 =
            // −80 px.
            mPageMargin = mPagerWidth - DensityUtil.getScreenWidth(mContext);
            mHomePager.setPageMargin(mPageMargin);
        }
    }

    /**
     * Returns false for a null list and true on first data or a size change. Otherwise it compares
     * element by element. BannerInfo and PondInfo do not override equals, so this is a reference
     * comparison: a newly parsed list with the same content still counts as changed. Any other
     * type with an equal size returns false.
     */
    private boolean needRefresh(List list, HomeData.HomeItemType type) {
        boolean result = false;
        if (list == null) {
            return result;
        }
        if (mCurrentData == null || mCurrentData.size() != list.size()) {
            return true;
        }

        if (type == HomeData.HomeItemType.Pond) {
            for (int i = 0; i < list.size(); i++) {
                PondInfo currTemp = (PondInfo) mCurrentData.get(i);
                PondInfo temp = (PondInfo) list.get(i);
                if (!currTemp.equals(temp)) {
                    return true;
                }
            }
        }

        if (type == HomeData.HomeItemType.Banner) {
            for (int i = 0; i < list.size(); i++) {
                BannerInfo currTemp = (BannerInfo) mCurrentData.get(i);
                BannerInfo temp = (BannerInfo) list.get(i);
                if (!currTemp.equals(temp)) {
                    return true;
                }
            }
        }

        return result;
    }

    /**
     * Loads only the current page's image; the bounds check covers a pager position outside the
     * list, and the cast expects the view to implement LoadImageInterface.
     */
    public void loadImage() {
        int index = mHomePager.getCurrentItem();
        if (index < mViews.size()) {
            ((LoadImageInterface) mViews.get(index)).loadImage();
        }
    }

    private <T> void initItem(List<T> list, HomeData.HomeItemType type) {
        mViews.clear();
        switch (type) {
            case Pond:
                for (T item : list) {
                    // Before setPagerWidth is called and before layout, getWidth() may still be 0.
                    PondItemView itemView = new PondItemView(mContext,mPagerWidth > 0 ? mPagerWidth : mRootView.getWidth());
                    itemView.setData((PondInfo) item);
                    mViews.add(itemView);
                }
                break;
            case Banner:
                for (T item : list) {
                    BannerItemView itemView = new BannerItemView(mContext);
                    itemView.setData((BannerInfo) item);
                    mViews.add(itemView);
                }
                break;
        }
    }

    /**
     * Serves the views already built in mViews instead of creating one per position.
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Does nothing, so pages that leave the offscreen limit stay in the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view may still belong to a container from an earlier adapter; Android's addView
            // throws if the child already has a parent, so it is detached first.
            View view = mViews.get(position);
            ViewParent vp = view.getParent();
            if(vp != null){
                ViewGroup parent = (ViewGroup)vp;
                parent.removeView(view);
            }
            container.addView(view);
            return mViews.get(position);
        }

        /**
         * Returning null means no page state is saved or restored.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

    }

    /**
     * Advances one page on the looping pager (current 5 goes to 6) and reschedules itself, but
     * stops once the pager has one child or fewer.
     */
    private Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (mHomePager != null && mHomePager.getChildCount() > 1) {
                pageIndex = mHomePager.getCurrentItem() + 1;
                mHomePager.setCurrentItem(pageIndex);

                mHandler.postDelayed(switchTask, 4000);
            }
        }
    };

    /**
     * Used for exactly two banners: current 1 gives pageIndex 2, and 2 % 2 = 0 returns to the
     * first page. It reschedules until removed.
     */
    private Runnable switchTaskNoLoop = new Runnable() {
        @Override
        public void run() {
            pageIndex = mHomePager.getCurrentItem() + 1;
            int i = pageIndex % mViews.size();
            mHomePager.setCurrentItem(i);

            mHandler.postDelayed(switchTaskNoLoop, 4000);
        }
    };

}
