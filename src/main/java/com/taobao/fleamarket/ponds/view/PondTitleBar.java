/*
 * Title bar for the pond screen that inflates its own layout and sends taps on its buttons to a
 * caller-supplied BarClickInterface. Every constructor runs initView, which inflates the layout
 * into this view, injects the annotated child fields and then attaches this bar as their click
 * listener. onClick maps each button id to one callback; the left button instead finishes the
 * hosting Activity. Callbacks are skipped while no interface has been set.
 */
package com.taobao.fleamarket.ponds.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.monitor.BarClickInterface;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class PondTitleBar extends RelativeLayout implements View.OnClickListener{

	/**
	 * These fields are filled by XUtil.inject from the inflated layout and are null until initView
	 * has run.
	 */
	@XView(R.id.pond_bar_left)
	private RelativeLayout mBarLeft;
	@XView(R.id.center_text)
	TextView mCenterText;
	@XView(R.id.pond_share)
	private RelativeLayout rlPondShare;
	@XView(R.id.pond_query)
	private RelativeLayout rlPondQuery;
	@XView(R.id.pond_right_more)
	private RelativeLayout rlPondRightMore;
	
	private BarClickInterface mClickInterface;
	
	public PondTitleBar(Context context) {
		super(context);
		initView();
	}
	public PondTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public PondTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.pond_title, this);
		// Must run before the setOnClickListener calls below, which use the injected fields.
		XUtil.inject(this, view);
		rlPondRightMore.setOnClickListener(this);
		mBarLeft.setOnClickListener(this);
		rlPondShare.setOnClickListener(this);
		rlPondQuery.setOnClickListener(this);
	}
	
	public void setTitle(String title){
		mCenterText.setText(title);
	}
	@Override
	public void onClick(View v) {
		// Share, query and more each map to a different interface method: right click, right extra
		// click and more click.
		switch (v.getId()) {
		case R.id.pond_share:
			if(mClickInterface!=null)
				mClickInterface.onBarRightClick();
			break;
		case R.id.pond_query:
			if(mClickInterface!=null)
				mClickInterface.onBarRightExtraClick();
			break;
		case R.id.pond_right_more:
			if(mClickInterface!=null)
				mClickInterface.onBarMoreClick();
			break;
		// Casts the context to Activity, so this bar has to be created with an Activity context
		// for the back button to work.
		case R.id.pond_bar_left:
			((Activity)getContext()).finish();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so the hidden button gives its space back to the layout.
	 */
	public void hideBarMore(boolean hide){
		if(hide){
			rlPondRightMore.setVisibility(View.GONE);
		}else{
			rlPondRightMore.setVisibility(View.VISIBLE);
		}
	}
	
	public void setBarClickInterface(BarClickInterface clickInterface){
		mClickInterface = clickInterface;
	}
	
}
