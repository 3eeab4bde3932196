/*
 * Displays a card's user brief text. setData stores the bean, and fillViewData calls fillView once
 * the base class's mData is set; fillView looks up the text view on first use and copies userBrief
 * into it.
 */
package com.taobao.fleamarket.card.view.card1024;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;

public class CardView1024 extends IViewGroup<CardBean1024> {

	private CardBean1024 mCardBean;
	FishTextView userBrief ;

	public CardView1024(Context context) {
		super(context);
	}

	public CardView1024(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardView1024(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void fillView() {
		if(mCardBean != null){
			initView();
			// A null or empty brief skips setText, so the view keeps whatever text it already had;
			// the text is never cleared here.
			if (!StringUtil.isEmpty(mCardBean.userBrief)) {
				userBrief.setText(mCardBean.userBrief);
			}
		}
	}

	private void initView() {
		if (userBrief == null) {
			userBrief = (FishTextView) findViewById(R.id.userBrief);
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
	public void setData(CardBean1024 data) {
		mCardBean = data;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
