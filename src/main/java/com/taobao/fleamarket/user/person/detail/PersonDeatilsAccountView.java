/*
 * Builds the badge area of a user profile from the user's tag list and routes badge taps either to
 * a link or into a sesame-credit flow. fillView places badges three per row and fills each one
 * only when its icon bitmap has loaded. A tap on a type "3" badge goes to sesameClick, which
 * parses the badge link, compares the viewed user with the logged-in user, and then opens a score
 * page, shows an authorization dialog or calls pairGet. The ignore and isCheck fields carry state
 * from the reminder dialog to the pairGet callback and on to later taps.
 */
package com.taobao.fleamarket.user.person.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import anetwork.channel.util.URLUtils;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.post.publish.v3.AlipayVerify;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.ui.widget.FishCheckBox;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.edit.SesameInfoCredit;
import com.taobao.fleamarket.user.service.SesameService;
import com.taobao.fleamarket.user.service.SesameServiceImpl;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料页的认证图标展示
 * 
 */
public class PersonDeatilsAccountView extends LinearLayout {

	/**
	 * Used only by unAuthorizationCheck, to ask whether the logged-in user has Alipay enabled.
	 */
	private IPostService postService = DataManagerProxy.createProxy(IPostService.class, PostServiceImpl.class);

	/**
	 * Used only by pairGet.
	 */
	private SesameService mSesameService = DataManagerProxy.createProxy(SesameService.class, SesameServiceImpl.class);

	/**
	 * The profile shown, set by fillView; sesameClick and pairGet read its nick and user id, so
	 * clicks rely on fillView having run, which it has for any badge that exists.
	 */
	private UserInfoBean mUserInfo;
	/**
	 * Stays null until a pairGet(true) response carries data while the box is ticked; from then on
	 * "true" overrides the link's ignore value, so later taps skip the reminder dialog.
	 */
	private String ignore = null;

	/**
	 * Mirrors the "不再提醒" checkbox of the reminder dialog and is sent as the flag in pairGet.
	 */
	private boolean isCheck = false;

	/**
	 * Keys read from the key=value pairs of a sesame badge's link.
	 */
	public static final String IGNORE = "ignore";
	public static final String LOGINUSER = "loginuserzhima";
	public static final String USERZHIMA = "userzhima";

	public PersonDeatilsAccountView(Context context) {
		super(context);
	}

