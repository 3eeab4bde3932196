/*
 * Shows the trade screen with its action buttons. It sets the layout before running the inherited
 * initData, because initData finds every view by id. It then shows the head view's action button
 * and gives the head view an ActivityInterface that forwards calls to this control, so actions in
 * the head view can start activities and set results.
 */
package com.taobao.fleamarket.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.taobao.fleamarket.R;

/**
 * 下单内容
 */
public class TradesInfoControl extends TradesInfoContentControl {

	public TradesInfoControl(ActivityInterface mInteface) {
		super(mInteface);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trades_info);
		// Set before initData so the flag is already true while data loads.
		isShowAction = true;
		super.initData();
		findViewById(R.id.ln_bg).setBackgroundColor(Color.WHITE);
		// Called after initData, which assigns tradesInfoHeadView.
		tradesInfoHeadView.showActionBtn();
		
		tradesInfoHeadView.setActivityInterface(new ActivityInterface() {
			@Override
			public void startActivityForResult(Intent intent, int requestCode) {
				TradesInfoControl.this.startActivityForResult(intent, requestCode);
			}
			
			@Override
			public void startActivity(Intent intent) {
				// This is the only method here not delegated to the control; it starts the intent
				// from the head view's own context.
				tradesInfoHeadView.getContext().startActivity(intent);
			}
			@Override
			public void setResult(int resultCode, Intent intent) {
				TradesInfoControl.this.setResult(resultCode, intent);
			}
			@Override
			public void setContentView(View view) {
				TradesInfoControl.this.setContentView(view);
			}
			@Override
			public void setContentView(int layoutResID) {
				TradesInfoControl.this.setContentView(layoutResID);
			}
			@Override
			public void finish() {
				TradesInfoControl.this.finish();
			}
			@Override
			public Activity getActivity() {
				return TradesInfoControl.this.getActivity();
			}
			
			@Override
			public View findViewById(int id) { 
				return TradesInfoControl.this.findViewById(id);
			}
			
			@Override
			public Intent getIntent() {
				return TradesInfoControl.this.getIntent();
			}
		});
	}

}
