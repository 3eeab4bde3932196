/*
 * LoopViewPager that can size its height to its content. When autoWrapContent is on, onMeasure
 * measures each attached child at unlimited height and forces the pager to the tallest result.
 * With measureHeightByFirstItem, the first child with a positive height sets the size.
 */
package com.taobao.fleamarket.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentHeightLoopViewPager extends LoopViewPager{

	private boolean autoWrapContent=false;
	private boolean measureHeightByFirstItem = false;
	
	public WrapContentHeightLoopViewPager(Context context) {
		super(context);
	}
	
	public WrapContentHeightLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public boolean isMeasureHeightByFirstItem() {
		return measureHeightByFirstItem;
	}
	
	public void setMeasureHeightByFirstItem(boolean measureHeightByFirstItem){
		this.measureHeightByFirstItem = measureHeightByFirstItem;
	}
	
	public void setAutoWrapContent(boolean autoWrapContent) {
		this.autoWrapContent = autoWrapContent;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(autoWrapContent){
			int height=0;
	        for(int i=0; i<getChildCount();++i) {
	            View child = getChildAt(i);
	            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	            int h = child.getMeasuredHeight();
	            if(h>height)height = h;
	            
	            // Example: child heights 0, 200, 300 give 200 with this flag and 300 without it;
	            // if all are 0, the pager gets height 0.
	            if(measureHeightByFirstItem && height > 0){
	            	break;
	            }
	        }
	        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
