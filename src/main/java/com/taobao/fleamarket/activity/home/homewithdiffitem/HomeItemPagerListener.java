/*
 * Keeps a row of dot indicators in step with the pager and loads the image of whichever page
 * becomes selected. The constructor rebuilds the dot row from scratch for the given views and
 * hides it when fewer than two exist. onPageSelected then marks the dot at the selected position
 * and asks that page to load its image.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.home.homewithdiffitem.itemview.LoadImageInterface;
import com.taobao.fleamarket.util.DensityUtil;

import java.util.List;

public class HomeItemPagerListener implements ViewPager.OnPageChangeListener {
    private List<View> mViews;
    /**
     * Dot count fixed at construction; the views list is shared with HomeItemPager, which builds a
     * new listener each time it refills that list.
     */
    private int INDEX_COUNT;
    private LinearLayout mNavDot;
    private ImageView[] mDotViews;

    public HomeItemPagerListener(Context context, LinearLayout mDot, List<View> views){
        INDEX_COUNT = views.size();
        this.mViews = views;
        mNavDot = mDot;
        mNavDot.removeAllViews();
        mDotViews = new ImageView[INDEX_COUNT];
        showNavDot(context, INDEX_COUNT);
        if(views.size() < 2){
            mNavDot.setVisibility(View.GONE);
        }else {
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
    public void onPageSelected(int position) {
        // Position indexes mViews directly, and only views implementing LoadImageInterface are
        // asked to load.
        if (mViews.get(position) instanceof LoadImageInterface) {
            ((LoadImageInterface) mViews.get(position)).loadImage();
        }
        for (int i = 0; i < INDEX_COUNT; i++) {
            if (i == position) {
                mDotViews[i].setImageResource(R.drawable.indicator_selected_home_pager);
            } else {
                mDotViews[i].setImageResource(R.drawable.indicator_unselected_home_pager);
            }
        }
    }

    private void showNavDot(Context context, int size) {
        // Each dot is 6dp square with 4dp on left and right, so neighbours sit 8dp apart; the
        // first dot starts selected to match page 0.
        int viewSize = DensityUtil.dip2px(context,6);
        int margin = DensityUtil.dip2px(context,4);
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(context);
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewSize, viewSize);
            lp.setMargins(margin, 0, margin, 0);
            imageView.setLayoutParams(lp);
            mDotViews[i] = imageView;
            if(i == 0){
                mDotViews[i].setImageResource(R.drawable.indicator_selected_home_pager);
            }else {
                mDotViews[i].setImageResource(R.drawable.indicator_unselected_home_pager);

            }
            mNavDot.addView(imageView);
        }
    }
}