	public PersonDeatilsAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonDeatilsAccountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static boolean isHttpUrl(String str) {
		boolean ret = false;
		if (str != null && str.length() > 0) {
			if (str.startsWith("http")) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 填充
	 * 
	 * @param userInfoBean
	 * @return 是否有显示的认证图标
	 */
	public boolean fillView(UserInfoBean userInfoBean) {
		// Returns without touching the badges already shown.
		if (userInfoBean == null) {
			return false;
		}

		mUserInfo = userInfoBean;
		boolean hasIcon = false;
		List<Map<String, String>> list = userInfoBean.getTagList();
		// Old badges are removed only inside this branch, so a null or empty tag list leaves the
		// previous badges on screen and still returns false.
		if (list != null && list.size() > 0) {
			removeAllViews();
			LinearLayout lineLayout = new LinearLayout(getContext());
			lineLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			lineLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			addView(lineLayout);

			int count = list.size();
			for (int i = 0; i < count; i++) {
				final Map<String, String> map = list.get(i);
				final String iconUrl = map.get("iconUrl");
				final String iconName = map.get("comment");
				final String link = map.get("link");
				final String type = map.get("type");
				if (!StringUtil.isEmptyOrNullStr(iconUrl) && !StringUtil.isEmptyOrNullStr(iconName)) {
					// 只展示iconUrl和icon_name都不为空的徽章
					hasIcon = true;

					// The row break counts positions in the whole list, not shown badges. With six
					// shown entries the rows are [0,1,2] and [3,4,5]. If entry 3 is skipped, no
					// break happens at 3 or later in this six-entry list, so one row holds
					// 0,1,2,4,5.
					if (i > 0 && i % 3 == 0) {
						lineLayout = new LinearLayout(getContext());
						lineLayout.setGravity(Gravity.CENTER_HORIZONTAL);
						lineLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						addView(lineLayout);
					}

					final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
							R.layout.user_person_details_account, null);
					lineLayout.addView(linearLayout);
					// Each listener captures its own map, type and link, so every badge keeps its
					// own target.
					linearLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							// Type "3" opens the sesame flow; otherwise http, https or app jump
							// links are opened, and anything else, including a null link, is only
							// shown as a toast.
							if (StringUtil.isEqual("3", type)) {
								sesameClick(map);
							} else if (link != null
									&& (isHttpUrl(link) || URLUtils.isHttpsUrl(link) || JumpUtil.isJumpScheme(
											getContext(), link))) {
								JumpUtil.jump(getContext(), link);
							} else {
								Toast.showText(getContext(), link);
							}
						}

					});
					// Icon and name are set only in onLoadingComplete; if loading fails the
					// inflated item keeps only what its layout provides.
					FishFrescoUtils.frescoBitmap(getContext(), iconUrl, null, new BitmapLoadListener() {
						@Override
						public void onLoadingStart(String imageUri) {
						}

						@Override
						public void onLoadingFailed(String imageUri, Throwable throwable) {
						}

						@Override
						public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
							// 16dp is used only when the image view has no layout params;
							// otherwise its existing height is kept as the box height.
							int mHeight = DensityUtil.dip2px(getContext(), 16);
							FishNetworkImageView imageView = (FishNetworkImageView) linearLayout.findViewById(R.id.account_icon);
							FishTextView textView = (FishTextView) linearLayout.findViewById(R.id.account_name);
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
							if (lp == null) {
								lp = new LinearLayout.LayoutParams(mHeight, mHeight);
							}
							mHeight = lp.height;
							// Wide images keep their aspect ratio: a 48x24 bitmap in a 32px-high
							// box gives rate 2.0 and width 64px. Square or tall images get a
							// square box.
							if (loadedImage.getWidth() > loadedImage.getHeight() && loadedImage.getWidth() > 0
									&& loadedImage.getHeight() > 0) {
								float rate = (float) loadedImage.getWidth() / loadedImage.getHeight();
								float width = rate * mHeight;
								lp.width = (int) width;
							} else {
								lp.width = mHeight;
							}
							imageView.setLayoutParams(lp);
							imageView.setImageBitmap(loadedImage);
							imageView.setVisibility(View.VISIBLE);
							imageView.setImageUrl(iconUrl);
							textView.setText(iconName);
						}
					});
				}
			}
		}

		return hasIcon;
	}

	private void sesameClick(Map<String, String> data) {
		// The whole link is split on "&", then on "=": "ignore=true&userzhima=false" gives two
		// entries, "a=b=c" keeps only "b", and a piece without "=" is dropped. Any text before the
		// first pair becomes part of the first key. A null link throws here.
		String[] array = data.get("link").split("&");
		Map<String, String> sesame = new HashMap<String, String>();
		for (String s : array) {
			String[] meta = s.split("=");
			if (meta.length > 1) {
				sesame.put(meta[0], meta[1]);
			}

		}
		// Once pairGet has recorded "true" in the field, the link's own ignore value is no longer
		// consulted.
		String ignore = this.ignore;
		if (ignore == null) {
			ignore = sesame.get(IGNORE);// 是否忽略提醒
		}

		String loginuserzhima = null;
		if (loginuserzhima == null) {
			loginuserzhima = sesame.get(LOGINUSER);// 登陆用户是否授权
		}
		String userzhima = sesame.get(USERZHIMA);// 详情用户是否授权

		// A failure reading the nick is treated as not logged in, so the viewed profile is handled
		// as someone else's.
		String loginuserid = "";
		try {
			loginuserid = UserLoginInfo.getInstance().getNick();
		} catch (Exception e) {
			loginuserid = "";
		}
		// Own profile: authorized opens the own score page, else check "0". Other profile: both
		// authorized opens the paired page when ignore is "true" and the reminder dialog
		// otherwise; only the viewed user authorized gives check "1"; only the logged-in user
		// authorized shows a toast and calls pairGet(false); neither gives check "2".
		if (StringUtil.isEqual(mUserInfo.getNick(), loginuserid)) { // 判断登陆用户和被查看的是不是同一个人
			if ("true".equals(loginuserzhima)) {
				WebHybridLauncher.startWithTitle(getContext(), EnvUtil.ENV_PROPERTIES.sesameUrl(UserLoginInfo.getInstance().getUserId()),
						"我的芝麻分");
			} else {
				unAuthorizationCheck("0", "您需要完成芝麻信用授权，\n才能查看自己的芝麻分");

			}

		} else {
			if ("true".equals(userzhima)) { // 详情页用户芝麻授权
				if ("true".equals(loginuserzhima)) { // 登陆用户芝麻授权
					if ("true".equals(ignore)) { // 已忽略提醒
						WebHybridLauncher.startWithTitle(getContext(),
								EnvUtil.ENV_PROPERTIES.sesameUrl(mUserInfo.getUserId()) + "&pair=1", "ta的芝麻分");
					} else {
						Authorization();
					}
				} else {
					unAuthorizationCheck("1", "您需要完成芝麻信用授权，\n才能查看ta的芝麻分");

				}
			} else {
				if ("true".equals(loginuserzhima)) { // 登陆用户芝麻授权
					TBSUtil.ctrlClicked(getContext(), "SelfButOtherNeedAuth");
					Toast.showText(getContext(), "对方尚未完成芝麻信用授权，已提醒授权，授权后可以查看ta的芝麻分");
					// With false, the response is not shown, since the toast above already told
					// the user.
					pairGet(false);
				} else {
					unAuthorizationCheck("2", "双方都没有开通芝麻信用分，\n建议您先去完成芝麻信用授权");
				}
			}

		}

	}

	/**
	 * Offers sesame authorization only after Alipay is confirmed: a missing response or missing
	 * data gives a toast, an enabled account opens the authorization dialog, and otherwise the
	 * Alipay verify dialog is shown with the returned name. The type code passes through to
	 * unAuthorization for tracking.
	 */
	private void unAuthorizationCheck(final String type, final String tip) {
		Activity mActivity = null;
		if (getContext() instanceof Activity) {
			mActivity = (Activity) getContext();
		}
		// mActivity stays null when the view's context is not an Activity.
		postService.checkAlipay(new CallBack(mActivity) {
			@Override
			public void callBack(ResponseParameter responseParameter) {
				IPostService.CheckAlipayResponse checkAlipayResponse = (IPostService.CheckAlipayResponse) responseParameter;
				if (checkAlipayResponse == null || checkAlipayResponse.data == null) {
					Toast.showText(PersonDeatilsAccountView.this.getContext(), "需要先进行支付宝认证");
					return;
				}
				if (checkAlipayResponse.data.getAlipayEnable()) {
					unAuthorization(type, tip);
				} else {
					new AlipayVerify((Activity) PersonDeatilsAccountView.this.getContext(), AlipayVerify.DialogType.SESAME,
							false).showDialog(checkAlipayResponse.data.getAlipayName());

				}

			}
		});

	}

	/**
	 * 跳转芝麻授权
	 */
	private void unAuthorization(final String type, String tip) {

		// Builds a text-only dialog with the given tip; both buttons record a tracking event named
		// by the type code, and "去授权" also opens the credit page for the logged-in user.
		FishTextView contentView = new FishTextView(getContext());
		contentView.setText(tip);
		contentView.setGravity(Gravity.CENTER);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		contentView.setTextColor(0xFF333333);
		int PADDING = DensityUtil.dip2px(getContext(), 10);
		contentView.setPadding(PADDING, PADDING, PADDING, PADDING);
		AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setView(contentView)
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// "0" is the own profile, "1" means only the viewed user is authorized,
						// and "2" means neither is; any other code records nothing.
						if (type.equals("0")) {
							TBSUtil.ctrlClicked(getContext(), "SelfNeedAuth", "choose=no");
						} else if (type.equals("1")) {
							TBSUtil.ctrlClicked(getContext(), "OtherButSelfNeedAuth", "choose=no");
						} else if (type.equals("2")) {
							TBSUtil.ctrlClicked(getContext(), "OtherAndSelfNeedAuth", "choose=no");
						}
					}
				}).setPositiveButton("去授权", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (type.equals("0")) {
							TBSUtil.ctrlClicked(getContext(), "SelfNeedAuth", "choose=yes");
						} else if (type.equals("1")) {
							TBSUtil.ctrlClicked(getContext(), "OtherButSelfNeedAuth", "choose=yes");
						} else if (type.equals("2")) {
							TBSUtil.ctrlClicked(getContext(), "OtherAndSelfNeedAuth", "choose=yes");
						}
						// Without a logged-in user id only the tracking event is recorded and the
						// dialog closes.
						if (!StringUtil.isEmptyOrNullStr(UserLoginInfo.getInstance().getUserId()))
							getContext().startActivity(
									SesameInfoCredit.createIntent(UserLoginInfo.getInstance().getUserId(), getContext()));
					}
				}).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	/**
	 * 芝麻提示
	 */
	private void Authorization() {
		// Warns that viewing the other score exposes one's own; "查看" calls pairGet(true), which
		// sends the checkbox state held in isCheck.
		LinearLayout layout = new LinearLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.VERTICAL);

		FishTextView contentView = new FishTextView(getContext());
		contentView.setText("如果查看对方的芝麻分,您的芝麻分也会被对方看到,是否查看?");
		contentView.setGravity(Gravity.LEFT);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		contentView.setTextColor(0xFF333333);
		int PADDING = DensityUtil.dip2px(getContext(), 12);
		contentView.setPadding(PADDING, PADDING, PADDING, PADDING);

		FishCheckBox checkBox = new FishCheckBox(getContext());
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp1.gravity = Gravity.LEFT;
		lp1.topMargin = DensityUtil.dip2px(getContext(), 12);
		lp1.bottomMargin = DensityUtil.dip2px(getContext(), 22);
		lp1.leftMargin = PADDING;
		checkBox.setLayoutParams(lp1);
		checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		checkBox.setTextColor(0xFF333333);
		checkBox.setText(" 不再提醒");
		checkBox.setButtonDrawable(R.drawable.check_box_selector);

		checkBox.setChecked(false);
		// Resetting here keeps a tick from an earlier dialog from carrying into this one.
		isCheck = false;
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isCheck = isChecked;

			}
		});
		layout.addView(contentView);
		layout.addView(checkBox);

		AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setView(layout)
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TBSUtil.ctrlClicked(getContext(), "NeedPair", "choose=yes");
						dialog.dismiss();
					}
				}).setPositiveButton("查看", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The check state is appended as the string "checktrue" or "checkfalse".
						TBSUtil.ctrlClicked(getContext(), "NeedPair", "choose=no", "check" + isCheck + "");
						pairGet(true);

					}
				}).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();

	}

	private void pairGet(final boolean isToast) {
		// A missing or non-numeric user id makes Long.valueOf throw, so no request is sent and
		// nothing is shown.
		Long userId = null;
		try {
			userId = Long.valueOf(mUserInfo.getUserId());
		} catch (Exception e) {
			return;
		}
		Activity mActivity = null;
		if (getContext() instanceof Activity) {
			mActivity = (Activity) getContext();
		}
		// The "no more reminders" flag sent here is the current value of isCheck. It starts as
		// false, and each reminder dialog resets it to false until the box is ticked.
		mSesameService.pairGet(userId, isCheck, new CallBack<SesameService.pairInfo>(mActivity) {

			@Override
			public void callBack(SesameService.pairInfo responser) {
				// With isToast false the response is ignored entirely, including the ignore update
				// below.
				if (isToast) {
					if (responser != null && responser.data != null) {
						if (responser.data.success) {
							WebHybridLauncher.startWithTitle(PersonDeatilsAccountView.this.getContext(),
									EnvUtil.ENV_PROPERTIES.sesameUrl(mUserInfo.getUserId()) + "&pair=1", "ta的芝麻分");
						} else {
							Toast.showText(PersonDeatilsAccountView.this.getContext(), responser.data.errorMsg);
						}
						// The ignore flag is stored whenever data arrived and the box was ticked,
						// whether or not data.success was true.
						if (isCheck) {
							ignore = "true";
						}

					} else if (responser != null && !StringUtil.isEmptyOrNullStr(responser.getMsg())) {
						Toast.showText(PersonDeatilsAccountView.this.getContext(), responser.getMsg());
					} else {
						Toast.showText(PersonDeatilsAccountView.this.getContext(), "操作失败");
					}
				}

			}
		});
	}

}
