/*
 * Keeps a row of dot images in step with a ViewPager: the dot whose index equals the selected page
 * shows the selected drawable and every other dot shows the unselected one. The dots are the
 * children of the container passed to the constructor, which marks the first dot selected. Only
 * page selection is handled; the scroll callbacks do nothing.
 */
package com.taobao.fleamarket.ui.emokeyboard;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;

import java.util.ArrayList;

class PagerListener implements ViewPager.OnPageChangeListener {

    private static int INDEX_COUNT = 0;

    private ArrayList<ImageView> mImageView = new ArrayList<ImageView>(INDEX_COUNT);
    /**
     * The container must have at least one child and every child must be an ImageView. Otherwise
     * get(0) or the cast throws.
     */
    public PagerListener(LinearLayout container)
    {
        // INDEX_COUNT is static, so each new listener overwrites the count seen by the others.
        INDEX_COUNT = container.getChildCount();
        for (int i = 0; i < INDEX_COUNT; i++){
            mImageView.add((ImageView) container.getChildAt(i));
        }
        mImageView.get(0).setImageResource(R.drawable.slide_dot_selected);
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
        // A position past the last dot leaves every dot as it was.
        if (position < mImageView.size()){
            for(int i = 0 ; i < mImageView.size() ; i++){
                if(i == position){
                    mImageView.get(i).setImageResource(R.drawable.slide_dot_selected);
                }else{
                    mImageView.get(i).setImageResource(R.drawable.slide_dot_unselected);
                }
            }
        }
	}

}
