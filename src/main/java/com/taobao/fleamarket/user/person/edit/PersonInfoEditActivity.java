/*
 * Shows and edits the signed-in user's profile: avatar, gender, birthday, city, signature,
 * address, liked tags, and three verification rows (formAlipay, formWeibo, formSesame). onCreate
 * injects the views and starts a load through PersonInfoModel; when the model's listener reports a
 * UserInfoBean, initView fills the forms and starts the remote checks. Each edit writes into the
 * model's bean and calls updateUserInfo with a field name, and personInfoChangedListener turns the
 * outcome into a toast or an avatar flag. On leaving, the edited bean and that flag go back to the
 * caller as the activity result.
 */
package com.taobao.fleamarket.user.person.edit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.android.notificationcenter.d;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.activity.dialog.SafeProgressDialog;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.forms.OptionalFormE4;
import com.taobao.fleamarket.forms.OptionalTIIForm;
import com.taobao.fleamarket.forms.OptionalTTIForm;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.post.publish.v3.AlipayVerify;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.PersonInfoModel;
import com.taobao.fleamarket.user.service.IUserService;
import com.taobao.fleamarket.user.service.SesameService;
import com.taobao.fleamarket.user.service.SesameServiceImpl;
import com.taobao.fleamarket.user.service.UserServiceImpl;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.DivisionDataManager;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XOnClick;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotations give the layout, the page name and a login requirement; the XView fields are
 * filled by XUtil.injectActivity in onCreate, so none of them can be used before that call.
 */
@XContentView(R.layout.user_person_setting)
@PageName("PersonalInfo")
@NeedLogin
public class PersonInfoEditActivity extends BaseActivity implements CommonPageStateView.ActionExecutor{

	/**
	 * Result bundle keys written by saveChangedValue: the edited UserInfoBean under EDIT_KEY and
	 * the avatar-changed flag under PHOTO_CHANGE_KEY.
	 */
	public static final String EDIT_KEY = "edit";
	public static final String PHOTO_CHANGE_KEY = "photoKey";

	@XView(R.id.title_bar)
	private FishTitleBar fishTitleBar;
	@XView(R.id.form_avatar)
	private OptionalTIIForm formAvatar;
	@XView(R.id.form_gender)
	private OptionalTTIForm formGender;
	@XView(R.id.form_birthday)
	private OptionalTTIForm formBirthday;
	@XView(R.id.form_city)
	private OptionalTTIForm formCity;
	@XView(R.id.form_address)
	private OptionalTTIForm formAddress;
	@XView(R.id.form_desc)
	private OptionalTTIForm formDesc;
	@XView(R.id.form_alipay)
	private OptionalFormE4 formAlipay;
	@XView(R.id.form_weibo)
	private OptionalFormE4 formWeibo;
	@XView(R.id.form_sesame)
	private OptionalFormE4 formSesame;
	@XView(R.id.form_likes_layout)
	private LinearLayout formLikesLayout;
	@XView(R.id.form_likes)
	private LikesViewGroup formLikes;

	/**
	 * The right and left child views of formSesame, cached in onCreate; the alipay, credit and
	 * notification code all change the same two views, so whichever callback runs last decides
	 * what the row shows.
	 */
	private FishTextView formSesameRight;
	private FishImageView formSesameLeft;
	@DataManager(SesameServiceImpl.class)
	private SesameService mSesameService;	

	@XView(R.id.user_loading)
	private CommonPageStateView mPageStateView;

	@DataManager(PostServiceImpl.class)
	private IPostService postService;

	/**
	 * userService is built here by DataManagerProxy, while mSesameService and postService carry
	 * DataManager annotations instead.
	 */
	private IUserService userService = DataManagerProxy.create(IUserService.class, UserServiceImpl.class);

	/**
	 * Request code passed to PersonLikesEditActivity and matched in onActivityResult to redraw the
	 * tag list.
	 */
	private final int REQ_UPDATE_TAGS = 1234;

	/**
	 * Set to true only after the server confirms an avatar update; saveChangedValue passes it back
	 * to the caller.
	 */
	private Boolean mIsAvaChanged = false;
	private Observer mSesameObserver;

	/**
	 * The Division found for the bean's city code; it seeds the division picker, and it stays null
	 * when the lookup finds nothing, which also leaves formCity blank.
	 */
	private Division currentDivision;

	private PersonInfoModel personInfoModel;

