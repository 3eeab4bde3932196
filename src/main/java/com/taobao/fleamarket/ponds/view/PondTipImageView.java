/*
 * An image tip that closes itself when a touch lands in a fixed zone near its top-right corner. It
 * consumes every touch, whether or not it closes, and tells an optional listener after hiding
 * itself.
 */
package com.taobao.fleamarket.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.taobao.fleamarket.util.DisplayUtil;

public class PondTipImageView extends ImageView{
	
	private OnCloseListener mOnCloseListener;
	
	public PondTipImageView(Context context) {
		super(context);
	}
	
	public PondTipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PondTipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int dip10 = DisplayUtil.dip2px(getContext(), 10);
		// The zone is strictly between 40dp and 10dp from the right edge, and between 10dp and
		// 250dp from the top. Example: width 1080px at density 3 gives dip10 = 30, so x must be in
		// (960, 1050) and y in (30, 750).
		if((event.getX()<getWidth()-dip10) && event.getX()>getWidth()-dip10*4 &&event.getY()>dip10 && event.getY()<25*dip10){
			setVisibility(View.GONE);
			if(mOnCloseListener!=null)
				mOnCloseListener.onClose();
		}
		
		return true;
	}
	
	public void setOnCloseListener(OnCloseListener listener){
		mOnCloseListener = listener;
	}
	
	public static interface OnCloseListener{
		public void onClose();
	}
	
}
