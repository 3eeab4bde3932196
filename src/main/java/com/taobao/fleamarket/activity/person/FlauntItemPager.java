/*
 * Builds a looping, height-wrapping pager of share cards with a row of indicator dots. setData
 * compares the new PersonalShareConfig list with the one shown. An equal list only scrolls back to
 * the first page after 500 ms. A changed list rebuilds one FlauntItemView per entry, plus a fresh
 * adapter over mViews and a fresh page listener that draws the dots. mViews is shared by the
 * adapter, the listener and loadImage, and it is refilled only in initItem, just before a new
 * adapter is set. Calling setPagerWidth before setData gives new cards that width; otherwise they
 * take the root view's current width.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.datamanager.FlauntData;
import com.taobao.fleamarket.activity.person.datamanager.PersonalShareConfig;
import com.taobao.fleamarket.activity.person.view.FlauntItemView;
import com.taobao.fleamarket.home.LoadImageInterface;
import com.taobao.fleamarket.ui.widget.WrapContentHeightLoopViewPager;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FlauntItemPager {
    private WrapContentHeightLoopViewPager mHomePager;
    private LinearLayout mDot;
    private List<View> mViews;
    /**
     * Raw list of the configs last shown; needRefresh compares the incoming list against it
     * element by element.
     */
    private List mCurrentData;
    private int viewNum = 0;
    private Context mContext;
    private RelativeLayout mRootView;
    private int mPageMargin, mPagerWidth;
    private Handler mHandler = new Handler();
    private int pageIndex = 0;
    private FlauntItemPagerListener mPagerListener;
    MyAdapter myAdapter;

    public FlauntItemPager(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mRootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.home_item_view_pager, null);
        mRootView.setTag(this);
        mHomePager = (WrapContentHeightLoopViewPager) mRootView.findViewById(R.id.home_item_pager);
        mDot = (LinearLayout) mRootView.findViewById(R.id.pager_dot);
        mViews = new ArrayList<View>();
    }

    public RelativeLayout getView() {
        return mRootView;
    }

    public <T>void setData(String shareInfo, String amount, FlauntData flauntData) {
        // needRefresh also returns false for a null list, so a null list keeps the current pages.
        if (!needRefresh(flauntData.getPersonalShareConfigDOList())) {
            mHomePager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHomePager.setCurrentItem(0);
                }
            }, 500);
        } else {
            mCurrentData = flauntData.getPersonalShareConfigDOList();
            initItem(shareInfo, amount, flauntData.getPersonalShareConfigDOList());
            if (mViews.size() <= 0) {
                mHomePager.setVisibility(View.GONE);
                mDot.setVisibility(View.GONE);
            } else {
                mHomePager.setVisibility(View.VISIBLE);
                mDot.setVisibility(View.VISIBLE);
            }

            // Looping is enabled only for three or more entries; with one or two the pager scrolls
            // plainly.
            if (mCurrentData.size() <= 2) {
                mHomePager.enableLoop(false);
            } else {
                mHomePager.enableLoop(true);
            }
            mHomePager.setAutoWrapContent(true);
            mHomePager.setMeasureHeightByFirstItem(true);
            myAdapter = new MyAdapter();
            // Setting a new adapter makes the pager instantiate its pages again from the rebuilt
            // mViews.
            mHomePager.setAdapter(myAdapter);
            mHomePager.setOffscreenPageLimit(1);
            // The listener captures mViews.size() as its dot count, so it has to be created after
            // initItem fills mViews.
            mPagerListener = new FlauntItemPagerListener(mContext, mDot, mViews);
            mHomePager.setOnPageChangeListener(mPagerListener);
            // The dots end up hidden here even when the listener has just made them visible for
            // two or more pages.
            mDot.setVisibility(View.GONE);
        }
    }

    public void setPagerWidth(int width) {
        if (mHomePager != null) {
            mPagerWidth = width;
            // The margin is the given width minus the screen width; for example, 600 px on a 720
            // px screen gives -120.
            mPageMargin = width - DensityUtil.getScreenWidth(mContext);
            mHomePager.setPageMargin(mPageMargin);
        }
    }

    /**
     * Keeps the dot row in step with the selected page and asks a page implementing
     * LoadImageInterface to load its image when it is selected. The dot count is fixed at
     * construction.
     */
    public class FlauntItemPagerListener implements
            ViewPager.OnPageChangeListener {
        private List<View> mViews;
        private int INDEX_COUNT;
        private LinearLayout mNavDot;
        private ImageView[] mDotViews;

        public FlauntItemPagerListener(Context context, LinearLayout mDot,
                                       List<View> views) {
            super();
            this.INDEX_COUNT = views.size();
            mViews = views;
            mNavDot = mDot;
            mNavDot.removeAllViews();
            mDotViews = new ImageView[INDEX_COUNT];
            showNavDot(context, INDEX_COUNT);

            if (views.size() < 2) {
                mNavDot.setVisibility(View.GONE);
            } else {
                mNavDot.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            viewNum = position;
        }

        @Override
        public void onPageSelected(int position) {
            // position is used as an index into both mViews and mDotViews, which share the length
            // INDEX_COUNT.
            if (mViews.get(position) instanceof LoadImageInterface) {
                ((LoadImageInterface) (mViews.get(position))).loadImage();
            }
            for (int i = 0; i < INDEX_COUNT; i++) {
                if (i == position) {
                    mDotViews[i]
                            .setImageResource(R.drawable.indicator_selected_home_pager);
                } else {
                    mDotViews[i]
                            .setImageResource(R.drawable.indicator_unselected_home_pager);
                }
            }
        }

        private void showNavDot(Context context, int count) {
            // Each dot is 6 dp square with 4 dp on each side, and the first one starts selected.
            int dotWidth = DensityUtil.dip2px(context, 6);
            int margin = DensityUtil.dip2px(context, 4);
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        dotWidth, dotWidth);
                params.setMargins(margin, 0, margin, 0);
                imageView.setLayoutParams(params);
                mDotViews[i] = imageView;
                if (i == 0) {
                    mDotViews[i]
                            .setBackgroundResource(R.drawable.indicator_selected_home_pager);
                } else {
                    mDotViews[i]
                            .setBackgroundResource(R.drawable.indicator_unselected_home_pager);
                }
                mNavDot.addView(imageView);
            }
        }
    }

    /**
     * Serves the views in mViews by position, using the view itself as the page key.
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
         * No pager state is saved or restored.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Pages are not removed from the container here; instantiateItem detaches a view from any
         * earlier parent before adding it again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 处理每个页面数据
            View view = mViews.get(position);
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(view);
            return mViews.get(position);
        }


    }

    /**
     * Returns the page at the pager's current index after logging that index.
     */
    public View getCurentPageView() {
        Log.e("xxxxxxxxxx", "" + mHomePager.getCurrentItem());
        return mViews.get(mHomePager.getCurrentItem());
    }

    private boolean needRefresh(List list) {
        boolean refresh = false;
        if (list != null) {
            // A refresh is needed when nothing is shown yet or the size differs. Otherwise items
            // are compared pairwise with equals, stopping at the first mismatch; for example, [a,
            // b] against [a, c] refreshes at index 1.
            if (mCurrentData == null || mCurrentData.size() != list.size()) {
                refresh = true;
            } else {
                for (int i = 0; i < list.size(); i++) {
                    Object currTemp = mCurrentData.get(i);
                    Object temp = list.get(i);
                    if (!currTemp.equals(temp)) {
                        refresh = true;
                        break;
                    }

                }
            }
        }
        return refresh;
    }

    /**
     * Loads the image of the current page when its index lies inside mViews; the page is cast to
     * LoadImageInterface, so each view in mViews is expected to implement it.
     */
    public void loadImage() {
        int index = mHomePager.getCurrentItem();
        if (index < mViews.size()) {
            ((LoadImageInterface) mViews.get(index)).loadImage();
        }
    }

    private <T>void initItem(String shareInfo, String amount, List<T> list) {
        mViews.clear();
        for (T t: list) {
            // Card width is mPagerWidth when set, otherwise the root view's current width, which
            // is 0 before layout.
            FlauntItemView flauntItemView = new FlauntItemView(mContext, mPagerWidth > 0 ? mPagerWidth : mRootView.getWidth());
            // Each element is cast to PersonalShareConfig, so the list has to hold only that type.
            flauntItemView.setData((PersonalShareConfig) t, shareInfo, amount);
            mViews.add(flauntItemView);
        }
    }


    /**
     * Advances one page every 10 seconds while the pager holds more than one child, rescheduling
     * itself on mHandler.
     */
    private Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (mHomePager != null && mHomePager.getChildCount() > 1) {
                pageIndex = mHomePager.getCurrentItem() + 1;
                mHomePager.setCurrentItem(pageIndex);
                mHandler.postDelayed(switchTask, 10 * 1000);
            }
        }
    };

    /**
     * Same 10-second advance, but it wraps to page 0 after the last page through the modulus: with
     * 3 views, current item 2 gives (2+1)%3 = 0.
     */
    private Runnable switchTaskNoLoop = new Runnable() {
        @Override
        public void run() {
                pageIndex = mHomePager.getCurrentItem() + 1;
                int num = pageIndex % mViews.size();
                mHomePager.setCurrentItem(num);
                mHandler.postDelayed(switchTaskNoLoop, 10 * 1000);
        }
    };
}
