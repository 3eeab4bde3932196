/*
 * Shows a full-screen popup share menu over an Activity. The constructor inflates the share layout
 * into a focusable PopupWindow and installs a touch handler that closes it. makeView then fills up
 * to eight menu slots from a ShareAppInfo list and shows the popup. Each filled slot carries its
 * ShareAppInfo as a view tag. Tapping a slot dismisses the popup and hands that info to the
 * inherited mShareListener, while tapping above the content area only dismisses it.
 */
package com.taobao.fleamarket.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.ut.share.SharePlatform;
import com.ut.share.data.ShareAppInfo;
import com.ut.share.view.AbstractShareView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultShareView extends AbstractShareView{

	// 分享界面
	private View mMenuRootView;
	//内容根view
	private View mMenuContentRootView;
	// 弹出菜单
	private PopupWindow mMenu;
	// 主容器
	private ShareMenuViewGroup mMenuViewGroup;
	private Activity mContext;
	// 动画
	private Animation showAnimation;
	
	private TextView mTitleView;
	
	/**
	 * fillView looks up every shown item's platform here. A platform with no entry yields null,
	 * and unboxing that null into the int drawable argument throws NullPointerException.
	 */
	private static final Map<SharePlatform, Integer> SHARE_PT_2_ICON = new HashMap<SharePlatform, Integer>();
	static {
		//新浪微博
		SHARE_PT_2_ICON.put(SharePlatform.SinaWeibo, R.drawable.share_weibo);
		//微信好友
		SHARE_PT_2_ICON.put(SharePlatform.Weixin, R.drawable.share_weixin);
		//微信朋友圈
		SHARE_PT_2_ICON.put(SharePlatform.WeixinPengyouquan, R.drawable.share_weixin_pengyou);
		//腾讯微博
		SHARE_PT_2_ICON.put(SharePlatform.TencentWeibo, R.drawable.share_tencent_weibo);
		// QQ空间
		SHARE_PT_2_ICON.put(SharePlatform.QZone, R.drawable.share_qzone);		
		// 短信分享
		SHARE_PT_2_ICON.put(SharePlatform.SMS, R.drawable.share_sms);
		//拷贝
		SHARE_PT_2_ICON.put(SharePlatform.Copy, R.drawable.share_copy);
	}
	
	
	/**
	 * Shared by all slots. The menu is dismissed before anything else, so a tap closes it even
	 * when the tag is not a ShareAppInfo or no listener is set; only when both hold is onShare
	 * called.
	 */
	private View.OnClickListener mListener = new View.OnClickListener(){
		@Override
		public void onClick(View view){
			mMenu.dismiss();
			Object tag = view.getTag();
			
			if (null != tag && tag instanceof ShareAppInfo && null != mShareListener)
			{	
				ShareAppInfo appInfo = ((ShareAppInfo) tag);
				mShareListener.onShare(appInfo);
			}
		}
	};
	
	/**
	 * findViews must run before install, because the touch handler reads the views and popup that
	 * findViews creates.
	 */
	public DefaultShareView(Activity  context){
		mContext = context;
		findViews();
		install();
	}
	private void findViews(){
		// 动画对象
		showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in_for_menu);
		// 动画持续时间为200ms
		showAnimation.setDuration(200);
		// 分享的主界面
		mMenuRootView = LayoutInflater.from(mContext).inflate(R.layout.share_main, null);
		//分享内容View
		mMenuContentRootView = mMenuRootView.findViewById(R.id.share_main_content_root);
		// 分享的主容器
		mMenuViewGroup = (ShareMenuViewGroup) mMenuRootView.findViewById(R.id.share_main_content_container);
		// 自定义弹出菜单
		mMenu = new PopupWindow(mContext);
		mMenu.setContentView(mMenuRootView);
		// Filling the whole window lets the root view receive taps outside the share content,
		// which install uses to dismiss.
		mMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mMenu.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 支持点击事件
		mMenu.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.half_transparent));
		// 半透明背景
		mMenu.setBackgroundDrawable(dw);
	}
	private void install(){
		// getY is relative to the root view and is compared with the content's top edge. For
		// example, with the content top at 600, a release at y 250 dismisses the menu, while a
		// release at 700 leaves it open. Returning true for every event consumes the whole
		// gesture, so the root keeps receiving move and up events after the down.
		mMenuRootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 分享菜单内容的起始Top
				int height = mMenuContentRootView.getTop();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						mMenu.dismiss();
					}
				}
				return true;
			}
		});
	}
	/**
	 * Slot n takes list item n-1, so only the first eight items are shown. get(0) runs without a
	 * size check, so an empty list throws IndexOutOfBoundsException. Slots beyond the list size
	 * keep whatever the layout gives them.
	 */
	public void fillView(String title,List<ShareAppInfo> mShareAppList){

		TextView tx = (TextView) mMenuRootView.findViewById(R.id.share_main_menu1);
		tx.setCompoundDrawablesWithIntrinsicBounds(0, SHARE_PT_2_ICON.get(mShareAppList.get(0).getSpt()), 0, 0);
		tx.setText(mShareAppList.get(0).getName());
		tx.setTag(mShareAppList.get(0));
		tx.setOnClickListener(mListener);
		
		if (mShareAppList.size()>=2) {
			TextView tx1 = (TextView) mMenuRootView.findViewById(R.id.share_main_menu2);
			tx1.setCompoundDrawablesWithIntrinsicBounds(0,
					SHARE_PT_2_ICON.get(mShareAppList.get(1).getSpt()), 0, 0);
			tx1.setText(mShareAppList.get(1).getName());
			tx1.setTag(mShareAppList.get(1));
			tx1.setOnClickListener(mListener);	
		}
		
		if (mShareAppList.size()>=3) {
			TextView tx1 = (TextView) mMenuRootView.findViewById(R.id.share_main_menu3);
			tx1.setText(mShareAppList.get(2).getName());
			tx1.setTag(mShareAppList.get(2));
			tx1.setOnClickListener(mListener);	
			tx1.setCompoundDrawablesWithIntrinsicBounds(0,
					SHARE_PT_2_ICON.get(mShareAppList.get(2).getSpt()), 0, 0);
		}
		if (mShareAppList.size()>=4) {
			TextView tx1 = (TextView) mMenuRootView.findViewById(R.id.share_main_menu4);
			tx1.setText(mShareAppList.get(3).getName());
			tx1.setTag(mShareAppList.get(3));
			tx1.setOnClickListener(mListener);	
			tx1.setCompoundDrawablesWithIntrinsicBounds(0,
					SHARE_PT_2_ICON.get(mShareAppList.get(3).getSpt()), 0, 0);
		}
		
		if (mShareAppList.size()>=5) {
			TextView tx1 = (TextView) mMenuRootView.findViewById(R.id.share_main_menu5);
			tx1.setText(mShareAppList.get(4).getName());
			tx1.setTag(mShareAppList.get(4));
			tx1.setOnClickListener(mListener);	
			tx1.setCompoundDrawablesWithIntrinsicBounds(0,
					SHARE_PT_2_ICON.get(mShareAppList.get(4).getSpt()), 0, 0);
		}
		
		if (mShareAppList.size()>=6) {
			TextView tx1 = (TextView) mMenuRootView.findViewById(R.id.share_main_menu6);
			tx1.setText(mShareAppList.get(5).getName());
			tx1.setTag(mShareAppList.get(5));
			tx1.setOnClickListener(mListener);	
			tx1.setCompoundDrawablesWithIntrinsicBounds(0,
					SHARE_PT_2_ICON.get(mShareAppList.get(5).getSpt()), 0, 0);
		}
		if (mShareAppList.size()>=7) {
			TextView tx1 = (TextView) mMenuRootView.findViewById(R.id.share_main_menu7);
			tx1.setText(mShareAppList.get(6).getName());
			tx1.setTag(mShareAppList.get(6));
			tx1.setOnClickListener(mListener);	
			tx1.setCompoundDrawablesWithIntrinsicBounds(0,
					SHARE_PT_2_ICON.get(mShareAppList.get(6).getSpt()), 0, 0);
		}
		if (mShareAppList.size()>=8) {
			TextView tx1 = (TextView) mMenuRootView.findViewById(R.id.share_main_menu8);
			tx1.setText(mShareAppList.get(7).getName());
			tx1.setTag(mShareAppList.get(7));
			tx1.setOnClickListener(mListener);	
			tx1.setCompoundDrawablesWithIntrinsicBounds(0,
					SHARE_PT_2_ICON.get(mShareAppList.get(7).getSpt()), 0, 0);
		}
		// With four or fewer items, the second row is hidden and the container is switched to
		// single-line. For example, three items fill slots 1 to 3, and share_main_layout2 is set
		// to GONE.
		if (mShareAppList.size()<=4) {
			mMenuRootView.findViewById(R.id.share_main_layout2).setVisibility(View.GONE);
			mMenuViewGroup.setSingleLine(true);
		}
	}
	
	public void show() {
		// The popup is anchored at bottom-centre with no offset, but since it matches the parent
		// in both directions it covers the window. The animation runs on the content view only, so
		// the half-transparent backdrop appears at once while the content slides in.
		mMenu.showAtLocation((View) mMenuRootView.findViewById(R.id.share_main_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mMenu.update();
		mMenuContentRootView.startAnimation(showAnimation);
	}
	@Override
	public void makeView(String title, List<ShareAppInfo> shareAppList) {
		fillView(title,shareAppList);
		show();
	}

}
