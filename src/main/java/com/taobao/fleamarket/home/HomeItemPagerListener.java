/*
 * Page-change listener that draws one dot per page into a given container and, for each selected
 * page, highlights that page's dot and, if the page implements LoadImageInterface, asks it to load
 * its image. The dot and page count is fixed at construction, and the dots are hidden when there
 * are fewer than two pages.
 */
package com.taobao.fleamarket.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.DensityUtil;

import java.util.List;

public class HomeItemPagerListener implements ViewPager.OnPageChangeListener {
	private LinearLayout mNavDot;
	private List<View> mViews;
	private ImageView[] mDotViews;
	private int INDEX_COUNT;

	public HomeItemPagerListener(Context context,LinearLayout mDot,List<View> views) {
		super(); 
		INDEX_COUNT=views.size(); 
		mViews = views;
		mNavDot = mDot;
		// Clears dots left by an earlier listener, since HomeItemPager.setData builds a new
		// listener on the same container at each refresh.
		mNavDot.removeAllViews();
		mDotViews = new ImageView[INDEX_COUNT];
  		showNavDot(context, INDEX_COUNT);
 		// 如果只有一张 固隐藏点
		if (views.size() < 2) { 
			mNavDot.setVisibility(View.GONE);
		}else{
			mNavDot.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// position indexes mViews and mDotViews directly, so it must be below the page count.
		if(mViews.get(position)instanceof LoadImageInterface){
			((LoadImageInterface)(mViews.get(position))) .loadImage();
		}
		for (int i = 0; i < INDEX_COUNT; i++) {
			if (i == position) {
				mDotViews[i].setImageResource(R.drawable.indicator_selected_home_pager);
			} else {
				mDotViews[i].setImageResource(R.drawable.indicator_unselected_home_pager);
			}
		}
	}

	/**
	 * 底部导航点
	 * 
	 * @param num
	 *            导航点数目
	 */
	private void showNavDot(Context context, int num) { 
		// Each dot is 6 dp square with 4 dp on each side, taking 14 dp of width; the first dot
		// starts out selected.
		final int DOT_SIZE = DensityUtil.dip2px(context, 6);
		int DOT_PADDING = DensityUtil.dip2px(context, 4);

		for (int i = 0; i < num; i++) {
			ImageView img = new ImageView(context); 
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DOT_SIZE, DOT_SIZE);
			params.setMargins(DOT_PADDING, 0, DOT_PADDING, 0);
			img.setLayoutParams(params);
			mDotViews[i] = img;

			if (i == 0) {
				mDotViews[i]
						.setImageResource(R.drawable.indicator_selected_home_pager);
			} else {
				mDotViews[i]
						.setImageResource(R.drawable.indicator_unselected_home_pager);
			}
			mNavDot.addView(img);
		}
	}

}
