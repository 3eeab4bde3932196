/*
 * Shows a year label for a YearCrossAction bean. setData keeps the bean, and fillView (reached
 * through fillViewData once mData is non-null) resolves the year text view on first use and writes
 * the year string into it.
 */
package com.taobao.fleamarket.card.view.card1025;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;

public class CardView1025 extends IViewGroup<YearCrossAction> {

	private YearCrossAction mCardBean;
	FishTextView year ;

	public CardView1025(Context context) {
		super(context);
	}

	public CardView1025(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardView1025(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void fillView() {
		if(mCardBean != null){
			initView();
			
			// An empty year skips setText, so the label keeps the text it had before rather than
			// being blanked.
			if (!StringUtil.isEmpty(mCardBean.year)) {
				year.setText(mCardBean.year);
			}
			
			
		}
	}

	private void initView() {
		if (year == null) {
			year = (FishTextView) findViewById(R.id.year);
		}
	}

	@Override
	public void onCreateView() {
	}

	@Override
	protected void fillViewData() {
		if(mData != null){
			fillView();
		}
	}


	@Override
	public void setData(YearCrossAction data) {
		mCardBean = data;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
