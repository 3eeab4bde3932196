/*
 * Keeps a row of indicator dots in step with a ViewPager's selected page. The constructor empties
 * the given LinearLayout, adds one dot per page with the first one selected, and hides the row
 * when there are fewer than two pages. onPageSelected then selects the dot at the chosen index and
 * unselects all the others.
 */
package com.taobao.fleamarket.ponds;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.DensityUtil;

public class PondItemPagerListener implements ViewPager.OnPageChangeListener {
    private LinearLayout mNavDot;
    private int INDEX_COUNT;
    private ImageView[] mDotViews;

    public PondItemPagerListener(Context context, LinearLayout mDot, int size){
        INDEX_COUNT = size;
        mNavDot = mDot;
        // Removes old dots so that reusing the layout for a new pager does not pile up extra dots.
        mNavDot.removeAllViews();
        mDotViews = new ImageView[INDEX_COUNT];
        showNavDot(context, INDEX_COUNT);
        if(size < 2){
            mNavDot.setVisibility(View.GONE);
        }else{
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
    public void onPageSelected(int index) {
        // An index outside 0 to INDEX_COUNT - 1 leaves every dot unselected.
        for(int i = 0; i < INDEX_COUNT; i++) {
            if (i == index) {
                mDotViews[i].setImageResource(R.drawable.indicator_selected_home_pager);
            } else {
                mDotViews[i].setImageResource(R.drawable.indicator_unselected_home_pager);
            }
        }
    }



    private void showNavDot(Context context, int size){
        // Each dot is 6 dp square with a 4 dp margin on the left and right, so it takes 14 dp of
        // width; three dots span 42 dp.
        int dotWidth = DensityUtil.dip2px(context, 6);
        int margin = DensityUtil.dip2px(context, 4);
        for(int i = 0; i<size; i++){
            ImageView dotView = new ImageView(context);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotWidth, dotWidth);
            dotParams.setMargins(margin, 0, margin, 0);
            dotView.setLayoutParams(dotParams);
            mDotViews[i] = dotView;
            if(i == 0){
                mDotViews[i].setImageResource(R.drawable.indicator_selected_home_pager);
            }else{
                mDotViews[i].setImageResource(R.drawable.indicator_unselected_home_pager);
            }
            mNavDot.addView(dotView);
        }
    }
}