	/**
	 * The context must be an Activity because of the cast; the request code is 0.
	 */
	public static void startActivityForResult(Context context) {
		Intent intent = new Intent(context, PersonInfoEditActivity.class);
		((Activity) context).startActivityForResult(intent, 0);
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, PersonInfoEditActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature and the soft-input mode are set before injection, and injection must
		// run before the listeners are attached, because those calls use the injected fields.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		XUtil.injectActivity(this);
		// 设置fishTitleBar的返回按钮事件
		fishTitleBar.setBarClickInterface(this);
		// 设置页面状态监听器
		mPageStateView.setActionExecutor(this);
		formSesameRight = formSesame.getRightView();
		formSesameLeft = formSesame.getLeftView();
		// initData starts the first load; registerNotify comes after it, so the SESAME_CERTIFY
		// receiver can change the sesame views that setSesameView also sets.
		initData();
		registerNotify();
	}
	@Override
	protected void onResume() {
		// The listeners are attached again on every resume, in case they were replaced while this
		// screen was in the background; onDestroy clears the change listener.
		super.onResume();
		personInfoModel.setPersonInfoListener(personInfoListener);
		personInfoModel.setPersonInfoChangedListener(personInfoChangedListener);
	}

	/**
	 * A null bean leaves every form untouched. Gender, birthday, signature and address are shown
	 * as stored, and formAvatar is given the user id rather than an image.
	 */
	private void initView(UserInfoBean userInfoBean) {
		if(userInfoBean != null){
			formAvatar.setCenter(userInfoBean.getUserId());
			formGender.setCenter(userInfoBean.getGender());
			formBirthday.setCenter(userInfoBean.getBirthday());
			formDesc.setCenter(userInfoBean.getSignature());
			formAddress.setCenter(userInfoBean.getAddress());

			// The stored city is a code; the form shows the province and city joined by a space,
			// for example a Division with province "A" and city "B" shows "A B".
			currentDivision = DivisionDataManager.getInstance(this.getBaseContext()).getDivision(userInfoBean.getCity());
			if (currentDivision != null) {
				formCity.setCenter(currentDivision.province + " " + currentDivision.city);
			}

			// checkWeibo and checkCredit read the bean from personInfoModel, not the argument, so
			// they depend on the model already holding the loaded bean.
			checkAlipay();
			checkWeibo();

			// Resets the sesame row to its unauthorized look before the asynchronous alipay and
			// credit answers change it.
			setSesameView();

			fillLikesData(userInfoBean);
		}
	}

