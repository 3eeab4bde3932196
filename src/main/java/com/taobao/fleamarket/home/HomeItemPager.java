/*
 * Wraps a WrapContentHeightLoopViewPager and a row of dots, inflated together, and fills it with
 * pages built from either pond or banner data. setData rebuilds the pages, adapter and page
 * listener only when the list differs from the one last shown; otherwise it posts a return to the
 * first page. Banner data with two or more pages advances itself every 10 seconds through handler
 * runnables, which are cancelled when the root view leaves the window and restarted when it
 * returns. The root view keeps this object as its tag, so a holder of the view can get the pager
 * back.
 */
package com.taobao.fleamarket.home;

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
import com.taobao.fleamarket.home.model.BannerInfo;
import com.taobao.fleamarket.home.model.HomeData;
import com.taobao.fleamarket.home.model.HomeData.HomeItemType;
import com.taobao.fleamarket.home.model.PondInfo;
import com.taobao.fleamarket.home.view.BannerItemView;
import com.taobao.fleamarket.home.view.PondItemView;
import com.taobao.fleamarket.ui.widget.WrapContentHeightLoopViewPager;
import com.taobao.fleamarket.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeItemPager {
	private RelativeLayout mRootView;
	private WrapContentHeightLoopViewPager mHomePager;
	private Context mContext;
	private LinearLayout mDot;
	private List<View> mViews;
	private HomeItemPagerListener mPagerListener;
	/**
	 * The no-argument Handler runs the switch tasks on the looper of the thread that built this
	 * object.
	 */
	private Handler mHandler = new Handler();  
	/**
	 * Task to restart when the root view is attached again; null means no auto-switch, and only
	 * the banner branch of setData sets it.
	 */
	private Runnable mAutoSwitchTask;
	/**
	 * The list last shown, which needRefresh compares new data against.
	 */
	private List mCurrentData;
	private int pageIndex = 0;
	private int mPagerWidth;
	private int mPageMargin;

	private Runnable switchTask = new Runnable() {
		public void run() {
			// Runs only while the pager has more than one child; otherwise it stops reposting
			// itself.
			if (mHomePager != null && mHomePager.getChildCount() > 1) {
				// Moves to one past the current page without wrapping the index.
				pageIndex=mHomePager.getCurrentItem()+1;
				mHomePager.setCurrentItem(pageIndex);
				mHandler.postDelayed(switchTask,
						10000L);
			}
		};
	};
 
	private Runnable switchTaskNoLoop = new Runnable() {
		public void run() {
			pageIndex = mHomePager.getCurrentItem() + 1;
			// Wraps with the page count: with two pages, page 1 gives 2 % 2 = 0, back to the first
			// page. This task reposts itself unconditionally.
			int temp = pageIndex % mViews.size();
			mHomePager.setCurrentItem(temp);
			mHandler.postDelayed(switchTaskNoLoop,
					10000L);
		};
	}; 
	public HomeItemPager(Context context) {
		super();
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		mRootView = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.home_item_view_pager, null);
		// The root view carries this object so a recycled view can give back its HomeItemPager.
		mRootView.setTag(this);
		mHomePager = (WrapContentHeightLoopViewPager) mRootView
				.findViewById(R.id.home_item_pager);
		mDot = (LinearLayout) mRootView.findViewById(R.id.pager_dot);
		mViews=new ArrayList<View>();
		mRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (mAutoSwitchTask != null) {
					// Removing first keeps a second copy from being queued while one is still
					// pending.
					mHandler.removeCallbacks(mAutoSwitchTask);
					mHandler.postDelayed(mAutoSwitchTask, 10000L);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Both tasks are cancelled on detach so no switching runs for a view that is off
				// the window.
				mHandler.removeCallbacks(switchTask);
				mHandler.removeCallbacks(switchTaskNoLoop);
			}
		});
	}

	public RelativeLayout getView() {
		return mRootView;
	}

	/**
	 * If the list matches the one shown, or is null, only a return to page 0 is posted after 500
	 * ms.
	 */
	public <T> void setData(List<T> list,HomeItemType type) {
		if (!needRefresh(list, type)) {
			mHomePager.postDelayed(new Runnable() {
				@Override
				public void run() {
					mHomePager.setCurrentItem(0);
				}
			}, 500);
		}else{
			mCurrentData=list;
			initItem(list,type);
			if(mViews .size()<=0){
				mHomePager.setVisibility(View.GONE);
				mDot.setVisibility(View.GONE);
			}else{
				mHomePager.setVisibility(View.VISIBLE);
				mDot.setVisibility(View.VISIBLE);
			}
			if (type == HomeData.HomeItemType.Pond) {
				// Pond looping needs more than two items; banners use the same rule on the view
				// count below.
				if (mCurrentData.size() <= 2) {
					mHomePager.enableLoop(false);
				} else {
					mHomePager.enableLoop(true);
				}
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
			// A new adapter each refresh, serving the freshly built mViews.
			mHomePager.setAdapter(new MyAdapter());
			mHomePager.setOffscreenPageLimit(1);
			// The new listener redraws the dots for the new page count.
			mPagerListener = new HomeItemPagerListener(mContext, mDot, mViews);
			mHomePager.setOnPageChangeListener(mPagerListener);
			if (type == HomeData.HomeItemType.Banner) {
				// Banners with one page or none get no auto-switch and no dots, exactly two use
				// the wrapping task, and three or more use switchTask; pending tasks are removed
				// before posting so only one runs.
				if (mViews.size() <= 1) {
					mAutoSwitchTask = null;
					mDot.setVisibility(View.GONE);
					mHandler.removeCallbacks(switchTask);
					mHandler.removeCallbacks(switchTaskNoLoop);
				} else {
					if (mViews.size() == 2) {
						mAutoSwitchTask = switchTaskNoLoop;
						mDot.setVisibility(View.VISIBLE);
						mHandler.removeCallbacks(switchTask);
						mHandler.removeCallbacks(switchTaskNoLoop);
						mHandler.postDelayed(switchTaskNoLoop,
								10000L);
					} else {
						mAutoSwitchTask = switchTask;
						mDot.setVisibility(View.VISIBLE);
						mHandler.removeCallbacks(switchTask);
						mHandler.removeCallbacks(switchTaskNoLoop);
						mHandler
								.postDelayed(switchTask,
										10000L);
					}

				}
			}
			if (type == HomeData.HomeItemType.Pond) {
				// Pond pages never show dots, overriding the visibility the listener set.
				mDot.setVisibility(View.GONE);
			}

		}
	}
	
	/**
	 * Stores the width for pond pages and sets a page margin of width minus screen width, for
	 * example 603 - 720 = -117 px. Does nothing if the pager view is missing.
	 */
	public void setPagerWidth(int pagerWidth){
		if(mHomePager!=null){
			mPagerWidth = pagerWidth;
			mPageMargin = pagerWidth - DensityUtil.getScreenWidth(mContext);
			mHomePager.setPageMargin(mPageMargin);
		}
	}

	/**
	 * True when the size differs from the shown list or any element at the same position is not
	 * equal by equals. A null list, or any type other than Pond or Banner at the same size, gives
	 * false. Elements are cast to PondInfo or BannerInfo, so both lists must hold that type.
	 */
	private boolean needRefresh(List list, HomeData.HomeItemType type) { 
		if (list != null) {
			if (mCurrentData == null || mCurrentData.size() != list.size()) {
				return true;
			} else {
				if (type == HomeData.HomeItemType.Pond) {
					for (int i = 0; i < list.size(); i++) {
						PondInfo currTemp = (PondInfo)mCurrentData.get(i);
						PondInfo temp = (PondInfo)list.get(i);
						if (!currTemp.equals(temp) ) {
							return true;
						}
					}
					return false; 
				}else if (type == HomeData.HomeItemType.Banner) {
 					for (int i = 0; i < list.size(); i++) {
						BannerInfo currTemp = (BannerInfo)mCurrentData.get(i);
						BannerInfo temp = (BannerInfo)list.get(i);
						if (!currTemp.equals(temp) ) {
							return true;
						}
					}
					return false; 
				}
			}
		}
		return false;
	}

	public void loadImage() {
		// Only the current page is asked to load; it is cast to LoadImageInterface without a
		// check, so that page must implement it.
		int index = mHomePager.getCurrentItem();
		if (index < mViews.size())
			((LoadImageInterface) mViews.get(index)).loadImage();

	}

	/**
	 * 根据类型添加子view对象
	 */
	@SuppressWarnings("unchecked")
	private <T> void initItem(List<T> list, HomeItemType index) { 
		// Old pages are dropped first; a type other than Banner or Pond leaves the list empty, and
		// setData then hides the pager and dots.
		mViews.clear();
		switch (index) {
		case Banner:
			// Banner indexes start at 1.
			int i = 1;
			for (T t : list) {
				BannerItemView  bannerView = new BannerItemView(mContext);
				bannerView.setBannerIndex(i);
				bannerView.setData((BannerInfo) t);
				mViews.add(bannerView);
				i++;
			}
			break;
		case Pond:
			for (T t : list) {
				// Before setPagerWidth is called, the root view's current width is used, which is
				// 0 if it has not been laid out yet.
				PondItemView pondView = new PondItemView(mContext, mPagerWidth>0?mPagerWidth:mRootView.getWidth());
				pondView.setData((PondInfo) t);
				mViews.add(pondView); 
			}
			break;
		}
		 
	}

	 
	/**
	 * Serves the prebuilt views in mViews; each page object is the view itself, hence the identity
	 * check in isViewFromObject.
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
		 * Pages are left in the container; instantiateItem adds the same view objects from mViews
		 * again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {  
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViews.get(position);
			// A view can have only one parent, so a page still held by an earlier parent is
			// detached before it is added.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			container.addView(view);
			 
			return mViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Return a Parcelable representing the per-instance state of the
		 * adapter
		 */

		@Override
		public Parcelable saveState() { 
			// No adapter state is saved, and restoreState ignores what it receives.
			return null;
		}
	}

}
