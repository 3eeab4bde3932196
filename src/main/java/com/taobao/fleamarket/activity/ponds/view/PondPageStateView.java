/*
 * Adds two pond-specific empty states to the shared page state view, one for ordinary users and
 * one for the pond admin. Each stops loading, sets its own icon and text, turns off refresh, and
 * shows the view on the page-state background. The admin state also shows a tip that opens the
 * pond forum page; the user state hides that tip.
 */
package com.taobao.fleamarket.activity.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.ui.CommonPageStateView;

public class PondPageStateView extends CommonPageStateView {
	public PondPageStateView(Context context) {
		super(context);
	}

	public PondPageStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PondPageStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPondEmptyForUser() {
		stopLoading();
		mStateIcon.setImageResource(R.drawable.empty_pond_for_user);
		mStateText.setText("快！快！发个宝贝抢了这个鱼塘的沙发！");
		disableRefreshAction();
		mStateIcon.setVisibility(View.VISIBLE);
		mStateText.setVisibility(View.VISIBLE);
		mStateTip.setVisibility(View.GONE);
		setBackgroundResource(R.color.page_state_bg);
		setVisibility(View.VISIBLE);
	}

	public void setPondEmptyForAdmin(String pondName) {
		stopLoading();
		mStateIcon.setImageResource(R.drawable.empty_pond_for_admin);
		// The pond name is inserted as given, so a null name appears as "null" through string
		// concatenation.
		mStateText.setText("快去召唤"+pondName+"的小伙伴们\r\n来鱼塘发宝贝吧！");
		mStateTip.setVisibility(View.VISIBLE);
		mStateTip.setText("去塘主论坛了解拉人攻略");
		mStateTip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoPondBBS();
			}
		});
		disableRefreshAction();
		mStateIcon.setVisibility(View.VISIBLE);
		mStateText.setVisibility(View.VISIBLE);
		setBackgroundResource(R.color.page_state_bg);
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * Opens a fixed forum address through JumpUtil with this view's context.
	 */
	private void gotoPondBBS(){
		JumpUtil.jump(getContext(), "http://h5.market.example/2shou/bbs/index.html");
	}
}
