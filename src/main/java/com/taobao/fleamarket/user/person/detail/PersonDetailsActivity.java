/*
 * Shows the profile detail page for one user, chosen from the intent extras or, when both extras
 * are absent, the logged-in user. It loads that user's data through a PersonInfoModel and fills
 * the header, introduction, tag and account sections from the returned UserInfoBean. The model
 * reports back through personInfoListener, which switches each section on or off and moves the
 * full-page state view between loading, error, correct and an empty-profile state. A
 * "refresh_user_info" notification only sets needRefresh, and the reload happens on the next
 * onResume. New avatars arrive through onActivityResult and are saved through the logged-in user's
 * own model instance.
 */
package com.taobao.fleamarket.user.person.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.pagestate.CommonPageStateContext;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.PersonInfoModel;
import com.taobao.fleamarket.user.person.edit.PersonInfoEditActivity;
import com.taobao.fleamarket.user.person.userinfo.UserInfoTitle;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@XContentView(R.layout.user_person_details_main)
public class PersonDetailsActivity extends BaseFragmentActivity implements CommonPageStateView.ActionExecutor{

	/**
	 * Extra keys that startActivity writes and onCreate reads back.
	 */
	public static final String USER_ID = "userId";
	public static final String USER_NICK = "userNick";

	private String userId = null;
	private String userNick = null;
	@XView(R.id.user_loading)
	private CommonPageStateView mFullPageStateView;
	@XView(R.id.person_details_head)
	private PersonDetailsHead mPersonDetailsHead;
	@XView(R.id.person_details_account_layout)
	private  PersonDeatilsAccountView personDetailsAccountLayout;
	@XView(R.id.person_details_content_layout)
	private LinearLayout personDetailsContentLayout;
	@XView(R.id.person_details_likes_layout)
	private LinearLayout personDetailsLikesLayout;
	private UserInfoTitle mTitleBar;
	@XView(R.id.person_details_introduce0)
	private  FishTextView introduce0;
	@XView(R.id.person_details_introduce1)
	private FishTextView introduce1;
	@XView(R.id.details_line0)
	private View detailsLine0;
	@XView(R.id.details_line1)
	private View detailsLine1;
	@XView(R.id.details_content_0)
	private LinearLayout detailsContent0;
	@XView(R.id.details_content_1)
	private LinearLayout detailsContent1;
	@XView(R.id.details_content_2)
	private LinearLayout detailsContent2;
	@XView(R.id.details_content_3)
	private LinearLayout detailsContent3;
	@XView(R.id.details_state_tip)
	private FishTextView detailsStateTip;
	private PersonInfoModel personInfoModel;
	private Observer refreshUserInfoObserver;
	/**
	 * Set by the notification receiver and read in onResume, so a refresh that is requested while
	 * another screen is in front waits until this page is visible again.
	 */
	private boolean needRefresh = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XUtil.injectActivity(this);

		userId = IntentUtils.getStringExtra(getIntent(),USER_ID);
		userNick = IntentUtils.getStringExtra(getIntent(),USER_NICK);
		// The fallback applies only when both extras are missing; if only a nick is passed, userId
		// stays null and the activity finishes without loading anything.
		if(userId == null && userNick == null){
			userId = UserLoginInfo.getInstance().getUserId();
			userNick = UserLoginInfo.getInstance().getNick();
		}
		if(userId == null){
			finish();
		}else {
			initView();
			initData();
			initNotificationRefresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is attached again on each resume, before any refresh below, so results from
		// this model come back to this activity.
		if(personInfoModel != null){
			personInfoModel.setPersonInfoListener(personInfoListener);
		}
		// Reloads only after a refresh notification; the model's held info is cleared first and
		// then requested again.
		if(personInfoModel != null && needRefresh){
			personInfoModel.clearUserInfo();
			personInfoModel.refreshUserInfo(this);
		}
	}

	private void initView() {
		mFullPageStateView.setActionExecutor(this);

		mTitleBar = mPersonDetailsHead.getTitle();

	}

	/**
	 * Shows the loading state and hides the content until the listener reports back; retry from
	 * the state view also comes through here via fillData.
	 */
	private void initData() {
		mFullPageStateView.setPageLoading();
		personDetailsContentLayout.setVisibility(View.GONE);
		personInfoModel = PersonInfoModel.getPersonInstance(userId);
		personInfoModel.setPersonInfoListener(personInfoListener);
		personInfoModel.refreshUserInfo(this);
	}

	@Override
	public void parseSchemeIntent(Intent intent) {

	}

