/*
 * Drives the header of a pond page: it wires the sign-in, group-chat and find-owner buttons, fills
 * them from a FishPondInfo, and stretches and fades the header while a pull-to-refresh list is
 * dragged. init must run first, because it injects mPondSignin, stores the activity and root view,
 * and computes the static pixel heights; setPondInfo then supplies the data that the click
 * handlers and the button labels read. The list calls onPullToRefresh while the user drags,
 * onRefreshing when loading starts and onReset when it ends, and the mIsLoading flag keeps drag
 * updates out while the header animates. For a start pond, setTitleBarTintColor whitens the icons
 * of four title-bar buttons and removeTitleBarColorFilter clears that tint.
 */
package com.taobao.fleamarket.ponds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.annotation.AnnotationUtil;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.im.swindow.activity.ServiceWindowActivity;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.ponds.chat.PondsChatActivity;
import com.taobao.fleamarket.ponds.service.IPondSignin;
import com.taobao.fleamarket.ponds.service.PondSigninImpl;
import com.taobao.fleamarket.ponds.view.PondPullToRefreshListView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.FMAnimationUtils;
import com.taobao.fleamarket.util.SafeDeprecatedMethodUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to clicks on its own header buttons and to refresh events, so the list's drag distance
 * sets the header's height and alpha.
 */
public class PondHeaderController implements View.OnClickListener,PondPullToRefreshListView.RefreshListener {

	private Activity activity;

	private View mRootView;

	private TextView mTvSubTitle;
	private TextView mTvSignInTitle;

	private ImageView mImgSigninIcon;

	private View mPondOwner;
	private ImageView imgFindPondOwner;
	private TextView tvPondOwner;
	private View mPondHeaderContainer;//头部容器
	private View mSrcImageView;
	private TextView mCityTips;
	private ImageView mLoadingImageView;

	private View mFixedPondBarLeft;
	private View mFixedPondQuery;
	private View mFixPondShare;
	private View mFixedPondRightMore;

	private FishNetworkImageView mImgSmallScoreIcon;
	private FishNetworkImageView mImgPondRank; // 鱼塘等级
	private FishTextView mMsgUnread;

	/**
	 * Stays null until setPondInfo runs; the owner and group-chat handlers do nothing while it is
	 * null, and a successful sign-in updates this object in place.
	 */
	private FishPondInfo mFishPondInfo;

	private PondAction mPondAction;
	/**
	 * Largest pull distance seen so far, in pixels and as a positive number; only onPullToRefresh
	 * writes it.
	 */
	private int maxScrollDis=0;
	/**
	 * No code in this class assigns this field; AnnotationUtil.enterAnnotation in init fills it
	 * from this annotation, so a sign-in tap before init would dereference null.
	 */
	@DataManager(PondSigninImpl.class)
	private IPondSignin mPondSignin;

