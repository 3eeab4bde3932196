/*
 * Builds the header of a user profile page. setHeadData fills in the nickname with city, the
 * rating counts, the signature, the avatar with a cropped background, and the tag icons, then asks
 * the sesame service whether to show a guide popup. Clicks on the signature, the rating row or the
 * sesame tag go through onClick. The sesame path logs in, fetches the user's tags again and
 * branches to a web page, a dialog or a pairing request. The fields ignore, loginzhima and isCheck
 * carry state between that path, its dialogs and the checkbox listener.
 */
package com.taobao.fleamarket.activity.person.userinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.text.Html;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.appraisal.AppraisalListActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.datamanager.SesameService;
import com.taobao.fleamarket.activity.person.datamanager.SesameServiceImpl;
import com.taobao.fleamarket.annotation.AnnotationUtil;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapBlurUtils;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.post.publish.v3.AlipayVerify;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.ui.widget.FishCheckBox;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.ChinaDivisionUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.DoneCallback;

public class UserInfoHead extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * These view fields are bound from the inflated layout by XUtil.inject in initView, so they
	 * can be used only after a constructor has finished.
	 */
	@XView(R.id.pic)
	private FishAvatarImageView mPhoto;
	@XView(R.id.user_nick)
	private TextView mNick;
	@XView(R.id.user_desc)
	private TextView mUserDesc;
	@XView(R.id.appraisal)
	private LinearLayout mAppraisal;
	@XView(R.id.good_count)
	private TextView mGoodCount;
	@XView(R.id.appraisal_count)
	private TextView mAppCount;
	@XView(R.id.appraisal_image)
	private ImageView mAppraisalImage;
	@XView(R.id.sesame_icon)
	private FishNetworkImageView mSesameImage;
	@XView(R.id.constellation)
	private LinearLayout mTagContainer;

	@XView(R.id.title_bar)
	private UserInfoTitle mTitle;
	@XView(R.id.sesame_tag)
	private View mSesameTag;

	@XView(R.id.user_head_bg)
	private LinearLayout mHeadBg;
	@XView(R.id.padding_view)
	private View mPaddingView;
	/**
	 * Filled by AnnotationUtil.enterAnnotation in initView, as is postService; getInfo and pairGet
	 * call it.
	 */
	@DataManager(SesameServiceImpl.class)
	private SesameService mSesameService;
	/**
	 * Set by setHeadData and read by the click handlers; sesameClick and pairGet use it without a
	 * null check, so they run only after gotoSesamePage has checked it.
	 */
	private UserInfoBean mUserInfo;
	/**
	 * Created once by initPublishGuidePop and then reused, so later popups keep the first message
	 * and link.
	 */
	private PopupWindow mSesameGuidePop;
	@DataManager(PostServiceImpl.class)
	private IPostService postService;
	/**
	 * gotoSesamePage clears this before each sesameClick, so the tapped link's ignore parameter
	 * decides it; pairGet sets it to "true" when the checkbox was ticked.
	 */
	private String ignore = null;
	/**
	 * setLoginzhima can preset this, but gotoSesamePage clears it to null before sesameClick reads
	 * the link, so the link value wins on that path.
	 */
	private String loginzhima = null;
	/**
	 * Tracks the checkbox in the Authorization dialog through onCheckedChanged, and is sent with
	 * the pairGet request.
	 */
	private boolean isCheck = false;
	/**
	 * Id passed to popUpInfo in getInfo.
	 */
	private String mPopId = "123";

	/**
	 * All three constructors call initView, so each one leaves the children bound and the
	 * listeners set.
	 */
	public UserInfoHead(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public UserInfoHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public UserInfoHead(Context context) {
		super(context);
		initView();
	}

	/**
	 * Inflates with this as the parent, then runs annotation injection and view binding; the
	 * listeners must come after binding because the fields are null before it. The "two" tag marks
	 * the signature as collapsed for showAllDesc.
	 */
	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.user_info_head, this);
		AnnotationUtil.enterAnnotation(this);
		XUtil.inject(this, view);
		mUserDesc.setOnClickListener(this);
		mUserDesc.setTag("two");
		mAppraisal.setOnClickListener(this);
		mSesameTag.setOnClickListener(this);
	}

	/**
	 * Stores the bean, renders the text and tags, then starts the asynchronous popup check; each
	 * call clears and rebuilds the tag icons and asks for popup info again.
	 */
	public void setHeadData(UserInfoBean user) {
		mUserInfo = user;
		fillInfo(user);
		addUserTag(user);
		getInfo();
	}

	/**
	 * 设置最多显示两行 @param sig
	 */
	private void setSig(String sig) {
		mUserDesc.setText(sig);
		// The text is set before the check, so an empty signature is both cleared and hidden.
		if(StringUtil.isEmptyOrNullStr(sig)){
			mUserDesc.setVisibility(GONE);
		}else {
			mUserDesc.setVisibility(VISIBLE);
			mUserDesc.setMaxLines(2);
			// Resetting the tag to "two" makes the next tap in showAllDesc expand rather than
			// collapse.
			mUserDesc.setTag("two");
		}
	}

	/**
	 * 动态更新头部信息 @param user
	 */
	public void upDataHead(UserInfoBean user) {
		// Refreshes only the title, the nickname with city and the signature; rating counts,
		// avatar and tags keep their earlier values. Unlike fillInfo, this dereferences user
		// without a null check.
		mTitle.setUserInfoBean(user);
		mNick.setText(user.getNick() + address(user));
		setSig(user.getSignature());
	}

	private void fillInfo(UserInfoBean user) {
		// A null bean leaves every view as it was.
		if (user != null) {
			// Hidden here; loadSmallIcon shows it again when addUserTag adds an icon.
			mTagContainer.setVisibility(View.GONE);
			mNick.setText(user.getNick() + address(user));
			mAppCount.setText(user.getFeedContent());
			if (user.isHasGoodFeedNum()) {
				mGoodCount.setVisibility(View.VISIBLE);
				mAppraisalImage.setVisibility(View.VISIBLE);
				mGoodCount.setText("，  " + user.getGoodFeedContent());
				mAppraisalImage.setImageDrawable(getResources().getDrawable(R.drawable.good_apraisal));
			} else {
				// INVISIBLE rather than GONE keeps the row's layout space when there is no
				// good-rating count.
				mGoodCount.setVisibility(View.INVISIBLE);
				mAppraisalImage.setVisibility(View.INVISIBLE);
			}
			// Unlike setSig, desc does not reset maxLines or the collapse tag.
			desc(user.getSignature());
			setUserAva(user.getUserId());
		}
	}

	/**
	 * Sets the avatar at the 100-dip size, then loads the same URL again as a bitmap so fillHeadBg
	 * can build the header background. A failed load leaves the background unchanged.
	 */
	public void setUserAva(String userId) {
		mPhoto.setUserId(userId, ImageSize.JPG_DIP_100);
		String url = mPhoto.getRequestImageUrl();
		FishFrescoUtils.frescoBitmap(getContext(), url, null,
				new BitmapLoadListener() {
					@Override
					public void onLoadingStart(String imageUri) {
					}

					@Override
					public void onLoadingFailed(String imageUri, Throwable throwable) {
					}

					@Override
					public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
						fillHeadBg(loadedImage);
					}
				});
	}

	/**
	 * Returns two spaces plus the city of the first division matched for the user's city, or an
	 * empty string, so it can be appended straight to the nickname. For example, nick "Ann" with a
	 * match gives "Ann  " followed by the city.
	 */
	private String address(UserInfoBean user) {
		StringBuilder sb = new StringBuilder();
		if (!StringUtil.isEmptyOrNullStr(user.getCity())) {
			List<Division> list = ChinaDivisionUtil.builder(getContext()).query(user.getCity());
			if (list != null && list.size() > 0) {
				Division division = list.get(0);
				sb.append("  " + division.city);
			}
		}
		return sb.toString();
	}

	private void desc(String desc) {
		if (StringUtil.isEmptyOrNullStr(desc)) {
			mUserDesc.setVisibility(View.GONE);
		} else {
			mUserDesc.setVisibility(View.VISIBLE);
			mUserDesc.setText(desc);
		}
	}

	/**
	 * Passes the bitmap to BitmapBlurUtils.blur, crops its middle third as the header background,
	 * and swallows any exception or OutOfMemoryError, leaving the old background. The finally
	 * block recycles the source bitmap, so the loader's bitmap must not be used after this call.
	 */
	private void fillHeadBg(Bitmap loadedImage) {
		BitmapBlurUtils.blur(loadedImage, 20);
		try {
			int width = loadedImage.getWidth();
			int height = loadedImage.getHeight();
			// Integer division picks the middle ninth of the area: for a 300x300 bitmap the crop
			// starts at (100, 100) and is 100x100.
			Bitmap temp = Bitmap.createBitmap(loadedImage, width / 3, height / 3, width / 3, height / 3, null, true);
			mHeadBg.setBackgroundDrawable(new BitmapDrawable(temp));
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}finally {
			if (loadedImage != null && !loadedImage.isRecycled()) {
				loadedImage.recycle();
			}
		}
	}

	/**
	 * Clears old icons, then checks whether any tag has an iconUrl. With none, the nickname gets a
	 * 12-dip bottom margin and the method returns, provided it has layout params. Otherwise, type
	 * "3" tags set the sesame icon and the rest become small icons.
	 */
	private void addUserTag(UserInfoBean user) {
		mTagContainer.removeAllViews();
		// Each small icon starts 16 dip wide with 8-dip side margins.
		int width = DensityUtil.dip2px(getContext(), 16);
		int margin = DensityUtil.dip2px(getContext(), 8);

		boolean hasTag = false;
		if (user != null && user.getTagList() != null) {
			for (int i = 0; i < user.getTagList().size(); i++) {
				// Each tag is a string map read by the keys iconUrl, type, link and pointTag.
				Map<String, String> data = (Map<String, String>) user.getTagList().get(i);
				if (data != null && !StringUtil.isEmptyOrNullStr(data.get("iconUrl"))) {
					hasTag = true;
				}
			}
		}
		if(!hasTag){
			LayoutParams lp  =  (LayoutParams) mNick.getLayoutParams();
			if(lp != null){
				lp.bottomMargin = DensityUtil.dip2px(getContext(), 12);
				mNick.setLayoutParams(lp);
				return ;
			}
		}
		for (int i = 0; i < user.getTagList().size(); i++) {
			Map<String, String> data = (Map<String, String>) user.getTagList().get(i);
			if (data != null && !StringUtil.isEmptyOrNullStr(data.get("iconUrl"))) {
				if("3".equals(data.get("type"))){
					mSesameImage.setImageUrl(data.get("iconUrl"));
					mSesameTag.setTag(data);
				}else {
					loadSmallIcon(width, margin, data);
				}
			}
		}
	}

	/**
	 * Adds one clickable icon for a tag: it shows the container, adds a placeholder 16 dip wide,
	 * logs an appear event right away, and resizes the icon when its bitmap arrives. Icons are
	 * added in tag order, before their bitmaps load.
	 */
	private void loadSmallIcon(int width, int margin, Map<String, String> data) {
		mTagContainer.setVisibility(View.VISIBLE);
		final ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);
		lp.setMargins(margin, 0, margin, 0);
		imageView.setLayoutParams(lp);
		imageView.setTag(data);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type "0" shows the link text as a toast, and type "1" opens the link if it is
				// not empty; any other type only logs the click.
				Object obj = v.getTag();
				if (obj != null) {
					Map<String, String> data = (Map<String, String>) obj;
					iconClick(data.get("pointTag"));
					if("0".equals(data.get("type"))){
						Toast.showText(getContext(), data.get("link"));
					}else if("1".equals(data.get("type"))){
						if(!StringUtil.isEmptyOrNullStr(data.get("link"))){
							JumpUtil.jump(getContext(), data.get("link"));
						}
					}
				}
			}
		});
		imageView.setBackgroundColor(0);
		imageView.setAdjustViewBounds(true);

		FishFrescoUtils.frescoBitmap(getContext(), data.get("iconUrl"), null, new BitmapLoadListener() {
			@Override
			public void onLoadingStart(String imageUri) {

			}

			@Override
			public void onLoadingFailed(String imageUri, Throwable cause) {
			}

			@Override
			public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
				// The icon height is fixed at 15 dip. A bitmap wider than it is tall gets a width
				// scaled by its aspect ratio; any other bitmap gets a square width. Example at
				// density 3: 15 dip is 45 px, a 60x20 bitmap gives rate 3.0 and a width of 135 px.
				int height = DensityUtil.dip2px(getContext(), 15);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
				if(lp == null){
					lp = new LinearLayout.LayoutParams(height, height);
				}
				// The positive-size checks keep the division from using a zero height.
				if(loadedImage.getWidth()>loadedImage.getHeight() && loadedImage.getWidth() > 0 && loadedImage.getHeight() > 0){
					float rate = (float) loadedImage.getWidth() / loadedImage.getHeight();
					float width = rate * height;
					lp.width = (int) width;
				}else {
					lp.width = height;
				}
				imageView.setLayoutParams(lp);
				imageView.setImageBitmap(loadedImage);
				imageView.setVisibility(View.VISIBLE);

			}
		});
		iconAppear(data.get("pointTag"));
		mTagContainer.addView(imageView);
	}

	/**
	 * Returns the avatar's bitmap only when its drawable is a BitmapDrawable; any other drawable,
	 * or none, gives null.
	 */
	public Bitmap getUserPhoto() {
		Bitmap bmp = null;
		Drawable drawable = mPhoto.getDrawable();
		if (drawable != null && drawable instanceof BitmapDrawable) {
			bmp = ((BitmapDrawable) drawable).getBitmap();
		}
		return bmp;
	}

	public UserInfoTitle getTitle() {
		return mTitle;
	}

	/**
	 * Handles the three views registered in initView; small tag icons use their own listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_desc:
				showAllDesc();
				break;
			case R.id.sesame_tag:
				gotoSesamePage(v);
				break;
			case R.id.appraisal:
				gotoAppraisal();
				break;
		}
	}

	/**
	 * Requires login first. It then fetches the profile again by id and nick instead of using the
	 * stored tags, and passes the first type "3" tag with an iconUrl to sesameClick. A null
	 * response, no such tag or no mUserInfo means nothing happens.
	 */
	private void gotoSesamePage(View v) {
		FishLogin.login(new FishLoginCallBack(getContext()) {
			@Override
			public void onSuccess() {
				if(mUserInfo != null) {
					UserInfoService.getInstance().getIdleUserPageInfoByUserIdOrNick(mUserInfo.getUserId(), mUserInfo.getNick()).done(new DoneCallback<MtopBaseReturn>() {
						@Override
						public void onDone(MtopBaseReturn mtopBaseReturn) {
							if (mtopBaseReturn != null) {
								UserInfoBean bean = (UserInfoBean) mtopBaseReturn.getData();
								if (bean != null && bean.getTagList() != null) {
									for (int i = 0; i < bean.getTagList().size(); i++) {
										final Map<String, String> data = (Map<String, String>) bean.getTagList().get(i);
										if (data != null && !StringUtil.isEmptyOrNullStr(data.get("iconUrl"))) {
											if ("3".equals(data.get("type"))) {
												// Clearing both fields lets sesameClick take them
												// fresh from this link.
												loginzhima = null;
												ignore = null;
												sesameClick(data);
												return;
											}
										}
									}
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Logs the tap, then toggles between two lines and unlimited lines using the view tag as
	 * state. Only the tag "two" expands; any other tag, including null, collapses.
	 */
	private void showAllDesc() {
		TBSUtil.ctrlClicked(getContext(), "introduction");
		Object tag = mUserDesc.getTag();
		if (tag != null && "two".equals(tag)) {
			mUserDesc.setTag("more");
			mUserDesc.setMaxLines(Integer.MAX_VALUE);
		} else {
			mUserDesc.setTag("two");
			mUserDesc.setMaxLines(2);
		}
	}

	/**
	 * Logs the total and good rating counts, then opens the appraisal list for this user; it does
	 * nothing without data.
	 */
	private void gotoAppraisal() {
		if (mUserInfo != null) {
			TBSUtil.ctrlClicked(getContext(), "Rate", "Ratesum＝" + mUserInfo.getFeedNum() + "，GoodRatesum＝" + mUserInfo.getGoodFeedNum());
			getContext().startActivity(AppraisalListActivity.createIntent(getContext(), mUserInfo.getUserId()));
		}
	}

	/**
	 * Sets the padding view's height to the absolute value of value, with zero becoming 1: both
	 * -40 and 40 give 40.
	 */
	public void notifyPaddingViewChange(int value) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPaddingView.getLayoutParams();
		if (lp != null) {
			if (value < 0) {
				lp.height = -value;
			} else if (value > 0) {
				lp.height = value;
			} else {
				lp.height = 1;
			}
			mPaddingView.setLayoutParams(lp);
		}
	}

	/**
	 * Event names are pointTag plus a suffix: pointTag "x" logs "xicon" and "xAppear", and a null
	 * pointTag logs "nullicon".
	 */
	private void iconClick(String type) {
		TBSUtil.ctrlClicked(getContext() , type + "icon");
	}
	private void iconAppear(String type) {
		TBSUtil.ctrlClicked(getContext() , type + "Appear");
	}

	public void setLoginzhima(String z){
		loginzhima = z;
	}

	/**
	 * Keys read from the sesame tag's link query string in sesameClick.
	 */
	public final static String USERZHIMA = "userzhima";
	public final static String LOGINUSER = "loginuserzhima";
	public final static String IGNORE = "ignore";

	/**
	 * Splits link into &-separated key=value pairs and keeps the text between the first and second
	 * '='. A pair without a value is dropped. Example:
	 * "userzhima=true&loginuserzhima=false&ignore" keeps userzhima=true and loginuserzhima=false.
	 */
	private void sesameClick(Map<String , String> data){
		String[] array = data.get("link").split("&");
		Map<String , String> sesame = new HashMap<>();
		for(String s:array){
			String[] meta = s.split("=");
			if(meta.length>1){
				sesame.put(meta[0] , meta[1]);
			}
		}
		// Each field is taken from the link only while it is still null.
		if(ignore == null){
			ignore = sesame.get(IGNORE);
		}
		if(loginzhima == null){
			loginzhima = sesame.get(LOGINUSER);
		}
		String userzhima = sesame.get(USERZHIMA);
		// If the nick lookup throws, the id stays empty and matches only an empty nickname.
		String tempId = "";
		try {
			tempId = UserLoginInfo.getInstance().getNick();
		} catch (Exception e) {
		}
		String id = tempId;
		// Own profile: an authorized viewer opens their own score page; otherwise the check runs
		// with type "0". Another user's profile, both authorized: the paired page opens when
		// ignore is "true", and the confirmation dialog shows otherwise. Only the other user
		// authorized: type "1". Only the viewer authorized: a toast and a silent pairGet(false).
		// Neither authorized: type "2". Only the exact string "true" counts as yes.
		if(mUserInfo.getNick().equals(id)){
			if("true".equals(loginzhima)){
				WebHybridLauncher.startWithTitle(getContext(), EnvUtil.ENV_PROPERTIES.sesameUrl(UserLoginInfo.getInstance().getUserId()), "我的芝麻分");
			}else {
				unAuthorizationCheck("0" , "您需要完成芝麻信用授权，\n才能查看自己的芝麻分");
			}
		}else {
			if("true".equals(userzhima)) {
				if ("true".equals(loginzhima)) {
					if("true".equals(ignore)) {
						WebHybridLauncher.startWithTitle(getContext(), EnvUtil.ENV_PROPERTIES.sesameUrl(mUserInfo.getUserId()) + "&pair=1", "ta的芝麻分");
					}else{
						Authorization();
					}
				} else {
					unAuthorizationCheck("1" , "您需要完成芝麻信用授权，\n才能查看ta的芝麻分");
				}
			}else {
				if ("true".equals(loginzhima)) {
					TBSUtil.ctrlClicked(getContext(), true, "SelfButOtherNeedAuth", new String[0]);
					Toast.showText(getContext(), "对方尚未完成芝麻信用授权，已提醒授权，授权后可以查看ta的芝麻分");
					pairGet(false);
				}else {
					unAuthorizationCheck("2" , "双方都没有开通芝麻信用分，\n建议您先去完成芝麻信用授权");
				}
			}
		}
	}

	/**
	 * Only the Authorization dialog's checkbox registers this listener.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		isCheck = isChecked;
	}

	/**
	 * Builds a dialog with a message and an unticked checkbox, and resets isCheck so an earlier
	 * dialog's choice does not carry over. The neutral button logs and dismisses; the positive
	 * button logs the checkbox state and calls pairGet(true), whose response decides what opens.
	 */
	private void Authorization(){
		LinearLayout layout = new LinearLayout(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.VERTICAL);
		FishTextView contentView = new FishTextView(getContext());
		contentView.setText("如果查看对方的芝麻分,您的芝麻分也会被对方看到,是否查看?");
		contentView.setGravity(Gravity.LEFT);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		contentView.setTextColor(0xFF333333);
		int contentPadding = DensityUtil.dip2px(getContext(), 12);
		contentView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
		CheckBox mCheckBox = new FishCheckBox(getContext());
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp1.gravity = Gravity.LEFT;
		lp1.topMargin = DensityUtil.dip2px(getContext(), 12);
		lp1.bottomMargin = DensityUtil.dip2px(getContext(), 22);
		lp1.leftMargin = contentPadding;
		mCheckBox.setLayoutParams(lp1);
		mCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mCheckBox.setTextColor(0xFF333333);
		mCheckBox.setText(" 不再提醒");
		mCheckBox.setButtonDrawable(R.drawable.check_box_selector);
		mCheckBox.setChecked(false);
		isCheck = false;
		mCheckBox.setOnCheckedChangeListener(this);
		layout.addView(contentView);
		layout.addView(mCheckBox);
		AlertDialog alertDialog = new AlertDialog.Builder(getContext()).
				setView(layout).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TBSUtil.ctrlClicked(getContext(), true, "NeedPair" , new String[]{"choose=yes"});
				dialog.dismiss();
			}
		}).setPositiveButton("查看", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The second parameter becomes "checktrue" or "checkfalse".
				TBSUtil.ctrlClicked(getContext(), true, "NeedPair" , new String[]{"choose=no", "check" + isCheck});
				pairGet(true);
			}
		}).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	/**
	 * Needs a numeric user id: a null or non-numeric id makes Long.valueOf throw, and the method
	 * returns without a request. The callback's activity is null when the context is not an
	 * Activity.
	 */
	private void pairGet(final boolean isToast){
		Long id;
		try {
			id = Long.valueOf(mUserInfo.getUserId());
		} catch (Exception e1) {
			return;
		}
		Activity mActivity = null;
		if(getContext() instanceof Activity){
			mActivity = (Activity) getContext();
		}
		mSesameService.pairGet(id, isCheck, new CallBack<SesameService.pairInfo>(mActivity) {
			@Override
			public void callBack(SesameService.pairInfo responseParameter) {
				// With isToast false the response is ignored completely, including the update to
				// ignore.
				if(!isToast){
					return ;
				}
				// With data present, success opens the paired page and failure shows errorMsg;
				// either way, a ticked checkbox sets ignore to "true". Without data, the server
				// message or a fixed failure text is shown.
				if(responseParameter != null && responseParameter.data != null){
					if(responseParameter.data.success){
						WebHybridLauncher.startWithTitle(getContext(), EnvUtil.ENV_PROPERTIES.sesameUrl(mUserInfo.getUserId()) + "&pair=1", "ta的芝麻分");
					}else {
						Toast.showText(getContext(), responseParameter.data.errorMsg);
					}
					if(isCheck){
						ignore = "true";
					}
				}else if(responseParameter != null && !StringUtil.isEmptyOrNullStr(responseParameter.getMsg())){
					Toast.showText(getContext(), responseParameter.getMsg());
				}else {
					Toast.showText(getContext(), "操作失败");
				}
			}
		});
	}

	/**
	 * Checks checkAlipay first. If it is enabled, the authorization dialog opens with the given
	 * type and tip. If not, AlipayVerify opens, and its constructor casts the context to
	 * UserInfoActivity, so this view must sit inside that activity. If there is no data, a toast
	 * is shown.
	 */
	private void unAuthorizationCheck(final String type , final String tip){
		Activity mActivity = null;
		if(getContext() instanceof Activity){
			mActivity = (Activity) getContext();
		}
		postService.checkAlipay(new CallBack(mActivity) {
			@Override
			public void callBack(ResponseParameter responseParameter) {
				IPostService.CheckAlipayResponse response = (IPostService.CheckAlipayResponse) responseParameter;
				if(response != null && response.data != null){
					if(response.data.getAlipayEnable()){
						unAuthorization(type , tip);
					}else {
						new AlipayVerify((UserInfoActivity)getContext() , AlipayVerify.DialogType.SESAME , false).showDialog(response.data.getAlipayName());
					}
				}else {
					Toast.showText(getContext(), "需要先进行支付宝认证");
				}
			}
		});
	}

	/**
	 * type selects only which event name each button logs. The positive button also opens
	 * SesameInfoCredit for the logged-in user, and only when that user id is not empty.
	 */
	private void unAuthorization(final String type , String tip){
		FishTextView contentView = new FishTextView(getContext());
		contentView.setText(tip);
		contentView.setGravity(Gravity.CENTER);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		contentView.setTextColor(0xFF333333);
		int contentPadding = DensityUtil.dip2px(getContext(), 10);
		contentView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
		AlertDialog alertDialog = new AlertDialog.Builder(getContext()).
				setView(contentView).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (type.equals("0")) {
					TBSUtil.ctrlClicked(getContext(), true, "SelfNeedAuth" , new String[]{"choose=no"});
				} else if (type.equals("1")) {
					TBSUtil.ctrlClicked(getContext(), true, "OtherButSelfNeedAuth" , new String[]{"choose=no"});
				} else if (type.equals("2")) {
					TBSUtil.ctrlClicked(getContext(), true, "OtherAndSelfNeedAuth" , new String[]{"choose=no"});
				}
			}
		}).setPositiveButton("去授权", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (type.equals("0")) {
					TBSUtil.ctrlClicked(getContext(), true, "SelfNeedAuth" , new String[]{"choose=yes"});
				} else if (type.equals("1")) {
					TBSUtil.ctrlClicked(getContext(), true, "OtherButSelfNeedAuth" , new String[]{"choose=yes"});
				} else if (type.equals("2")) {
					TBSUtil.ctrlClicked(getContext(), true, "OtherAndSelfNeedAuth" , new String[]{"choose=yes"});
				}
				if(!StringUtil.isEmptyOrNullStr(UserLoginInfo.getInstance().getUserId())) {
					getContext().startActivity(SesameInfoCredit.createIntent(UserLoginInfo.getInstance().getUserId(), getContext()));
				}
			}
		}).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();

	}

	/**
	 * Requests popup info for mPopId and shows the guide only when the response says display and
	 * isShow passes.
	 */
	private void getInfo(){
		Activity mActivity = null;
		if (getContext() != null && getContext() instanceof Activity) {
			mActivity = (Activity) getContext();
		}
		mSesameService.popUpInfo(mPopId, new CallBack<SesameService.popInfo>(mActivity) {
			@Override
			public void callBack(SesameService.popInfo responseParameter) {
				if(responseParameter != null && responseParameter.data != null){
					if(responseParameter.data.display){
						if(isShow()) {
							tipPublishGuidePop(responseParameter.data.content, 	responseParameter.data.action);
						}
					}
				}
			}
		});
	}

	/**
	 * Returns true when more than 172,800,000 ms (two days) have passed since the stored close
	 * time. With nothing stored the time is 0, so it is true the first time. Both this and
	 * saveClose read the time from Sync.getInstance().getDate().
	 */
	private boolean isShow(){
		SharedPreferences sp = getContext().getSharedPreferences("sesamePop", Context.MODE_PRIVATE);
		long time = sp.getLong("time" , 0);
		Date currentDate = new Date(Sync.getInstance().getDate());
		long current = currentDate.getTime();
		if(current - time > 2 * 24 * 60 * 60 * 1000){
			return true;
		}
		return false;
	}

	/**
	 * Only the close icon and the message link call this, so dismissing the popup by an outside
	 * touch does not delay the next one.
	 */
	private void saveClose(){
		Date currentDate = new Date(Sync.getInstance().getDate());
		SharedPreferences sp = getContext().getSharedPreferences("sesamePop", Context.MODE_PRIVATE);
		sp.edit().putLong("time" , currentDate.getTime()).apply();
	}

	/**
	 * Centers the popup over mSesameTag and places it above the tag, overlapping it by 10 dip: x =
	 * tagX − (popW − tagW)/2 and y = tagY − popH + gap. Example: a tag at (500, 800) and 60 wide,
	 * a popup 400x195 and a gap of 30 give x 330 and y 635. Exceptions from showAtLocation are
	 * swallowed.
	 */
	private void tipPublishGuidePop(final String msg , final String url) {

		initPublishGuidePop(msg , url);
		int[] location = new int[2];
		mSesameTag.getLocationInWindow(location);
		int gap = DensityUtil.dip2px(getContext(), 10);
		try {
			mSesameGuidePop.showAtLocation(mSesameTag, 0, location[0] - (mSesameGuidePop.getWidth() - mSesameTag.getWidth())/2, location[1] - mSesameGuidePop.getHeight() + gap);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the popup only on the first call. Its width is the measured message width plus the
	 * close icon width plus 40 dip, capped at the screen width minus 50 dip, and its height is
	 * fixed at 65 dip. measure(0, 0) uses an unspecified spec, so each view reports its
	 * unconstrained width.
	 */
	private void initPublishGuidePop(final String msg , final String url) {
		if (mSesameGuidePop == null) {
			View contentView = LayoutInflater.from(getContext()).inflate(R.layout.sesame_pop, null);
			TextView tv = (TextView) contentView.findViewById(R.id.sesame_message);
			tv.setText(Html.fromHtml(msg));
			TextPaint tp = tv.getPaint();
			tp.setFakeBoldText(true);
			tv.measure(0, 0);
			View image = contentView.findViewById(R.id.sesame_guide_close_icon);
			image.measure(0, 0);
			int width = tv.getMeasuredWidth() + image.getMeasuredWidth() + DensityUtil.dip2px(getContext(), 40);
			int screenWidth = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 50);
			if(width >= screenWidth){
				width = screenWidth;
			}
			int height = DensityUtil.dip2px(getContext(), 65);
			mSesameGuidePop = new PopupWindow(contentView,
					width,
					height);
			// A focusable, outside-touchable popup with a background drawable is dismissed by a
			// tap outside it.
			mSesameGuidePop.setTouchable(true);
			mSesameGuidePop.setFocusable(true);
			mSesameGuidePop.setOutsideTouchable(true);
			mSesameGuidePop.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
			mSesameGuidePop.setAnimationStyle(R.style.BottomSlideInFadeOut);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					saveClose();
					mSesameGuidePop.dismiss();
				}
			});
			// The message acts only when url is not empty: it records the close, dismisses the
			// popup and opens the url.
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!StringUtil.isEmptyOrNullStr(url)) {
						saveClose();
						mSesameGuidePop.dismiss();
						WebHybridLauncher.startWithTitle(getContext(), url, "活动说明");
					}
				}
			});
		}
	}

}
