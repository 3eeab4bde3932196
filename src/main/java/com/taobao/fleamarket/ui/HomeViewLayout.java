/*
 * A home-feed row that renders a HomeRow in one of four arrangements chosen by data.type: one big
 * cell, a big cell on the left or on the right with two small ones, or three cells. Each
 * arrangement is inflated once and kept, with its HomeItemViewGroup cells, in a HomeView holder
 * behind a SoftReference, so it can be reused until the collector clears it. builder fills the
 * cells from data.items in order and replaces this layout's single child only when needed. Cell
 * clicks pass through onItemClick, which calls whichever listener the onItemClickListener field
 * holds at click time.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.HomeItemBean;

import java.lang.ref.SoftReference;

public class HomeViewLayout extends RelativeLayout {

	private LayoutInflater inflater;
	/**
	 * Row type of the arrangement currently added as the child; -1 means none yet.
	 */
	private int lastType = -1;

	private String userHeaderUrl;
	/**
	 * Set to true whenever a holder is built; builder reads it to decide whether to re-add the
	 * child.
	 */
	private Boolean isNewView = false;
	
	/**
	 * One cached holder per arrangement. The collector may clear a SoftReference, and the helper
	 * methods then inflate a fresh holder.
	 */
	private SoftReference<HomeView> left,right,one,three;
	
	public HomeViewLayout(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	public HomeViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	}

	public HomeViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Type 1 puts the big cell on the left, 2 on the right, 3 gives three cells, and any other
	 * value one big cell. The helper fills the cells before the child is swapped, and the method
	 * returns this for chaining.
	 */
	public HomeViewLayout builder(HomeItemBean.HomeRow data){
		View t;
		if(data.type == 1){
			t = leftBig(data);
		}else if(data.type == 2){
			t = rightBig(data);
		}else if(data.type == 3){
			t = threeLevel(data);
		}else{
			t = one(data);
		}
		// Removing first keeps a single child. A cached arrangement reused with the same type
		// stays in place and only its data changes.
		if(isNewView || lastType != data.type){//如果没有构造viewlayout 则重新构造 addview
			removeAllViews();
			addView(t);
			lastType = data.type;
		}
		return this;
	}
	
	private View one(HomeItemBean.HomeRow data){
		HomeView mView;
		// The assignment inside the condition fetches the cached holder; inflation happens only
		// when none exists yet or it was cleared.
		if(one == null || (mView = one.get()) == null){
			isNewView = true;
			mView = new HomeView();
			mView.viewLayout = inflater.inflate(R.layout.one_big_items,	null);
			one = new SoftReference<HomeViewLayout.HomeView>(mView);
			mView.viewGroup = (HomeItemViewGroup)mView.viewLayout.findViewById(R.id.one_big_item);
			mView.viewGroup.setOnItemClickListener(onItemClickListener);
		}
		// Cells without a matching item are hidden rather than removed, so the holder can be
		// reused for a row with more items.
		if(data.items != null && data.items.size() > 0){
			mView.viewGroup.setData(data.items.get(0));
			mView.viewGroup.setVisibility(View.VISIBLE);
		}else{
			mView.viewGroup.setVisibility(View.GONE);
		}
		return mView.viewLayout;
	}
	
	private View threeLevel(HomeItemBean.HomeRow data){
		HomeView mView;
		if(three == null || (mView = three.get()) == null){
			isNewView = true;
			mView = new HomeView();
			mView.viewLayout = inflater.inflate(R.layout.three_level_items,	null);
			three = new SoftReference<HomeViewLayout.HomeView>(mView);
			// Item 0 goes to left_view_0, and items 1 and 2 go to the two right cells.
			mView.viewGroup = (HomeItemViewGroup)mView.viewLayout.findViewById(R.id.left_view_0);
			mView.viewGroup0 = (HomeItemViewGroup)mView.viewLayout.findViewById(R.id.right_view_0);
			mView.viewGroup1 = (HomeItemViewGroup)mView.viewLayout.findViewById(R.id.right_view_1);
			mView.viewGroup.setOnItemClickListener(onItemClickListener);
			mView.viewGroup0.setOnItemClickListener(onItemClickListener);
			mView.viewGroup1.setOnItemClickListener(onItemClickListener);
		}
		
		if(data.items != null && data.items.size() > 0){
			mView.viewGroup.setData(data.items.get(0));
			mView.viewGroup.setVisibility(View.VISIBLE);
		}else{
			mView.viewGroup.setVisibility(View.GONE);
		}
		if(data.items != null && data.items.size() > 1){
			mView.viewGroup0.setData(data.items.get(1));
			mView.viewGroup0.setVisibility(View.VISIBLE);
		}else{
			mView.viewGroup0.setVisibility(View.GONE);
		}
		if(data.items != null && data.items.size() > 2){
			mView.viewGroup1.setData(data.items.get(2));
			mView.viewGroup1.setVisibility(View.VISIBLE);
		}else{
			mView.viewGroup1.setVisibility(View.GONE);
		}
		return mView.viewLayout;
	}
	
	private View leftBig(HomeItemBean.HomeRow data){
		HomeView mView;
		if(left == null || (mView = left.get()) == null){
			isNewView = true;
			mView = new HomeView();
			mView.viewLayout = inflater.inflate(R.layout.left_big_items,	null);
			left = new SoftReference<HomeViewLayout.HomeView>(mView);
			// Same ids as threeLevel on a different layout. Here the first cell also gets the big
			// picture size.
			mView.viewGroup = (HomeItemViewGroup)mView.viewLayout.findViewById(R.id.left_view_0);
			mView.viewGroup0 = (HomeItemViewGroup)mView.viewLayout.findViewById(R.id.right_view_0);
			mView.viewGroup1 = (HomeItemViewGroup)mView.viewLayout.findViewById(R.id.right_view_1);
			mView.viewGroup.setOnItemClickListener(onItemClickListener);
			// Forwards through onItemClick as the shared listener does, so this cell reaches the
			// same outside listener.
			mView.viewGroup0.setOnItemClickListener(new HomeItemViewGroup.OnItemClickListener() {
				
				@Override
				public void onClick(HomeItemBean.HomeActionDO action, String userHeaderUrl, View v) {
					onItemClick(action, userHeaderUrl, v);
				}
			});
			mView.viewGroup1.setOnItemClickListener(onItemClickListener);
		}
		
		
		if(data.items != null && data.items.size() > 0){
			// true picks the 300x300 picture suffix for the big cell.
			mView.viewGroup.setData(data.items.get(0),true);
			mView.viewGroup.setVisibility(View.VISIBLE);
		}else{
			mView.viewGroup.setVisibility(View.GONE);
		}
		if(data.items != null && data.items.size() > 1){
			mView.viewGroup0.setData(data.items.get(1));
			mView.viewGroup0.setVisibility(View.VISIBLE);
		}else{
			mView.viewGroup0.setVisibility(View.GONE);
		}
		if(data.items != null && data.items.size() > 2){
			mView.viewGroup1.setData(data.items.get(2));
			mView.viewGroup1.setVisibility(View.VISIBLE);
		}else{
			mView.viewGroup1.setVisibility(View.GONE);
		}
		return mView.viewLayout;
	}
	
	private View rightBig(HomeItemBean.HomeRow data){
		HomeView mView;
		if(right == null || (mView = right.get()) == null){
			isNewView = true;
			mView = new HomeView();
			mView.viewLayout = inflater.inflate(R.layout.right_big_items,	null);
			right = new SoftReference<HomeViewLayout.HomeView>(mView);
			// Mirror of leftBig: viewGroup, which gets item 0 and the big size, is the right cell,
			// and items 1 and 2 fill the left cells.
			mView.viewGroup0 = (HomeItemViewGroup)mView.viewLayout.findViewById(R.id.left_view_0);
			mView.viewGroup1 = (HomeItemViewGroup)mView.viewLayout.findViewById(R.id.left_view_1);
			mView.viewGroup = (HomeItemViewGroup)mView.viewLayout.findViewById(R.id.right_view_0);
			mView.viewGroup.setOnItemClickListener(onItemClickListener);
			mView.viewGroup0.setOnItemClickListener(onItemClickListener);
			mView.viewGroup1.setOnItemClickListener(onItemClickListener);
		}
		if(data.items != null && data.items.size() > 0){
			mView.viewGroup.setData(data.items.get(0),true);
			mView.viewGroup.setVisibility(View.VISIBLE);
		}else{
			mView.viewGroup.setVisibility(View.GONE);
		}
		if(data.items != null && data.items.size() > 1){
			mView.viewGroup0.setData(data.items.get(1));
			mView.viewGroup0.setVisibility(View.VISIBLE);
		}else{
			mView.viewGroup0.setVisibility(View.GONE);
		}
		if(data.items != null && data.items.size() > 2){
			mView.viewGroup1.setData(data.items.get(2));
			mView.viewGroup1.setVisibility(View.VISIBLE);
		}else{
			mView.viewGroup1.setVisibility(View.GONE);
		}
		return mView.viewLayout;
	}
	
	/**
	 * Reads the field at call time, so cells holding the default listener still reach a listener
	 * set after they were built.
	 */
	private void onItemClick(HomeItemBean.HomeActionDO action,String userHeaderUrl,View v){
		if(onItemClickListener != null){
			onItemClickListener.onClick(action, userHeaderUrl,v);
		}
	}
	
	/**
	 * Default listener given to cells as they are built. setOnItemClickListener replaces this
	 * field without re-registering existing cells, and cells built afterwards get the new listener
	 * directly.
	 */
	HomeItemViewGroup.OnItemClickListener onItemClickListener = new HomeItemViewGroup.OnItemClickListener(){

		@Override
		public void onClick(HomeItemBean.HomeActionDO action, String userHeaderUrl,
				View v) {
			onItemClick(action, userHeaderUrl, v);
		}

	};
	public void setOnItemClickListener(HomeItemViewGroup.OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}
	
	/**
	 * Holder for one inflated arrangement: viewGroup gets item 0, viewGroup0 item 1 and viewGroup1
	 * item 2. In one(), only viewGroup is set.
	 */
	private class HomeView{
		public View viewLayout;
		public HomeItemViewGroup viewGroup,viewGroup0,viewGroup1;
		
	}

	
	
}
