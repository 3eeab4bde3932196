/*
 * Hosts a sliding-menu screen whose content is driven by a BaseControl chosen from the Intent's
 * "control_type" extra. onCreate first builds the control, then sets up the menus and the
 * person_base layout, and only then calls the control's onCreate. The control places its own
 * layout inside the content FrameLayout through setMyContentView. Start, pause, stop and activity
 * results are forwarded to the control when one exists. Opening the primary menu finishes the
 * activity, and the top-bar button opens the secondary menu.
 */
package com.taobao.fleamarket.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.slidingmenu.CustomViewAbove;
import com.taobao.fleamarket.slidingmenu.SlidingMenu;
import com.taobao.fleamarket.slidingmenu.app.SlidingActivity;
import com.taobao.fleamarket.ui.TopNaviBar;
import com.taobao.fleamarket.util.DensityUtil;

/**
 * 二级以上之间的Activity，应该以此为虚基类，并实现相应的Control
 *     控制结构应该内聚在Control之中
 */
public class BaseActivity extends SlidingActivity implements
		SlidingMenu.OnOpenedListener, SlidingMenu.OnClosedListener, SlidingMenu.OnCloseListener,
		ActivityInterface {

	/**
	 * Activity所对应的Control类型
	 */
	public enum ControlType {
		/**
		 * Passed as the Serializable "control_type" extra. onCreate maps each constant that has a
		 * case to its control class; PushControl and ItemDetailControl have no case, so they leave
		 * no control.
		 */
		TradesControl, // 交易
		TradesSoldControl, // 已卖出交易
		CommentControl, // 个人中心评价
		FavControl, // 收藏
		TradesInfoControl, // 订单信息处理
		TradesInfoShipControl,
		LogisticsCompanyControl,
		LogisticsDetialControl,
		PostsControl,
		TradesCloseControl, // 订单信息处理
		TradesInfoPriceControl,
		PostItemControl,//发布

		WebControl,//webActivity
		PushControl,
		ItemDetailControl,//详情界面
	}

	/**
	 * The frame that controls fill. It is set in onCreate right after setContentView, so
	 * setMyContentView works only after that point.
	 */
	private FrameLayout contentView;
	private SlidingMenu slidingMenu;
	/**
	 * Stays null when the extra names a type with no case, and every forwarding method then skips
	 * it.
	 */
	private BaseControl mBaseControl;
	
	/**
	 * Sets the shadow width and behind offset by converting dp to pixels, makes the shadow and
	 * selector transparent and turns fading off. It also registers this activity for open and
	 * close events.
	 */
	private void initSlidingMenu(){
		slidingMenu = getSlidingMenu();
		slidingMenu.setShadowWidth(DensityUtil.dip2px(this, 25.0F));
		slidingMenu.setMenu(R.layout.menu_left);
		slidingMenu.setShadowDrawable(R.color.transparent);
		slidingMenu.setSelectorDrawable(R.color.transparent);
		slidingMenu.setFadeEnabled(false);
		View rightView = getLayoutInflater().inflate(
				R.layout.right_menu_body, null);
		slidingMenu.setSecondaryMenu(rightView);
		slidingMenu.setBehindOffset(DensityUtil.dip2px(this, 60.0F));
		slidingMenu.setSlidingEnabled(true);
		slidingMenu.setMode(2);
		slidingMenu.setTouchModeAbove(1);
				
		slidingMenu.setOnOpenedListener(BaseActivity.this);
		slidingMenu.setOnCloseListener(BaseActivity.this);
		slidingMenu.setOnClosedListener(BaseActivity.this);
		
		slidingMenu.setOnPageChangeListener(new CustomViewAbove.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// A negative pixel offset sets the behind offset to 0; any other value restores
				// the 60 dp offset.
				if (positionOffsetPixels < 0){
					slidingMenu.setBehindOffset(0);
				}else{
					slidingMenu.setBehindOffset(DensityUtil.dip2px(BaseActivity.this, 60.0F));
				}
			}

			@Override
			public void onPageSelected(int i) {
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, because switching on a null enum throws NullPointerException.
		ControlType controlType = (ControlType)getIntent().getSerializableExtra(
				"control_type");
		switch (controlType) {
		case TradesControl:
			mBaseControl = new TradesControl(this);
			break;
		case TradesSoldControl:
			mBaseControl = new TradesSoldControl(this);
			break;
		case CommentControl:
			mBaseControl = new CommentControl(this);
			break;
		case FavControl:
			mBaseControl = new FavControl(this);
			break;
		case TradesInfoControl:
			mBaseControl = new TradesInfoControl(this);
			break;
		case TradesInfoShipControl:
			mBaseControl = new TradesInfoShipControl(this);
			break;
		case LogisticsCompanyControl:
			mBaseControl = new LogisticsCompanyControl(this);
			break;
		case LogisticsDetialControl:
			mBaseControl = new LogisticsDetialControl(this);
			break;
		case PostsControl:
			mBaseControl = new PostsControl(this);
			break;
		case TradesCloseControl:
			mBaseControl = new TradesCloseControl(this);
			break;
		case TradesInfoPriceControl:
			mBaseControl = new TradesInfoPriceControl(this);
			break;


		case PostItemControl:
			mBaseControl = new PostItemControl(this);
			break;
		case WebControl:
			mBaseControl = new WebControl(this);
			break;
		}
		// The order matters. The behind view and menus are set before person_base, and contentView
		// is found before the control's onCreate, so the control's setContentView calls land in
		// that frame.
		setBehindContentView(R.layout.menu_frame);
		initSlidingMenu();
		setContentView(R.layout.person_base);
		contentView = (FrameLayout) findViewById(R.id.content);
		if (mBaseControl != null) {
			mBaseControl.onCreate(savedInstanceState);
		}
		// Comment screens override the above-view touch mode that initSlidingMenu set.
		switch (controlType) {
		case CommentControl:
			getSlidingMenu().setTouchModeAbove(0);
			break;
		}
		TopNaviBar mTopNaviBar = (TopNaviBar) findViewById(R.id.top_nav_bar);
		if (mTopNaviBar != null) {
			// The title text comes from the "title" extra.
			mTopNaviBar.setTitleName(getIntent().getStringExtra("title"));
		}

		View slidingmenu = findViewById(R.id.top_bar_slidingmenu);
		if (slidingmenu != null) {
			slidingmenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSecondaryMenu();
				}
			});
		}

	}

	/**
	 * Replaces whatever the content frame holds with the inflated layout.
	 * BaseControl.setContentView routes here.
	 */
	void setMyContentView(int id) {
		contentView.removeAllViews();
		contentView.addView(getLayoutInflater().inflate(id, null));
	}

	void setMyContentView(View view) {
		contentView.removeAllViews();
		contentView.addView(view);
	}

	/**
	 * Each forwarded hook calls super first and then the control, and skips the control when none
	 * was created.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (mBaseControl != null) {
			mBaseControl.onStart();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mBaseControl != null) {
			mBaseControl.onPause();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (mBaseControl != null) {
			mBaseControl.onStop();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.taobao.fleamarket.activity.person.ActivityInterface#finish()
	 */
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mBaseControl != null) {
			mBaseControl.onActivityResult(requestCode, resultCode, data);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.taobao.fleamarket.activity.person.ActivityInterface#getActivity()
	 */
	@Override
	public Activity getActivity() {
		return this;
	}

	/** The platform's lookup, in the form ActivityInterface names. */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	public void onClose() {

	}

	@Override
	public void onClosed() {

	}

	@Override
	public void onOpened() {
		// Finishes when the sliding menu is shown but its secondary menu is not, which is the case
		// after the primary menu opens.
		if (!getSlidingMenu().getSecondaryMenu().isShown()
				&& getSlidingMenu().isShown()) {
			finish();
		}
	}

}