	/**
	 * Drag limit in dp; once the pull reaches it, onPullToRefresh stops resizing the header.
	 */
	public static final int MAX_DISTANCE=150;
	/**
	 * Static, so every instance shares them; each init call recomputes them from that activity's
	 * density.
	 */
	private static int dip160ToPx;
	private static int dip210ToPx;
	public void init(Activity activity, View headerView) {
		// Runs before anything else so that the annotated service field is set before any click
		// can reach it.
		AnnotationUtil.enterAnnotation(this);

		initConstantHeight(activity);

		this.activity = activity;
		this.mRootView = headerView;

		//签到按钮
		final View viewSignIn = headerView.findViewById(R.id.btn_signin);
		viewSignIn.setOnClickListener(this);
		mImgSigninIcon = (ImageView) viewSignIn.findViewById(R.id.tab_icon);
		// Starts with the unsigned icon; updateSigninButton swaps in the selected icon once
		// hasSignIn is true.
		SafeDeprecatedMethodUtil.setImageDrawable(mImgSigninIcon, activity.getResources().getDrawable(R.drawable.icon_sigin_unselect));
		mTvSubTitle = (TextView) viewSignIn.findViewById(R.id.tab_subtitle);
		mTvSignInTitle = (TextView) viewSignIn.findViewById(R.id.tab_title);

		mImgSmallScoreIcon=(FishNetworkImageView)headerView.findViewById(R.id.img_fish_coin_small);

		//加载群聊
		final View viewGroup = headerView.findViewById(R.id.btn_chats);
		viewGroup.setOnClickListener(this);
		final ImageView imageView2 = (ImageView) viewGroup.findViewById(R.id.tab_icon);
		SafeDeprecatedMethodUtil.setImageDrawable(imageView2, activity.getResources().getDrawable(R.drawable.icon_chats));
		final TextView textView2 = (TextView) viewGroup.findViewById(R.id.tab_title);
		textView2.setTextColor(activity.getResources().getColor(R.color.CG0));
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		textView2.setText("群聊" );


		mPondOwner = headerView.findViewById(R.id.btn_find_pond_owner); // 找塘主
		mPondOwner.setOnClickListener(this);


		imgFindPondOwner = (ImageView) mPondOwner.findViewById(R.id.tab_icon);//找塘主的icon
		SafeDeprecatedMethodUtil.setImageDrawable(imgFindPondOwner, activity.getResources().getDrawable(R.drawable.icon_find_pond));
		tvPondOwner = (TextView) mPondOwner.findViewById(R.id.tab_title);//找塘主的文案
		tvPondOwner.setTextColor(activity.getResources().getColor(R.color.CG0));
		tvPondOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		tvPondOwner.setText("找塘主");



		mPondHeaderContainer=headerView.findViewById(R.id.ll_pond_header_container);
		mSrcImageView=headerView.findViewById(R.id.pond_screen);
		mCityTips=(TextView)headerView.findViewById(R.id.pond_tips);
		mLoadingImageView=(ImageView)headerView.findViewById(R.id.pond_loading);

		mImgPondRank = (FishNetworkImageView)headerView.findViewById(R.id.img_pond_rank);
		// Null-checked because the header layout may not contain the rank view.
		if(mImgPondRank!=null) {
			mImgPondRank.setOnClickListener(this);
		}
	}

	/**
	 * Sends each click to a handler by view id. When level data is present, setPondInfo replaces
	 * the rank view's listener, and then the "Level" tracking branch no longer fires.
	 */
	public void onClick(View v) {
		if(R.id.btn_signin==v.getId()){
			whenSignBtnCliked();
		}else if(R.id.btn_chats==v.getId()){
			whenGroupChatClicked();
		}else if(R.id.btn_find_pond_owner==v.getId()){
			whenPondOwnerBtnClicked();
		} else if (v.getId() == R.id.img_pond_rank) {
			TBSUtil.ctrlClicked(v.getContext(), "Level");
		}
	}