	/**
	 * Rebuilds the tag area from scratch: with tags ["a","b","c"] it ends with four children,
	 * three tag views and then the add button last; a null list gives only the add button.
	 */
	private void fillLikesData(UserInfoBean userInfoBean) {
		formLikes.removeAllViews();
		formLikes.setParentView(formLikesLayout);
		final List<String> tags = userInfoBean.getIdleUserTags();
		if (tags != null) {
			for (String tag : tags) {
				TextView et = (TextView) LayoutInflater.from(this).inflate(R.layout.user_person_like_0, null);
				et.setText(tag);
				// Each tag view carries the whole list object, not its own text, so the click
				// handler edits that shared list by removing the clicked text.
				et.setTag(tags);
				et.setOnClickListener(onClickListener);
				formLikes.addView(et);
			}
		}

		View v = LayoutInflater.from(this).inflate(R.layout.user_person_likes_add, null);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonLikesEditActivity.startActivityForResult(PersonInfoEditActivity.this, REQ_UPDATE_TAGS);
			}
		});
		formLikes.addView(v);
	}

	// 点击标签时确认删除，并将剩余标签保存到服务端
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the list from the view's tag and casts the view to TextView; any failure
			// leaves a variable null, and then no dialog is shown.
			List<String> tags = null;
			TextView tv = null;
			try {
				Object tag = v.getTag();
				if (tag != null && tag instanceof List) {
					tags = (List<String>) tag;
				}
				tv = (TextView) v;
			}catch (Throwable e){
			}
			if(tags != null && tv != null){
				final List<String> _tags = tags;
				final TextView _tv = tv;
				AlertDialogUtil.showDialog(PersonInfoEditActivity.this, null, "是否删除该标签?", "删除", "取消", new AlertDialogUtil.AlertDialogCallBack() {
					@Override
					public void ok() {
						// remove(Object) drops only the first equal entry, so with duplicate tags
						// one copy is removed per click. The list changes before the server
						// answers and is not restored on failure.
						_tags.remove(_tv.getText().toString());
						final SafeProgressDialog safeProgressDialog = getProgressDialog();
						safeProgressDialog.setMessage(getString(R.string.do_saving));
						safeProgressDialog.show();
						userService.updateUserTags(_tags, new CallBack(PersonInfoEditActivity.this) {
							@Override
							public void callBack(ResponseParameter response) {
								handleUpdateTagsResponse((IUserService.UpdateUserTagsResponse) response);
							}
							public void handleUpdateTagsResponse(IUserService.UpdateUserTagsResponse response){
								safeProgressDialog.cancel();
								// Success requires the response code to equal the string "200";
								// then the model's bean gets the list and the tag area is redrawn,
								// and a non-null failure shows the server message.
								if(response != null && StringUtil.isEqual(response.getCode(), "200")){
									personInfoModel.getUserInfoBean().setIdleUserTags(_tags);
									fillLikesData(personInfoModel.getUserInfoBean());
									d.a().a("refresh_user_info");
								}else if(response!= null){
									ToastUtil.show(PersonInfoEditActivity.this, response.getMsg());
								}
							}
						});
					}

					@Override
					public void cancel() {
					}
				});
			}
		}
	};

	/**
	 * One handler for six rows; the birthday and signature cases read the model's bean, so they
	 * assume a load has already completed.
	 */
	@XOnClick({R.id.form_avatar, R.id.form_birthday, R.id.form_gender, R.id.form_city, R.id.form_address, R.id.form_desc})
	private void onViewCLick(View v) {
		if(v != null){
			switch (v.getId()) {
				case R.id.form_avatar: {
					ChoosePhotosActivity.launchForResult(PersonInfoEditActivity.this, 1);
					break;
				}
				case R.id.form_gender: {
					genderDialog();
					break;
				}
				case R.id.form_birthday: {
					new DatePickerDialog().show3(PersonInfoEditActivity.this, personInfoModel.getUserInfoBean().getBirthday()).setCallback(mBirthdayResultCallBack);
					break;
				}
				case R.id.form_city: {
					// The picker receives currentDivision, which may be null when the city lookup
					// failed; its result goes to mDivisionResultCallBack.
					new DivisionPickerDialog().show2(this, currentDivision).setCallback(mDivisionResultCallBack);
					break;
				}
				case R.id.form_address:{
					ArchiveTracker.trackClick(this, "ReciveAddress");
					String url = "https://h5.m.market.example/address.html";
					WebHybridLauncher.startWithTitle(PersonInfoEditActivity.this, url, "收货地址");
					break;
				}
				case R.id.form_desc: {
					PersonDescActivity.startActivityForResult(PersonInfoEditActivity.this, personInfoModel.getUserInfoBean());
				}
				default:
					break;
			}
		}
	}

	@Override
	public void onActionRefresh() {
		initData();
	}

	/**
	 * Puts the page into its loading state, binds the listeners to the model from
	 * getMySelfInstance and asks it to refresh; personInfoListener later sets the correct or error
	 * state. onActionRefresh reuses this to retry.
	 */
	private void initData() {
		mPageStateView.setVisibility(View.VISIBLE);
		mPageStateView.setPageLoading();
		personInfoModel = PersonInfoModel.getMySelfInstance();
		personInfoModel.setPersonInfoListener(personInfoListener);
		personInfoModel.setPersonInfoChangedListener(personInfoChangedListener);
		personInfoModel.refreshUserInfo(PersonInfoEditActivity.this);
	}

	@Override
	public void parseSchemeIntent(Intent schemeIntent) {
	}

	/**
	 * The result must be set before super finishes the activity; both back paths do this.
	 */
	@Override
	public void onBackPressed() {
		saveChangedValue();
		super.onBackPressed();
	}

	@Override
	public void onBarLeftClick() {
		saveChangedValue();
		super.onBarLeftClick();
	}

	/**
	 * Runs on every initView. If the account is enabled, the row turns to its verified look and
	 * checkCredit runs; if not, or if the response or its data is null, alipayCertify makes the
	 * sesame button only show a toast.
	 */
	private void checkAlipay() {
		postService.checkAlipay(new CallBack(this) {
			@Override
			public void callBack(ResponseParameter responseParameter) {
				handleAlipayResponse((IPostService.CheckAlipayResponse) responseParameter);
			}

			public void handleAlipayResponse(final IPostService.CheckAlipayResponse responseParameter) {
				if (responseParameter != null && responseParameter.data != null){
					FishTextView tv = formAlipay.getRightView();
					FishImageView iv = formAlipay.getLeftView();
					if (tv != null && iv != null){
						if (responseParameter.data.getAlipayEnable()) {
							tv.setText("已认证");
							tv.setTextColor(getResources().getColor(R.color.text_button_yellow_click));
							tv.setBackgroundColor(getResources().getColor(R.color.tab_text_color_sed_click));
							iv.setImageDrawable(getResources().getDrawable(R.drawable.name_confirm));
							checkCredit();
						}else {
							// In the unverified case, a click opens an AlipayVerify dialog with
							// the name from the response.
							tv.setText("未认证");
							alipayCertify();
							final String alipayName = responseParameter.data.getAlipayName();
							responseParameter.data.getRedirectUrl();
							tv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ArchiveTracker.trackClick(PersonInfoEditActivity.this, "AlipayCertification");
									new AlipayVerify(PersonInfoEditActivity.this,AlipayVerify.DialogType.POST, false).showDialog(alipayName);
								}
							});
						}
					}
				} else {
					alipayCertify();
				}
			}
		});
	}

	/**
	 * A weiboCertify value of exactly 1 switches the row to its verified look. The click listener
	 * is attached in both states and always opens the URL from the bean.
	 */
	private void checkWeibo() {
		FishTextView tv = formWeibo.getRightView();
		FishImageView iv = formWeibo.getLeftView();
		if (tv != null && iv != null){
			if (personInfoModel.getUserInfoBean().getWeiboCertify() == 1) {
				iv.setImageDrawable(getResources().getDrawable(R.drawable.sina_confirm));
				tv.setText("取消认证");
				tv.setTextColor(getResources().getColor(R.color.text_button_yellow_click));
				tv.setBackgroundColor(getResources().getColor(R.color.tab_text_color_sed_click));
			}
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArchiveTracker.trackClick(PersonInfoEditActivity.this, "WeiboCertification");
					WebHybridLauncher.startWithTitle(PersonInfoEditActivity.this, personInfoModel.getUserInfoBean().getWeiboCertifyUrl(), "微博绑定");
				}
			});

		}
	}

	/**
	 * Sets the unauthorized look without a click listener; alipayCertify adds one, and checkCredit
	 * or the notification replace it.
	 */
	private void setSesameView(){
		formSesameRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.resale_button));
		formSesameRight.setText("授权");
		formSesameLeft.setImageDrawable(getResources().getDrawable(R.drawable.credit_un_confirm));
	}

	/**
	 * Sesame authorization needs a verified alipay account first, so this click only tracks and
	 * shows a toast.
	 */
	private void alipayCertify(){
		if(formSesameRight != null && formSesameLeft != null){
			setSesameView();
			formSesameRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArchiveTracker.trackClick(PersonInfoEditActivity.this, "ZMNeedAlipayAuth");
					ToastUtil.show(PersonInfoEditActivity.this, "需要先进行支付宝认证");
				}
			});
		}
	}

	/**
	 * Asks mSesameService for the user's auth state. Auth true shows the score label and opens the
	 * score page on click; false shows the authorize label and opens SesameInfoCredit. A null
	 * response or data leaves the row as it was.
	 */
	private void checkCredit() {

		mSesameService.checkAuth(personInfoModel.getUserInfoBean().getUserId(), new CallBack(this) {

			@Override
			public void callBack(ResponseParameter response) {
				handleAuthInfo((SesameService.AuthInfo) response);
			}

			public void handleAuthInfo(final SesameService.AuthInfo responseParameter) {
				if (responseParameter != null && responseParameter.data != null
						&& formSesameRight != null && formSesameLeft != null) {
					final boolean auth = responseParameter.data.auth;
					if (auth) {
						formSesameRight.setText("芝麻信用分");
						formSesameLeft.setImageDrawable(getResources().getDrawable(R.drawable.credit_confirm));
					} else {
						formSesameRight.setText("授权");
						formSesameLeft.setImageDrawable(getResources().getDrawable(R.drawable.credit_un_confirm));

					}
					formSesameRight.setTextColor(getResources().getColor(R.color.title_right_text_color));
					formSesameRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.resale_button));
					formSesameRight.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (auth) {
								WebHybridLauncher.startWithTitle(PersonInfoEditActivity.this, EnvConfig.current.sesameUrl(personInfoModel.getUserInfoBean().getUserId()), "我的芝麻分");
								ArchiveTracker.trackClick(PersonInfoEditActivity.this, "ZMAuthedGoResult");
							} else {
								ArchiveTracker.trackClick(PersonInfoEditActivity.this, "ZMXYCertification");
								startActivity(SesameInfoCredit.createIntent(personInfoModel.getUserInfoBean().getUserId(), PersonInfoEditActivity.this));
							}
							// Either branch finishes this screen after starting the next one, so
							// the back-path result from saveChangedValue is not set on this path.
							PersonInfoEditActivity.this.finish();
						}
					});
				}
			}
		});
	}

	/**
	 * Three cases: the signature screen's own request and result codes; the tag request under any
	 * result code; a photo pick only with RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (PersonDescActivity.SIG_RESULT == resultCode && PersonDescActivity.SIG_REQUEST == requestCode) {
			if (personInfoModel.getUserInfoBean() != null && formDesc != null && data != null && data.getExtras() != null) {
				Bundle bundle = data.getExtras();
				personInfoModel.getUserInfoBean().setSignature(bundle.getString("sig"));
				formDesc.setCenter(bundle.getString("sig"));
			}
		} else if (REQ_UPDATE_TAGS == requestCode) {
			// Redraws from the model's bean whatever the result code, so tags changed elsewhere
			// show up on return.
			fillLikesData(personInfoModel.getUserInfoBean());
		}	else if (requestCode == ChoosePhotosActivity.CHOOSE_PHOTO_CODE && resultCode == RESULT_OK) {
			ArrayList<String> pathList = data.getStringArrayListExtra("images_path");
			if (pathList != null && pathList.size() > 0) {
				// Only the first chosen path is used; with three paths, index 0 is uploaded and
				// the others are ignored.
				String imagePath = pathList.get(0);
				PersonInfoModel.getMySelfInstance().updateUserAvatar(PersonInfoEditActivity.this, imagePath);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void genderDialog() {
		// The choices come from the string array resource; the chosen text, not the index, goes to
		// setGenderValue.
		AlertDialogUtil.builderItemsSelect(PersonInfoEditActivity.this, "", R.array.user_person_edit_gender, new AlertDialogUtil.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, String name, int which) {
				setGenderValue(name);
			}
		});
	}

	private void setGenderValue(String gender) {

		// Picking the label already shown does nothing, so no request is sent for an unchanged
		// gender.
		if(gender != null){
			if(!gender.equals(formGender.getCenter())){
				formGender.setCenter(gender);
				// "男" is sent as "0" and any other choice as "1"; the answer, saved or not, puts the word back
				// for display. The label changes before the server answers and stays on a failure (a toast).
				personInfoModel.getUserInfoBean().setGender("男".equals(gender) ? "0" : "1");
				personInfoModel.updateUserInfo(this, "gender");
			}
		}

	}

	/**
	 * Receives the result of every updateUserInfo call by field name. An avatar success redraws
	 * formAvatar, sets mIsAvaChanged and passes "AVAT_CHANGE"; any other success shows the saved
	 * toast.
	 */
	private PersonInfoModel.PersonInfoChangedListener personInfoChangedListener = new PersonInfoModel.PersonInfoChangedListener(){

		@Override
		public void updateUserInfoSuccess(String field) {
			if(StringUtil.isEqual("avatar", field)){
				formAvatar.setCenter(personInfoModel.getUserInfoBean().getUserId());
				mIsAvaChanged = true;
				d.a().a("AVAT_CHANGE");
			}else{
				if (StringUtil.isEqual("gender", field)) {
					// The bean held the code sent to the server; copying formGender's label back
					// leaves the bean holding the displayed word.
					personInfoModel.getUserInfoBean().setGender(formGender.getCenter());
				}
				ToastUtil.show(PersonInfoEditActivity.this, "保存成功");
			}
		}

		@Override
		public void updateUserInfoFailed(String field, String msg) {
			// Same restore on failure, so the bean again matches the label, which keeps the new
			// choice.
			if (StringUtil.isEqual("gender", field)) personInfoModel.getUserInfoBean().setGender(formGender.getCenter());
			ToastUtil.show(PersonInfoEditActivity.this, msg);
		}
	};

	/**
	 * Packs the model's current bean and the avatar flag under RESULT_FIRST_USER; a null bean is
	 * stored as null.
	 */
	private void saveChangedValue() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(EDIT_KEY, personInfoModel.getUserInfoBean());
		bundle.putBoolean(PHOTO_CHANGE_KEY, mIsAvaChanged);
		intent.putExtras(bundle);
		setResult(RESULT_FIRST_USER, intent);
	}

	/**
	 * The picker result is taken to be a String; a null or unchanged date is ignored, and
	 * otherwise the form and bean change before the "birthday" update is sent.
	 */
	PositiveResultCallBack mBirthdayResultCallBack = new PositiveResultCallBack() {

		@Override
		public void result(Object obj) {
			saveBirthday((String)obj);
		}

		public void saveBirthday(String birthday){
			if(birthday != null && !birthday.equals(formBirthday.getCenter())){
				formBirthday.setCenter(birthday);
				personInfoModel.getUserInfoBean().setBirthday(birthday);
				personInfoModel.updateUserInfo(PersonInfoEditActivity.this, "birthday");
			}
		}

	};

	/**
	 * The picker result is an Intent: "division" holds the display text compared with formCity,
	 * and "location_id" holds the code stored in the bean.
	 */
	PositiveResultCallBack mDivisionResultCallBack = new PositiveResultCallBack() {

		@Override
		public void result(Object obj) {
			saveDivision((Intent)obj);
		}

		public void saveDivision(Intent result){
			String city = result.getStringExtra("division");
			if(city != null && !city.equals(formCity.getCenter())){
				// The tracking argument is built as the "cityname＝" prefix joined with the display
				// text.
				ArchiveTracker.trackClickWithArgs(PersonInfoEditActivity.this, "Mycity", new String[]{"cityname＝" + city});
				formCity.setCenter(city);
				personInfoModel.getUserInfoBean().setCity(result.getStringExtra("location_id"));
				personInfoModel.updateUserInfo(PersonInfoEditActivity.this, "city");
			}
		}

	};


	/**
	 * A success with a null bean counts as an error; a non-null bean sets the page to correct
	 * before initView fills it.
	 */
	private PersonInfoModel.PersonInfoListener personInfoListener = new PersonInfoModel.PersonInfoListener() {
		@Override
		public void refreshUserInfoSuccess(UserInfoBean userInfoBean) {
			if(userInfoBean != null){
				mPageStateView.setPageCorrect();
				initView(userInfoBean);
			}else {
				mPageStateView.setPageError();
			}
		}

		@Override
		public void refreshUserInfoFailed() {
			mPageStateView.setPageError();
		}
	};

	/**
	 * The notification observer is removed first, so the receiver cannot update views during
	 * teardown. Only the change listener is cleared on the model; personInfoListener stays set.
	 */
	@Override
	public void onDestroy() {
		if(mSesameObserver != null){
			mSesameObserver.removeSelf();
		}
		super.onDestroy();
		personInfoModel.setPersonInfoChangedListener((PersonInfoModel.PersonInfoChangedListener)null);
	}

	/**
	 * Keeps the Observer so onDestroy can remove it. On "SESAME_CERTIFY" the sesame row switches
	 * to its authorized look; exceptions are logged rather than thrown.
	 */
	public void registerNotify(){
		mSesameObserver = d.a().a("SESAME_CERTIFY", new NotificationReceiver() {
			
			@Override
			public void receive(Notification notification) {
				try{
					if (formSesameRight != null && formSesameLeft != null) {
						formSesameRight.setText("我的芝麻分");
						formSesameLeft.setImageDrawable(getResources().getDrawable(R.drawable.credit_confirm));

						formSesameRight.setTextColor(getResources().getColor(R.color.title_right_text_color));
						formSesameRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.resale_button));
						formSesameRight.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The user id is read at click time; when it is empty, the score
								// page opens only after LoginHelper reports success, with the id
								// read again at that point.
								final String userid = UserLoginInfo.getInstance().getUserId();
								if (StringUtil.isEmpty(userid)) {

									LoginHelper.login(new com.taobao.android.loginbusiness.LoginCallBack(){
										@Override
										public void onSuccess() {
											final String userid = UserLoginInfo.getInstance().getUserId();
											WebHybridLauncher.startWithTitle(PersonInfoEditActivity.this, EnvConfig.current.sesameUrl(userid), "我的芝麻分");
										}
									});
								} else {
									WebHybridLauncher.startWithTitle(PersonInfoEditActivity.this, EnvConfig.current.sesameUrl(userid), "我的芝麻分");
								}
							}
						});
					}
				}catch (Throwable e){
					ArchiveTracker.logError("PersonInfoEditActivity.registerNotify", e);
				}

			}
		});
	}


}
