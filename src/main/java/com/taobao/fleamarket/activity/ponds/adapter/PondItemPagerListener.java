/*
 * Draws one dot per banner into the given LinearLayout and highlights the dot of the selected
 * ViewPager page. The constructor clears the layout, adds the new dots with the first one
 * highlighted, and hides the row when there are fewer than two banners. onPageSelected then
 * repaints every dot. bannerCount should equal the pager's page count; a selected page at or
 * beyond it leaves every dot unhighlighted.
 */
package com.taobao.fleamarket.activity.ponds.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.DensityUtil;

public class PondItemPagerListener implements ViewPager.OnPageChangeListener {
    /**
     * Fixed at construction, so a change in banner count needs a new listener.
     */
    private int INDEX_COUNT;
    private LinearLayout mNavDot;
    private ImageView[] mDotViews;

    public PondItemPagerListener(Context mContext, LinearLayout mNavDot, int bannerCount) {
        INDEX_COUNT = bannerCount;
        this.mNavDot = mNavDot;
        // Clearing first keeps a reused container from stacking dots from an earlier listener.
        mNavDot.removeAllViews();
        mDotViews = new ImageView[INDEX_COUNT];
        showNavDot(mContext, INDEX_COUNT);
        if (bannerCount < 2) {
            mNavDot.setVisibility(View.GONE);
        } else {
            mNavDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Example: with 3 dots and page 1 selected, dot 1 gets the selected image and dots 0 and 2
        // the unselected one.
        for (int i = 0; i < INDEX_COUNT; i++) {
            if (i == arg0) {
                mDotViews[i].setImageResource(R.drawable.indicator_selected_home_pager);
            } else {
                mDotViews[i].setImageResource(R.drawable.indicator_unselected_home_pager);
            }
        }
    }

    // 动态添加图片对应导航点
    private void showNavDot(Context mContext, int count) {
        ImageView iv = null;
        // 6dp dots with 4dp on each side leave 8dp between neighbours; at density 2 that is 12px
        // dots and 8px margins.
        int widthheight = DensityUtil.dip2px(mContext, 6.0F);
        // 每个点之间的距离
        int margin = DensityUtil.dip2px(mContext, 4.0F);
        for (int i = 0; i < count; i++) {
            iv = new ImageView(mContext);
            LinearLayout.LayoutParams layparams = new LinearLayout.LayoutParams(widthheight,
                    widthheight);
            layparams.setMargins(margin, 0, margin, 0);
            iv.setLayoutParams(layparams);
            mDotViews[i] = iv;
            // The first dot starts highlighted to match the pager's initial page 0.
            if (i == 0) {
                mDotViews[i].setImageResource(R.drawable.indicator_selected_home_pager);
            } else {
                mDotViews[i].setImageResource(R.drawable.indicator_unselected_home_pager);
            }
            mNavDot.addView(iv);
        }
    }

}