	/**
	 * 找塘主
	 */
	private void whenPondOwnerBtnClicked(){
		// Branch order: admins go to management, logged-out users go to login, ponds with no admin
		// offer to apply, members open the owner chat, and anyone else gets a join prompt.
		if(mFishPondInfo==null){return;}
		if(mFishPondInfo.isAdmin()){//当前用户是本鱼塘塘主-管理
			TBSUtil.ctrlClicked(activity, "Manage");
			gotoPondManagement();
		}else{
			// ！是否塘主,跳转逻辑
			if(UserLoginInfo.getInstance().isLogin()){
				if(!mFishPondInfo.existAdmin){// 没有塘主,申请塘主
					if(mPondAction!=null){
						mPondAction.tryToSignUpAdmin();
						TBSUtil.ctrlClicked(activity, "ApplyPoolMaster");
					}
				}else{
					if(mFishPondInfo.isAlreadyLike){//已经是本鱼塘塘民-走找塘主接口

						TBSUtil.ctrlClicked(activity, "FindFishPoolMaster");

						ServiceWindowActivity.ServiceWindowInfo windowInfo =new ServiceWindowActivity.ServiceWindowInfo();
						windowInfo.fishPoolId=mFishPondInfo.id;
						windowInfo.peerUserId=mFishPondInfo.adminUserId;
						windowInfo.peerUserNick=mFishPondInfo.adminUserNick;

						// The source pond id is the same pond id as fishPoolId.
						windowInfo.fromFishPollId= mFishPondInfo.id;
						ServiceWindowActivity.startActivity(activity, windowInfo);
						// Hides the unread badge once the owner chat has opened, since those
						// messages are now being read.
						if(mMsgUnread!=null) {
							mMsgUnread.setVisibility(View.GONE);
						}
					}else{
						// 您还不是此鱼塘的塘民
						//加入鱼塘才能找塘主哦!
						TextView textView=(TextView)new AlertDialog.Builder(activity).setMessage("您还不是此鱼塘的塘民\n加入鱼塘才能找塘主哦!").setPositiveButton("加入",new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(mPondAction!=null){
									mPondAction.join();
								}
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show().findViewById(android.R.id.message);

						textView.setGravity(Gravity.CENTER);
					}
				}
			}else{
				// onSuccess is empty, so a successful login does not repeat the action; the user
				// has to tap again.
				FishLogin.login(new FishLoginCallBack(activity){

					@Override
					public void onSuccess() {

					}
				});

			}


		}
	}


	/**
	 * 加载群聊
	 */
	private void whenGroupChatClicked(){
		// Without pond info the tap is ignored entirely; the tracking event fires before the login
		// check, so logged-out taps are counted too.
		if(mFishPondInfo!=null){

			TBSUtil.ctrlClicked(activity, "GroupChat");
			if(UserLoginInfo.getInstance().isLogin()){
				if(mFishPondInfo.isAlreadyLike){//已经是本鱼塘塘民-进入群聊
					PondsChatActivity.startActivity(activity, mFishPondInfo);
				}else{
					//您还不是此鱼塘的塘民
					//加入鱼塘才能和大家一起聊天哦!
					TextView textView=(TextView)new AlertDialog.Builder(activity).setMessage("您还不是此鱼塘的塘民\n加入鱼塘才能和大家一起聊天哦!").setPositiveButton("加入",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(mPondAction!=null){
								mPondAction.join();
							}
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show().findViewById(android.R.id.message);

					textView.setGravity(Gravity.CENTER);
				}
			}else{
				FishLogin.login(new FishLoginCallBack(activity){

					@Override
					public void onSuccess() {

					}
				});
			}

		}
	}

	/**
	 * 签到
	 * */
	private void whenSignBtnCliked(){
		if(UserLoginInfo.getInstance().isLogin()){
			if(mFishPondInfo==null){return;}
			if(mFishPondInfo.isAlreadyLike){//已经是本鱼塘塘民，可进行签到
				// Boolean.TRUE.equals treats a null hasSignIn as not yet signed, which avoids
				// unboxing null.
				if(Boolean.TRUE.equals(mFishPondInfo.hasSignIn)){
					TBSUtil.ctrlClicked(activity, "Signed");
				}else{
					TBSUtil.ctrlClicked(activity, "Sign");
				}
				// The request carries only the pond id under the key "fishpoolid".
				Map<String,String> requestMap=new HashMap<String,String>(1);
				requestMap.put("fishpoolid", String.valueOf(mFishPondInfo.id));

				// Already signed with a known next award gives a local dialog and no request;
				// signed with a null nextSignInAward sends the request again.
				if(mFishPondInfo!=null && Boolean.TRUE.equals(mFishPondInfo.hasSignIn) && mFishPondInfo.nextSignInAward!=null){
					Bundle bundle=new Bundle();
					bundle.putBoolean("autoDismiss", true);
					bundle.putBoolean("justTitleAndContent", true);
					bundle.putString("title","今日已签到过啦");

					bundle.putString("content", String.format("明天再来可得%s鱼贝",mFishPondInfo.nextSignInAward));
					AlertDialogUtil.showDialog(activity, AlertDialogUtil.PointDialogs.POND_SIGNIN_SUCCESS_ALERT, bundle,null);
				}else{
					mPondSignin.signin(requestMap, new CallBack<IPondSignin.PondSigninResponse>(activity){
						@Override
						public void callBack(IPondSignin.PondSigninResponse responseParameter) {
							// Success needs both an OK status and a non-null data body; anything
							// else goes to the error branch.
							if(responseParameter.data!=null && responseParameter.getWhat()==ResponseParameter.OK){
								Bundle bundle=new Bundle();
								bundle.putBoolean("autoDismiss", true);
								// An award of exactly 0 marks the daily cap. It shows a cap notice
								// and leaves mFishPondInfo and the button untouched, so the next
								// tap sends another request.
								if(responseParameter.data != null && responseParameter.data.signInAward != null && responseParameter.data.signInAward == 0) {
									bundle.putBoolean("justTitleAndContent", true);
									bundle.putString("title","签到成功");
									bundle.putString("content", "今日鱼塘签到领取鱼贝已达上限，\n本次签到无鱼贝");
									AlertDialogUtil.showDialog(activity, AlertDialogUtil.PointDialogs.POND_SIGNIN_SUCCESS_ALERT, bundle,null);
								} else {
									// Records the sign-in locally so the next tap takes the
									// already-signed branch. For example, award 5 and next 6 turn
									// the button into "明日" with "+6", and the dialog gets "6" and
									// "5". A null award also lands here and is passed on as the
									// text "null".
									mFishPondInfo.hasSignIn = true;
									mFishPondInfo.signInAward = responseParameter.data.signInAward;
									mFishPondInfo.nextSignInAward = responseParameter.data.nextSignInAward;
									updateSigninButton();
									View v = mRootView.findViewById(R.id.ll_btn_sign);
									if (v != null) {
										// Scales the sign button's container from 0.7 back to 1 as
										// visual feedback.
										FMAnimationUtils.performScaleAnimation(v, 0.7, 1);
									}
									bundle.putString("nextSignAward", responseParameter.data.nextSignInAward + "");
									bundle.putString("signInAward", responseParameter.data.signInAward + "");
									bundle.putString("scoreIcon", responseParameter.data.scoreIcon);
									AlertDialogUtil.showDialog(activity, AlertDialogUtil.PointDialogs.POND_SIGNIN_SUCCESS_ALERT, bundle,null);
								}
							}else{
								// The server message is toasted only if it is not blank; otherwise
								// the failure is silent.
								if(StringUtil.isNotBlank(responseParameter.getMsg())){
									Toast.showText(activity, responseParameter.getMsg());
								}
							}
						}
					});
				}

			}else{
				// 您还不是此鱼塘的塘民
				//加入鱼塘才能签到哦!
				TextView textView=(TextView)new AlertDialog.Builder(activity).setMessage("您还不是此鱼塘的塘民\n加入鱼塘才能签到哦!").setPositiveButton("加入",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(mPondAction!=null){
							mPondAction.join();
						}
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show().findViewById(android.R.id.message);
				textView.setGravity(Gravity.CENTER);
			}

		}else{
			FishLogin.login(new FishLoginCallBack(activity){

				@Override
				public void onSuccess() {

				}
			});
		}
	}

	public void setPondAction(PondAction pondAction) {
		mPondAction = pondAction;
	}

	/**
	 * fishPondInfo is dereferenced directly, so it must not be null. updateSigninButton runs first
	 * because it reads the newly stored field.
	 */
	public void setPondInfo(FishPondInfo fishPondInfo) {
		mFishPondInfo = fishPondInfo;
		updateSigninButton();

		if(StringUtil.isNotBlank(mFishPondInfo.scoreIcon)){//签到图标
			mImgSmallScoreIcon.setImageUrl(mFishPondInfo.scoreIcon);
		}

		// For a start pond, the header views are looked up again from the root view and the rank
		// listener is reattached before the title bar is tinted.
		if(fishPondInfo.isStartPond())//开始新鱼塘背景
		{
			 mPondHeaderContainer=mRootView.findViewById(R.id.ll_pond_header_container);
			 mSrcImageView = mRootView.findViewById(R.id.pond_screen);
			mCityTips = (TextView) mRootView.findViewById(R.id.pond_tips);
			 mLoadingImageView = (ImageView) mRootView.findViewById(R.id.pond_loading);
			mImgPondRank=(FishNetworkImageView)mRootView.findViewById(R.id.img_pond_rank);
			if(mImgPondRank!=null) {
				mImgPondRank.setOnClickListener(this);
			}
			// 此处是新鱼塘标题
			setTitleBarTintColor();

		}

		// An admin gets the management icon and label. The existAdmin check comes after, so its
		// "招募塘主" label wins if both apply.
		if(mFishPondInfo.isAdmin()) {
			SafeDeprecatedMethodUtil.setImageDrawable(imgFindPondOwner, activity.getResources().getDrawable(R.drawable.icon_manage_pond_unselect));
			tvPondOwner.setText("塘主管理");
		}

		if(mFishPondInfo.existAdmin == false) {
			tvPondOwner.setText("招募塘主");
		}

		// The rank badge is shown only when level, levelUrl and levelIcon are all non-null. Its
		// new click listener replaces the controller's, so a tap opens levelUrl instead of sending
		// the "Level" event.
		if(mFishPondInfo.level!=null && mFishPondInfo.levelUrl !=null && mFishPondInfo.levelIcon!=null) {
			mImgPondRank.setVisibility(View.VISIBLE);
			mImgPondRank.setImageUrl(mFishPondInfo.levelIcon, null, new ImageViewLoaderListener() {

				@Override
				public void onLoadingStart(FishNetworkImageView imageView) {

				}

				@Override
				public void onLoadingFailed(FishNetworkImageView imageView,
						Throwable error) {
					Log.d("pondlog3","onLoadingFailed");
				}

				@Override
				public void onLoadingComplete(
						FishNetworkImageView imageView, int width,
						int height) {

					if(imageView!=null) {
						LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams)imageView.getLayoutParams();
						if(lp==null) {
							lp=new LinearLayout.LayoutParams(width, height);
						}

						Log.d("pondlog3", "height="+height+",width="+width +",18dp="+DensityUtil.dip2px(activity, 18));
						// Halves the loaded pixel size and passes the halves to dip2px as dp, so a
						// 72-wide image gives 36 as the dp width.
						lp.height = DensityUtil.dip2px(activity,(height/2));
						lp.width = DensityUtil.dip2px(activity,(width/2));

						imageView.setLayoutParams(lp);
						imageView.setVisibility(View.VISIBLE);
						imageView.requestLayout();
						imageView.invalidate();
					}

				}});
			mImgPondRank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("pondlog", "clicked2!!");
					if(StringUtil.isNotBlank(mFishPondInfo.levelUrl)) {
						WebHybridLauncher.start(v.getContext(),mFishPondInfo.levelUrl);
					}
				}
			});
		}
		// 有未接入处理过的消息.
		mMsgUnread = (FishTextView) mRootView.findViewById(R.id.tv_unread_pond);
		// Nothing shows for a null or zero count. Above 99, the separate "has more" view appears
		// instead of the number. Neither view is hidden here when the count later drops.
		if (mMsgUnread != null && mFishPondInfo.contactAdminMsgNum != null
				&& mFishPondInfo.contactAdminMsgNum > 0) {
			if (mFishPondInfo.contactAdminMsgNum > 99) {
				final View v = mRootView.findViewById(R.id.tv_unread_hasmore);
				if (v != null) {
					v.setVisibility(View.VISIBLE);
				}
			} else {
				mMsgUnread.setVisibility(View.VISIBLE);
				mMsgUnread.setText("" + mFishPondInfo.contactAdminMsgNum);
			}
		}

	}

	/**
	 * Each title-bar button is looked up once and cached; the activity layout must contain
	 * title_bar or the lookup dereferences null. Only start ponds are tinted.
	 */
	public void setTitleBarTintColor() {
		// 此处是新鱼塘标题
		if(mFishPondInfo!=null && mFishPondInfo.isStartPond())
		{
			if(mFixedPondBarLeft == null) {
				View vt=activity.findViewById(R.id.title_bar);
				mFixedPondBarLeft = vt.findViewById(R.id.pond_bar_left);
			}
			setChildImageViewTintColor(mFixedPondBarLeft);

			if(mFixedPondQuery == null) {
				View vt=activity.findViewById(R.id.title_bar);
				mFixedPondQuery = vt.findViewById(R.id.pond_query);

			}

			setChildImageViewTintColor(mFixedPondQuery);
			if(mFixPondShare == null) {

				View vt2=activity.findViewById(R.id.title_bar);
				mFixPondShare = vt2.findViewById(R.id.pond_share);
			}

			setChildImageViewTintColor(mFixPondShare);

			if(mFixedPondRightMore == null) {
				View vt3=activity.findViewById(R.id.title_bar);
				mFixedPondRightMore = vt3.findViewById(R.id.pond_right_more);
			}

			setChildImageViewTintColor(mFixedPondRightMore);
		}
	}
	/**
	 * 更新签到按钮
	 * */
	private void updateSigninButton(){
		// A null hasSignIn counts as not signed, and a null award leaves the subtitle text as it
		// was.
		if(mFishPondInfo.hasSignIn!=null && mFishPondInfo.hasSignIn){
			//已签到
			mTvSignInTitle.setText("明日");
			SafeDeprecatedMethodUtil.setImageDrawable(mImgSigninIcon, activity.getResources().getDrawable(R.drawable.icon_signin_select));
			if(mFishPondInfo.nextSignInAward!=null){
				mTvSubTitle.setText("+"+mFishPondInfo.nextSignInAward);
			}
		}else{
			//未签到
			Log.d("pondlog", "signInAward=" + mFishPondInfo.signInAward);
			mTvSignInTitle.setText("签到");
			if(mFishPondInfo.signInAward!=null){
				mTvSubTitle.setText("+"+mFishPondInfo.signInAward);
			}
		}
	}

	/**
	 * Tints only the background of the first child, and only when that child is an ImageView.
	 * mutate() keeps the white SRC_ATOP filter off other views that share the same drawable state.
	 */
	private void setChildImageViewTintColor(View viewById) {
		if(viewById!=null && viewById instanceof ViewGroup) {
			View subView=((ViewGroup)viewById).getChildAt(0);
			if(subView instanceof ImageView) {
				ImageView imgv=(ImageView)subView;
				imgv.getBackground().mutate().setColorFilter(activity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
			}
		}
	}


	/**
	 * Undoes setChildImageViewTintColor on the same first-child ImageView background.
	 */
	private void removeChildImageViewTintColor(View viewById) {
		if(viewById!=null && viewById instanceof ViewGroup) {
			View subView=((ViewGroup)viewById).getChildAt(0);
			if(subView instanceof ImageView) {
				ImageView imgv=(ImageView)subView;
				imgv.getBackground().mutate().clearColorFilter();
			}
		}
	}

	@Override
	public void onPullToRefresh(final int value) {
		Log.d("pondlog3", "value="+value);
		if(-value<DensityUtil.dip2px(activity, MAX_DISTANCE)&&!mIsLoading){
			if(-value>maxScrollDis){//记录最大下拉距离
				maxScrollDis=-value;
			}
			float hidePecent=(float)-value/DensityUtil.dip2px(activity,MAX_DISTANCE);
			setContainerHeightAndAlpha(dip160ToPx-value, 1-hidePecent);
			if(-value>DensityUtil.dip2px(activity,37)){
				mCityTips.setVisibility(View.VISIBLE);
				setTipsAlpha(hidePecent);
			}
			if(-value<DensityUtil.dip2px(activity,37)){
				mCityTips.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * True from onRefreshing until 100 after onReset, so drag events cannot resize the header
	 * while it animates.
	 */
	private boolean mIsLoading=false;
	@Override
	public void onRefreshing() {
		Log.d("pondlog3", "onRefreshing");
		mIsLoading=true;
		// Expands the header to 210 dp and dims the image to 0.33, with 150 as the duration
		// argument.
		FMAnimationUtils.changeHeightTo(mPondHeaderContainer, dip210ToPx,150);
		FMAnimationUtils.changeAlphaTo(mSrcImageView, 0.33f, 150);
		mLoadingImageView.setVisibility(View.VISIBLE);
		mCityTips.setVisibility(View.INVISIBLE);
		// The loading view's background must be an AnimationDrawable, or this cast fails.
		AnimationDrawable loadingAnimation=(AnimationDrawable) mLoadingImageView.getBackground();
		loadingAnimation.start();
		TBS.Adv.ctrlClicked(CT.Button, "Refresh");
	}

	@Override
	public void onReset() {
		Log.d("pondlog3", "PondHeaderController onReset");
		AnimationDrawable loadingAnimation=(AnimationDrawable) mLoadingImageView.getBackground();
		loadingAnimation.stop();
		mLoadingImageView.setVisibility(View.INVISIBLE);
		mCityTips.setVisibility(View.INVISIBLE);
		Log.d("pondlog3", String.format("onReset,height=%d,originalHeight=%d",mPondHeaderContainer.getHeight(),dip160ToPx));
		// Shrinks back to 160 dp and restores full opacity, using 100 as the duration argument.
		FMAnimationUtils.changeHeightTo(mPondHeaderContainer, dip160ToPx, 100);
		FMAnimationUtils.changeAlphaTo(mSrcImageView, 1f, 100);
		// Clears the flag after a 100 delay, the same as the reset animation's duration, so drag
		// updates resume only once the shrink has been given its time.
		mLoadingImageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mIsLoading=false;
			}
		}, 100);
	}

	/**
	 * 更新头部view高度,透明度
	 * */
	private void setContainerHeightAndAlpha(int newHeight,float newAlpha){
		Log.d("pondlog3", String.format("setContainerHeightAndAlpha,newHeight=%d,newAlpha=%f", newHeight,newAlpha));
		// Changes the existing layout params in place, so requestLayout is needed for the new
		// height to take effect.
		mPondHeaderContainer.getLayoutParams().height=newHeight;
		mPondHeaderContainer.requestLayout();
		mSrcImageView.setAlpha(newAlpha);
	}

	/**
	 * 更新常量数据
	 */
	public static void initConstantHeight(Context context){
		// Both values depend on the context's display density, so they must be recomputed before
		// the refresh callbacks use them.
		dip160ToPx= DensityUtil.dip2px(context, 160);
		dip210ToPx= DensityUtil.dip2px(context, 210);
	}

	/**
	 * 更新tips地理位置透明度
	 * */
	private void setTipsAlpha(float newAlpha){
		mCityTips.setAlpha(newAlpha);
	}

	/**
	 * 管理鱼塘
	 */
	private void gotoPondManagement() {
		// Does nothing when the management URL is empty or null, although the "Manage" click was
		// already tracked.
		if (!StringUtil.isEmptyOrNullStr(mFishPondInfo.fishPoolManagerH5Url)) {
			WebHybridLauncher.startWithTitle(activity,mFishPondInfo.fishPoolManagerH5Url,"鱼塘管理");
			TBS.Adv.ctrlClicked(CT.Button, "Admin","Fish_Pool_id="+mFishPondInfo.id);
		}
	}

	/**
	 *  清除titlebar的colorfiler
	 */

	public void removeTitleBarColorFilter() {
		// Unlike setTitleBarTintColor, this always looks the views up again, overwrites the cached
		// fields, and runs whether or not the pond is a start pond.
		View vt=activity.findViewById(R.id.title_bar);
		mFixedPondBarLeft = vt.findViewById(R.id.pond_bar_left);
		removeChildImageViewTintColor(mFixedPondBarLeft);
		mFixedPondQuery = vt.findViewById(R.id.pond_query);
		removeChildImageViewTintColor(mFixedPondQuery);

		View vt2=activity.findViewById(R.id.title_bar);
		mFixPondShare = vt2.findViewById(R.id.pond_share);
		removeChildImageViewTintColor(mFixPondShare);


		View vt3=activity.findViewById(R.id.title_bar);
		mFixedPondRightMore = vt3.findViewById(R.id.pond_right_more);
		removeChildImageViewTintColor(mFixedPondRightMore);

	}

}
