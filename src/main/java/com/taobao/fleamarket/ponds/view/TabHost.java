/*
 * A horizontally scrolling strip of tabs built from a TabAdapter. The adapter supplies one view
 * per position and signals changes through a DataSetObserver, which rebuilds the whole strip and
 * reapplies the stored selection. Taps only report selection changes to the listener; the
 * highlighted tab and mSelectedTabIndex change only through setCurrentItem. The observer is
 * unregistered on detach and registered again on attach.
 */
package com.taobao.fleamarket.ponds.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ui.tabview.OnTabStateChangedListener;
import com.taobao.fleamarket.ui.tabview.TabAdapter;

public class TabHost extends HorizontalScrollView {
	private TabAdapter mAdapter;
	private boolean mIsAttached;
	private LinearLayout mTabLayout;
	private TabDataSetObserver mDataSetObserver;
	private int mSelectedTabIndex;
	private OnTabStateChangedListener mTabStateListener;

	public TabHost(Context context) {
		super(context);
		initView(context);
	}

	public TabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TabHost(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		mTabLayout.setBackgroundResource(R.color.gray);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTabStateListener(OnTabStateChangedListener tabStateListener) {
		this.mTabStateListener = tabStateListener;
	}

	/**
	 * The old adapter is unregistered first so it cannot rebuild this strip later.
	 * notifyDataSetChanged on the new adapter reaches the new observer, which builds the tabs
	 * straight away.
	 */
	public void setAdapter(TabAdapter adapter) {
		if ((mAdapter != null) && (mDataSetObserver != null))
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		mAdapter = adapter;
		if (mAdapter != null) {
			mDataSetObserver = new TabDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
			mAdapter.notifyDataSetChanged();
		}
		requestLayout();
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers again only when onDetachedFromWindow cleared the observer; an observer already
		// set by setAdapter is kept, so the adapter is not registered twice.
		if ((mAdapter != null) && (mDataSetObserver == null)) {
			mDataSetObserver = new TabDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		mIsAttached = true;
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
			mDataSetObserver = null;
		}
		mIsAttached = false;
	}

	/**
	 * Throws if no adapter has been set, since getCount is called without a null check.
	 */
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		int count = this.mAdapter.getCount();
		for (int j = 0;; ++j) {
			if (j >= count) {
				// Once all tabs are added, the stored selection is reapplied, so a rebuild keeps
				// the same index highlighted.
				setCurrentItem(mSelectedTabIndex);
				requestLayout();
				return;
			}
			View view = this.mAdapter.getTabView(j, getContext());
			// Views returned as null are skipped, so child positions can differ from adapter
			// positions; each tab therefore keeps its adapter index in its tag.
			if (view != null)
				addTab(view, j);
		}
	}

	private void addTab(View view, int index) {
		view.setTag(index);
		view.setOnClickListener(mTabClickListener);
		mTabLayout.addView(view,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The index is saved even when no tab has it, and is applied again on the next rebuild.
	 */
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		int childCount = mTabLayout.getChildCount();
		for(int j = 0 ;; j++){
			if(j >= childCount)
				return;
			View child = mTabLayout.getChildAt(j);
			// Matches by the tag set in addTab instead of the child position, because null tabs
			// may have been skipped.
			child.setSelected(((Integer) child.getTag()).intValue() == item);
		}
	}

	private final View.OnClickListener mTabClickListener = new OnClickListener() {
		public void onClick(View view) {
			int oldSelected = mSelectedTabIndex;
			int newSelected = Integer.valueOf((Integer) view.getTag()).intValue();
			// Example: with tab 2 selected, tapping tab 0 calls onTabUnselected(2), then
			// onTabSelected(0); tapping tab 2 again calls onTabReselected(2).
			if(oldSelected != newSelected){
				if(mTabStateListener != null){
					mTabStateListener.onTabUnselected(oldSelected);
					mTabStateListener.onTabSelected(newSelected);
				}
			}else{
				if(mTabStateListener != null)
					mTabStateListener.onTabReselected(newSelected);
			}
		}
	};

	class TabDataSetObserver extends DataSetObserver {
		TabDataSetObserver() {
		}

		public void onChanged() {
			notifyDataSetChanged();
		}

		/**
		 * Invalidation is ignored, so the strip only rebuilds on onChanged.
		 */
		public void onInvalidated() {
		}
	}
}