	/**
	 * Receives the load result; each fill method returns whether its section had data, and an
	 * empty section is hidden together with its divider line (the account section has no divider).
	 */
	PersonInfoModel.PersonInfoListener personInfoListener = new PersonInfoModel.PersonInfoListener() {
		@Override
		public void refreshUserInfoSuccess(UserInfoBean userInfoBean) {
			// Content is made visible even for a null bean, with the error state shown over it.
			personDetailsContentLayout.setVisibility(View.VISIBLE);
			if(userInfoBean == null){
				mFullPageStateView.setPageError();
			}else{
				mPersonDetailsHead.setHeadData(userInfoBean);
				mFullPageStateView.setPageCorrect();
				boolean ok0 =  fillIntroduceData(userInfoBean);
				if(!ok0){
					detailsLine0.setVisibility(View.GONE);
					detailsContent0.setVisibility(View.GONE);
				}else {
					detailsLine0.setVisibility(View.VISIBLE);
					detailsContent0.setVisibility(View.VISIBLE);
				}
				boolean ok1 = fillLikesData(userInfoBean);
				if(!ok1){
					detailsLine1.setVisibility(View.GONE);
					detailsContent1.setVisibility(View.GONE);
				}else {
					detailsLine1.setVisibility(View.VISIBLE);
					detailsContent1.setVisibility(View.VISIBLE);
				}
				boolean ok2 = fillAccountData(userInfoBean);
				if(!ok2){
					detailsContent2.setVisibility(View.GONE);
				}else {
					detailsContent2.setVisibility(View.VISIBLE);
				}
				// Example: no summary, signature or tags of either kind gives the empty-profile
				// page state; all three filled hides the tip; a mix such as intro and likes but no
				// account tags makes the tip row visible only on the user's own page, where
				// tapping it opens the edit screen.
				if(!ok0&&!ok1&&!ok2){
					mFullPageStateView.personalTailor(detailInfoIsNullState);
					detailsContent3.setVisibility(View.GONE);
				}else if(ok0&&ok1&&ok2){
					detailsContent3.setVisibility(View.GONE);
				}else {
					if(UserLoginInfo.getInstance().isMe(userId,userNick)){
						detailsContent3.setVisibility(View.VISIBLE);
						detailsStateTip.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PersonInfoEditActivity.startActivityForResult(v.getContext());
							}
						});
					}
				}
			}
		}

		@Override
		public void refreshUserInfoFailed() {
			mFullPageStateView.setPageError();
		}
	};

	/**
	 * Customises the shared page-state view for a profile with nothing filled in, showing
	 * different icon, text and tip to the owner and to visitors. These checks pass only userId,
	 * while the tip check in the listener also passes userNick.
	 */
	private CommonPageStateContext detailInfoIsNullState = new CommonPageStateContext() {

		@Override
		public void transformStateIcon(ImageView mStateIcon) {
			if(mStateIcon != null) {
				if(UserLoginInfo.getInstance().isMe(userId)){
					mStateIcon.setImageResource(R.drawable.user_person_detail_master_null);
				}else {
					mStateIcon.setImageResource(R.drawable.user_person_detail_guest_null);
				}
			}
		}

		@Override
		public void transformStateText(TextView mStateText) {
			if(mStateText != null) {
				if(UserLoginInfo.getInstance().isMe(userId)){
					mStateText.setText("你什么都没填哟");
				}else {
					mStateText.setText("这家伙很懒,什么都没留下");
				}
			}
		}

		@Override
		public void transformStateTip(TextView mStateTip) {
			if(mStateTip != null) {
				if(UserLoginInfo.getInstance().isMe(userId)){
					mStateTip.setText("快去完善个人信息吧>");
					mStateTip.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
									PersonInfoEditActivity.startActivityForResult(v.getContext());
						}
					});
				}else {
					mStateTip.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void transformContentView(RelativeLayout mContentView) {
			// Makes the content area stop taking clicks while this state is shown.
			mContentView.setClickable(false);
		}

	};


	/**
	 * Empty when the bean's tag list is null or empty; otherwise the account view's own fillView
	 * result decides.
	 */
	private boolean fillAccountData(UserInfoBean userInfoBean) {
		boolean succ = false;
		List<Map<String, String>> list = userInfoBean.getTagList();
		if(list == null || list.size() <= 0){
			succ = false;
		}else {
			succ = personDetailsAccountLayout.fillView(userInfoBean);
		}
		return succ;
	}

	/**
	 * The section counts as filled when either summary or signature is non-empty, and each line is
	 * hidden on its own. Example: summary "hi" with an empty signature returns true, shows
	 * introduce0 and hides introduce1.
	 */
	private boolean fillIntroduceData(UserInfoBean userInfoBean) {
		boolean succ = false;
		if(userInfoBean == null || (StringUtil.isEmptyOrNullStr(userInfoBean.getSummary()) && StringUtil.isEmptyOrNullStr(userInfoBean.getSignature()))){
			succ = false;
		}else {
			succ = true;
			if(StringUtil.isEmptyOrNullStr(userInfoBean.getSummary())){
				introduce0.setVisibility(View.GONE);
			}else {
				introduce0.setVisibility(View.VISIBLE);
				introduce0.setText(userInfoBean.getSummary());
			}
			if(StringUtil.isEmptyOrNullStr(userInfoBean.getSignature())){
				introduce1.setVisibility(View.GONE);
			}else {
				introduce1.setVisibility(View.VISIBLE);
				introduce1.setText(userInfoBean.getSignature());
			}

		}
		return succ;
	}

	/**
	 * Reruns the whole load, including the loading state, instead of redrawing from data already
	 * held.
	 */
	private void fillData() {
		initData();
	}

	@Override
	public void onActionRefresh() {
		fillData();
	}

	/**
	 * Passing null for both ids opens the logged-in user's own page, through the fallback in
	 * onCreate.
	 */
	public static void startActivity(Context mContext, String userId, String userNick){
		Intent intent = new Intent(mContext, PersonDetailsActivity.class);
		intent.putExtra(USER_ID, userId);
		intent.putExtra(USER_NICK, userNick);
		mContext.startActivity(intent);
	}

	// Lays the tags out in rows, starting a new row once the screen width is used up
	private boolean fillLikesData(UserInfoBean userInfoBean) {
		boolean succ = false;
		if(userInfoBean == null){
			succ = false;
		}else {
			List<String> list = userInfoBean.getIdleUserTags();
			if(list == null || list.size() <= 0){
				succ = false;
			}else {
				int count = 0;
				// rest is the screen width less 20 px; count holds the width used so far in the
				// current row, and each tag adds its measured width plus its 16 px left margin.
				int rest = DensityUtil.getScreenWidth(this) - 20;
				List<View> lines = new ArrayList<>();
				LinearLayout currentLine = (LinearLayout)LayoutInflater.from(getBaseContext()).inflate(R.layout.user_person_likes_layout,null);
				lines.add(currentLine);
				for(String tag:list){
					TextView tv = (TextView)LayoutInflater.from(getBaseContext()).inflate(R.layout.user_person_like_2,null);
					tv.setText(tag);
					// Measuring with unspecified specs gives the tag's natural width before it is
					// attached, which the row-width sum needs.
					tv.measure(0,0);
					int margin_w = 16;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(margin_w,12,0,12);
					tv.setLayoutParams(params);
					count = count + tv.getMeasuredWidth() + margin_w;
					// Example: with rest 1060 and tags 300 wide, count runs 316, 632, 948, then
					// 1264, so the fourth tag starts a new row and count restarts at 316.
					if(count >= rest){
						currentLine = (LinearLayout)LayoutInflater.from(getBaseContext()).inflate(R.layout.user_person_likes_layout,null);
						currentLine.addView(tv);
						lines.add(currentLine);
						count = tv.getMeasuredWidth() + margin_w;
					}else {
						currentLine.addView(tv);
					}
				}
				// Old rows are removed first so a repeated refresh does not add the tags twice.
				personDetailsLikesLayout.removeAllViews();
				for(View view:lines){
					personDetailsLikesLayout.addView(view);
				}
				succ = true;
			}
		}
		return succ;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the photo picker result; only the first chosen path is used as the new avatar.
		if (requestCode == ChoosePhotosActivity.CHOOSE_PHOTO_CODE) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> urls = data.getStringArrayListExtra("images_path");
				if (urls != null && urls.size() > 0) {
					String imgPath = urls.get(0);
					// The change listener goes on the self model before the upload starts so its
					// callbacks are caught; only events for the "avatar" field are handled.
					PersonInfoModel.getMySelfInstance().setPersonInfoChangedListener(new PersonInfoModel.PersonInfoChangedListener() {
						@Override
						public void updateUserInfoSuccess(String field) {
							if(StringUtil.isEqual("avatar",field)){
								// On success the header is redrawn from the self model's bean and
								// "AVAT_CHANGE" is posted so other screens can react.
								mPersonDetailsHead.setHeadData(PersonInfoModel.getMySelfInstance().getUserInfoBean());
								NotificationCenter.defaultCenter().post("AVAT_CHANGE");
							}
						}
						@Override
						public void updateUserInfoFailed(String field, String msg) {
							if(StringUtil.isEqual("avatar",field)) {
								Toast.showText(PersonDetailsActivity.this, msg);
							}
						}
					});
					PersonInfoModel.getMySelfInstance().updateUserAvatar(this,imgPath);
				}
			}
		}
	}


	@Override
	public void onDestroy(){
		super.onDestroy();
		// The observer is null when onCreate finished early, before registering it.
		if(refreshUserInfoObserver != null){
			refreshUserInfoObserver.removeSelf();
		}
	}

	private void initNotificationRefresh(){
		// The receiver only raises the flag; the reload itself is left to onResume.
		refreshUserInfoObserver = NotificationCenter.defaultCenter().addObserver("refresh_user_info", new NotificationReceiver() {
			@Override
			public void receive(Notification notification) {
				PersonDetailsActivity.this.needRefresh = true;
			}
		});
	}
}
