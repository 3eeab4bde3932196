/*
 * Shows a horizontally scrolling row of tappable text chips, one per condition string passed to
 * addCondition. The constructors build a horizontal LinearLayout as the scroll view's only child,
 * and every chip is appended to it in call order. Tapping a chip sends its text to the registered
 * ConditionSelectListener. selectFromDraft later marks the matching chips as selected.
 */
package com.taobao.fleamarket.post.publish.v3;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;

/**
 * 热门条件列表封装
 *
 */
public class TradeConditionList extends HorizontalScrollView{

	private Context mContext;
	
	private LinearLayout mConditionList;
	
	private ConditionSelectListener mConditionSelectListener;
	
	public void setConditionSelectListener(
			ConditionSelectListener conditionSelectListener) {
		this.mConditionSelectListener = conditionSelectListener;
	}

	public TradeConditionList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// All three constructors end here, so the chip container exists before any addCondition
		// call.
		initView(context);
	}
	
	public TradeConditionList(Context context) {
        this(context, null);
    }

    public TradeConditionList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	private void initView(Context context) {
		
		this.mContext = context;
		
		mConditionList = new LinearLayout(mContext);
    	mConditionList.setOrientation(LinearLayout.HORIZONTAL);
    	mConditionList.setGravity(Gravity.CENTER_VERTICAL);
		// WRAP_CONTENT width lets the row grow wider than the view, which is what makes it scroll
		// sideways.
		addView(mConditionList, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	public void addCondition(String condition) {

		// Null or empty strings add nothing, but repeated strings are not checked, so the same
		// text can appear as two chips.
		if(!StringUtil.isEmpty(condition)) {
			if(mContext == null) {
				mContext = getContext();
			}
			
			TextView textView = new FishTextView(mContext);
			textView.setTextColor(getResources().getColorStateList(R.color.trade_condition_text));
			
			textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_condition_bg));
			
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textView.setText(condition);
			int padding = DensityUtil.dip2px(mContext, 5);
			textView.setPadding(padding, 0, padding, 0);
			
			// Each chip is 25dp tall with 5dp side padding and an 8dp right margin, including
			// after the last chip.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,DensityUtil.dip2px(mContext, 25));
			params.rightMargin = DensityUtil.dip2px(mContext, 8);
			mConditionList.addView(textView, params);
			
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tracking event fires only when a listener is set, so a tap with no
					// listener does nothing.
					if(v != null && v instanceof TextView && mConditionSelectListener != null) {
						mConditionSelectListener.conditionSelected(((TextView)v).getText().toString());
						TBSUtil.ctrlClicked(mContext, "HotCondition");
					}
				}
			});
		}
	}

	public boolean isEmpty() {
		return mConditionList == null || mConditionList.getChildCount() == 0;
	}
	
	/**
	 * Marks the chip whose text equals the draft condition as selected and clears the others.
	 */
	public void selectFromDraft(String draft) {
		// Every chip whose text equals the draft is selected, so duplicates are all selected. A
		// draft matching no chip leaves every chip unselected.
		for (int i = 0; i < mConditionList.getChildCount(); i++) {
			View chip = mConditionList.getChildAt(i);
			chip.setSelected(chip instanceof TextView && StringUtil.isEqual(((TextView) chip).getText().toString(), draft));
		}
	}

	public interface ConditionSelectListener {
		
		void conditionSelected(String condition);
	}
}
