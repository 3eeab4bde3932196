/*
 * Supplies a ViewPager with the emoticon panel's FacePagerView pages, taken from a list that
 * setData replaces wholesale. Because getItemPosition always returns POSITION_NONE, each setData
 * makes the pager drop and re-create every page, and instantiateItem re-adds the same stored view
 * objects rather than building new ones.
 */
package com.taobao.fleamarket.chatwindow;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public class FaceViewPagerAdapter extends PagerAdapter {
    
    private List<FacePagerView> mViews = new ArrayList<>();
    private ViewPager viewPager;
    
    @Override
    public int getCount() {
        return mViews.size();
    }
    
    public FacePagerView getView(int index) {
        // Returns null for an index at or past the end instead of throwing.
        return mViews.size()<= index ? null : mViews.get(index);
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FacePagerView view = mViews.get(position);  
        // A page may still be attached to another container, so it is detached first; adding a
        // view that already has a parent would throw.
        ViewParent vp = view.getParent();  
        if (vp!=null) {
            ViewGroup parent = (ViewGroup) vp;  
            parent.removeView(view);
        }
        view.inject(view);
        view.setViewPager(viewPager);
        container.addView(view);
        return mViews.get(position);
    }
    
    public void setData(List<FacePagerView> datas) {
        mViews.clear();
        if(datas == null) {
            notifyDataSetChanged();
            return;
        }
        
        mViews.addAll(datas);
        notifyDataSetChanged();
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;  
        container.removeView(view);
    }
    
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
