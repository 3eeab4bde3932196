/*
 * Shows a horizontal pager of pond cards, with one HomePondItemView per item of the bound
 * PondPageBean. setData keeps a new item list only when it differs from the current one, and
 * otherwise scrolls back to the first page. fillView then rebuilds all item views, sets looping,
 * adapter and page listener, and loads images for the current page. The pager is narrower than the
 * screen and uses the difference as a negative page margin. Two runnables on mHandler advance the
 * page every ten seconds: one relies on the pager's looping and one wraps the index itself.
 */
package com.taobao.fleamarket.card.view.card1006;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.home.LoadImageInterface;
import com.taobao.fleamarket.home.DotPageChangeListener;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.WrapContentHeightLoopViewPager;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.List;

@XContentView(R.layout.home_item_view_pager)
public class HomePondPage extends IViewGroup<PondPageBean>{
	@XView(R.id.home_item_pager) 
	private WrapContentHeightLoopViewPager mHomePager;
	@XView(R.id.pager_dot)
	private LinearLayout mDot;
	private List<View> mViews;
	/**
	 * Raw list of HomePonditem, replaced in setData only when needRefresh reports a change.
	 */
	private List mCurrentData;
	private int mPageMargin;
	private int mPagerWidth;
	private DotPageChangeListener mPagerListener;


	private Handler mHandler = new Handler();

	private int pageIndex = 0;

	/**
	 * Advances only when the pager holds more than one child and reposts itself every 10 s,
	 * leaving indexes past the end to the loop pager.
	 */
	private Runnable switchTask = new Runnable() {
		
		@Override
		public void run() {
			if(mHomePager != null) {
				if(mHomePager.getChildCount() > 1) {
					pageIndex = mHomePager.getCurrentItem() + 1;
					mHomePager.setCurrentItem(pageIndex);
					mHandler.postDelayed(switchTask, 10000L);
				}
			}
		}
	};

	private Runnable switchTaskNoLoop = new Runnable() {

		@Override
		public void run() {
			pageIndex = mHomePager.getCurrentItem()+1;
			// Wraps by the view count: with 3 views and page 2 current, 3 % 3 brings it back to 0.
			int index =pageIndex % mViews.size();
			mHomePager.setCurrentItem(index);
			mHandler.postDelayed(switchTaskNoLoop, 10000L);
		}
	};

	public HomePondPage(Context context) {
		super(context);
	}

	public HomePondPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HomePondPage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
		setDataBeanClazz(PondPageBean.class);
		// Pager width is the screen width minus 91dip, e.g. 1080 - 273 = 807 px at density 3.
		int width = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 91f);
		setPagerWidth(width);
		mViews = new ArrayList<>();
	}

	@Override
	public void fillView() {
		if(mCurrentData == null) {
			return ;
		}
		// Each call discards the previous item views and creates new ones from mCurrentData.
		initItem(mCurrentData);
		if(mViews.size() <= 0) {
			mHomePager.setVisibility(View.GONE);
		} else {
			mHomePager.setVisibility(View.VISIBLE);
		}
		/* 两项或两项以下不切换 */
		if(mCurrentData.size() <= 2) {
			mHomePager.enableLoop(false);
		} else {
			mHomePager.enableLoop(true);
		}
		mHomePager.setAutoWrapContent(true);
		mHomePager.setMeasureHeightByFirstItem(true);
		mHomePager.setAdapter(new PondPagerAdapter());
		mHomePager.setOffscreenPageLimit(1);
		// The dot listener gets the same mViews list that initItem just refilled, though the dot
		// row itself stays hidden.
		mPagerListener = new DotPageChangeListener(getContext(), mDot, mViews);
		mHomePager.setOnPageChangeListener(mPagerListener);
		mDot.setVisibility(GONE);
		loadImage();
	}
	@Override
	public void setData(PondPageBean bean) {
		if(bean == null) {
			return;
		}
    	List<HomePonditem> data = bean.items;
    	// Unchanged or null items keep the existing list and only scroll back to page 0 after 500
    	// ms; a following fillView rebuilds from the kept list.
    	if(!needRefresh(data)) {
    		mHomePager.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mHomePager.setCurrentItem(0);
				}
			}, 500);
    	} else {
    		mCurrentData = data;
    	}
	}

	public void setPagerWidth(int width) {
		// Nothing, not even the width, is stored while the pager is null. The margin is negative,
		// e.g. 807 - 1080 = -273 px, and ViewPager applies it between pages, so neighbouring pages
		// overlap by that amount.
		if(mHomePager != null) {
			this.mPagerWidth = width;
			mPageMargin = width - DisplayUtil.getScreenWidth(getContext());
			mHomePager.setPageMargin(mPageMargin);
		}
	}

	/**
	 * Null means no refresh. A missing current list or a size difference means refresh. Otherwise
	 * items are compared pairwise with equals, returning at the first difference.
	 */
	private boolean needRefresh(List data) {
    	if(data == null) {
    		return false;
    	} else {
    		if(mCurrentData == null || mCurrentData.size() != data.size()) {
    			return true;
    		} else {
    			for(int i = 0; i < data.size() ; i++) {
    				HomePonditem currTemp = (HomePonditem) mCurrentData.get(i);
    				HomePonditem temp = (HomePonditem)data.get(i);
    				if(!currTemp.equals(temp)) {
    					return true;
    				}
    			}
    			return false;
    		}
    	}
    }
    
	public void loadImage() {
		int index = mHomePager.getCurrentItem();
		// Guards against an empty list or a current item index beyond the built views.
		if(index < mViews.size()) {
			((LoadImageInterface) mViews.get(index)).loadImage();
		}
	}
    
    private class PondPagerAdapter extends PagerAdapter{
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

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * Views are never removed here, so instantiateItem must detach a reused view from its old
		 * parent before adding it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mViews.get(position);
			ViewParent vp = v.getParent();
			if (vp != null){
				ViewGroup parent = (ViewGroup)vp;
				parent.removeView(v);
			}
			container.addView(v);
			return mViews.get(position);
		}
    }
    
    private <T> void initItem(List<T> data) {
    	mViews.clear();
    	for(T temp : data) {
    		// Falls back to this view's current width, which is 0 before layout, when no positive
    		// pager width was stored.
    		HomePondItemView view = new HomePondItemView(getContext(),mPagerWidth > 0 ? mPagerWidth : getWidth());
    		view.setData((HomePonditem)temp);
    		mViews.add(view);
    	}
    }
}
