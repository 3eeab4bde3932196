/*
 * Builds the header of a user profile page: it inflates its layout, injects views and services,
 * and then setHeadData fills the nickname, feedback counts, avatar, blurred background, tag icons,
 * city and gender, and liked tags or signature, and requests guide-popup info. Clicks are routed
 * through onClick to the avatar, detail, appraisal and credit-score screens. The credit-score flow
 * shares the fields ignore, loginzhima and isCheck across sesameClick, the authorization dialog
 * and pairGet, and server replies arrive through callbacks. A guide popup over the sesame tag is
 * suppressed for 48 hours after the user closes it, with the close time kept in SharedPreferences.
 */
package com.taobao.fleamarket.user.person.userinfo;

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
import com.taobao.fleamarket.activity.jump.IntentJumpHelper;
import com.taobao.fleamarket.activity.login.LoginCallback;
import com.taobao.fleamarket.activity.login.UserLoginHelper;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.annotation.DataManagerInjector;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.datamanage.UserInfoManager;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.ImageLoadHelper;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapBlur;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.post.publish.v3.AlipayVerify;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.ui.widget.FishCheckBox;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.detail.PersonDetailsActivity;
import com.taobao.fleamarket.user.person.edit.LikesViewGroup;
import com.taobao.fleamarket.user.person.edit.SesameInfoCredit;
import com.taobao.fleamarket.user.service.SesameService;
import com.taobao.fleamarket.user.service.SesameServiceImpl;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.util.DivisionDataManager;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.Logger;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.ut.share.ShareApi;
import com.ut.share.SharePlatform;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.DoneCallback;

public class UserInfoHead extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Query keys read from a tag's link in sesameClick; each value is compared against the string
	 * "true".
	 */
	public static final String IGNORE = "ignore";    
	public static final String LOGINUSER = "loginuserzhima";
	public static final String USERZHIMA = "userzhima";
	
	@XView(R.id.title_bar) private UserInfoTitle mTitle;
	@XView(R.id.user_head_bg) private LinearLayout mHeadBg;
	@XView(R.id.pic_eidt_icon) private FishImageView picEidtIcon;
	@XView(R.id.pic) private FishAvatarImageView mPhoto;
	@XView(R.id.user_nick) private TextView mNick;
	@XView(R.id.appraisal_count) private TextView mAppCount;
	@XView(R.id.good_count) private TextView mGoodCount;
	@XView(R.id.appraisal) private LinearLayout mAppraisal;
	@XView(R.id.appraisal_image) private ImageView mAppraisalImage;
	@XView(R.id.padding_view) private View mPaddingView;
	@XView(R.id.constellation) private LinearLayout mTagContainer;
	@XView(R.id.sesame_tag) private View mSesameTag;
	@XView(R.id.sesame_icon) private FishNetworkImageView mSesameImage;
	@XView(R.id.userinfo_go) private FishImageView userInfoGo;
	@XView(R.id.user_info_layout) private View userInfoLayout;
	@XView(R.id.user_address) private FishTextView userAddress;
	@XView(R.id.user_likes_desc) private FishTextView userLikeDesc;
	@XView(R.id.user_likes) private LikesViewGroup userLikes;
	@XView(R.id.user_likes_layout) private View userLikesLayout;
    private Activity mActivity;
	@DataManager(SesameServiceImpl.class) private SesameService mSesameService;
	@DataManager(PostServiceImpl.class) private IPostService postService;
	private UserInfoBean mUserInfo;
	/**
	 * Null means "not yet known": sesameClick fills these from the link only while they are null,
	 * and gotoSesamePage clears both before each sesameClick call.
	 */
	private String ignore = null;
	private String loginzhima = null;
	/**
	 * Mirrors the "don't remind" checkbox of the authorization dialog and is sent to pairGet;
	 * after a pairGet(true) reply that carries data, a true value also sets ignore to "true".
	 */
	private boolean isCheck = true;
	/**
	 * Built on first use by initPublishGuidePop and reused afterwards, keeping the message and url
	 * of that first build.
	 */
	private PopupWindow mSesameGuidePop;
	/**
	 * Passed unchanged to popUpInfo in getInfo.
	 */
	private String mPopId = "123";

	public UserInfoHead(Context context){
		super(context);
		initView();
	}
	
	public UserInfoHead(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public UserInfoHead(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView(){
		// Inflating with this as the parent attaches the layout to this view, so the @XView fields
		// can be found inside it.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.user_persion_userinfo_head, this);
		// Injection must run before the listeners are set, because the annotated fields stay null
		// until XUtil.inject binds them to the inflated view.
		DataManagerInjector.inject(this);
		XUtil.inject(this, view);
		userInfoLayout.setOnClickListener(this);
		mPhoto.setOnClickListener(this);
		mAppraisal.setOnClickListener(this);
		mSesameTag.setOnClickListener(this);
		userInfoGo.setOnClickListener(this);
	}
	
	/**
	 * mUserInfo is stored first because initLikes and the click handlers read the field, not the
	 * argument; getInfo then starts the asynchronous popup request.
	 */
	public void setHeadData(UserInfoBean userInfo){
		mUserInfo = userInfo;
		fillInfo(userInfo);
		addUserTag(userInfo);
		setUserAddress(userInfo);
		initLikes();
		getInfo();
	} 
	
	/**
	 * Used only by the type "1" icon click; while it is null, such a click tracks the event and
	 * does nothing else.
	 */
	public void setActivity(Activity activity){
		mActivity = activity;
	}
	
	/**
	 * Shows the liked tags when there are any; otherwise it hides that row and shows the
	 * signature, or a fixed fallback text when the signature is empty.
	 */
	private void initLikes(){
		if (mUserInfo != null){
			userLikes.setMaxRows(1);
			userLikes.setViewMarginHeight(0);
			List<String> tags = mUserInfo.getIdleUserTags();
			if (tags != null && tags.size() > 0){
				// Clears the tags from an earlier call so repeated setHeadData calls do not
				// duplicate them.
				userLikes.removeAllViews();
				userLikesLayout.setVisibility(View.VISIBLE);
				userLikeDesc.setVisibility(View.GONE);
				for(String tag:tags){
					// Inflated with a null parent so the LikesViewGroup, limited to one row above,
					// decides where each tag goes.
					TextView et = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.user_person_like_white, null);
					et.setText(tag);
					userLikes.addView(et);
				}
			}else {
				if (mUserInfo != null && !StringUtil.isEmpty(mUserInfo.getSignature())){
					userLikeDesc.setText(mUserInfo.getSignature());
				}else {
					userLikeDesc.setText("这家伙很懒,什么都没有留下");
				}
				
				userLikesLayout.setVisibility(View.GONE);
				userLikeDesc.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Joins the city part and the gender: a resolved city "X" and gender "Y" give "X | Y", and
	 * with no city only the gender is shown.
	 */
	private void setUserAddress(UserInfoBean userInfo){
		String address = "";
		address = address.concat(address(userInfo)).concat(userInfo.getGender());
		userAddress.setText(address);
	}
	
	/**
	 * Refreshes only the title and the nickname, preferring the idle nickname and falling back to
	 * the plain nick when it is empty.
	 */
	public void upDataHead(UserInfoBean infoBean){
		mTitle.setUserInfoBean(infoBean);
		if (!StringUtil.isEmpty(infoBean.getIdleNick())) {
			mNick.setText(infoBean.getIdleNick());
		} else {
			mNick.setText(infoBean.getNick());
		}
	}

	/**
	 * Shows the avatar edit icon only when the profile belongs to the logged-in user; it starts
	 * the photo chooser with request code 1. The tag container is hidden here and made visible
	 * again by loadSmallIcon.
	 */
	private void fillInfo(UserInfoBean userInfo){
		if(userInfo != null){
			if (UserLoginInfo.getInstance().isMe(userInfo.getUserId())){
				picEidtIcon.setVisibility(View.VISIBLE);
				picEidtIcon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//点击跳转到编辑头像页面
						ChoosePhotosActivity.launchForResult(getContext(), 1);
					}
				});
			}else{
				picEidtIcon.setVisibility(View.GONE);
			}
			mTagContainer.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(userInfo.getIdleNick())) {
                mNick.setText(userInfo.getIdleNick());
            } else {
                mNick.setText(userInfo.getNick());
            }

			mAppCount.setText(userInfo.getFeedContent());
			if(userInfo.isHasGoodFeedNum()){
				mGoodCount.setVisibility(View.VISIBLE);
				mAppraisalImage.setVisibility(View.VISIBLE);
				// The leading comma appends the good-feedback text to the feedback count shown
				// just before it.
				mGoodCount.setText("," + userInfo.getGoodFeedContent());
				mAppraisalImage.setImageDrawable(getResources().getDrawable(R.drawable.good_apraisal));
			}else{
				mGoodCount.setVisibility(View.INVISIBLE);
				mAppraisalImage.setVisibility(View.INVISIBLE);
			}
				
			setUserAva(userInfo.getUserId());
		}
	}
	
	/**
	 * The avatar view computes its own image URL; the same URL is loaded again as a bitmap only to
	 * build the header background. A failed load leaves the background unchanged.
	 */
	public void setUserAva(String userId){
		mPhoto.setUserId(userId, ImageSize.JPG_DIP_100);
		String url = mPhoto.getRequestImageUrl();
		ImageLoadHelper.loadBitmap(this.getContext(), url, null, new BitmapLoadListener() {
			
			@Override
			public void onLoadingStart(String imageUri) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, Throwable e) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
				fillHeadBg(loadedImage);
			}
		});
	}
	
	/**
	 * Resolves the city through the division data and uses the first match; the returned text ends
	 * with " | " so the gender can follow it, and is empty when there is no city or no match.
	 */
	private String address(UserInfoBean infoBean){
		StringBuilder sb = new StringBuilder();
		
		if (!StringUtil.isEmpty(infoBean.getCity())) {
			List<Division> list = DivisionDataManager.getInstance(this.getContext()).getDivisionsByCity(infoBean.getCity());
			if(list!=null&&list.size()>0){
				Division division = list.get(0);
				sb.append(division.city);
				sb.append(" | ");
			}
			
		} 

		return sb.toString();
	}
	
	/**
	 * Blurs the bitmap and then crops its centre third: a 300x300 image gives the 100x100 region
	 * starting at (100,100), which becomes the header background.
	 */
	private void fillHeadBg(Bitmap loadedImage){
		BitmapBlur.blur(loadedImage, 20);
		try {
			int width = loadedImage.getWidth();
			int height = loadedImage.getHeight();
			
			Bitmap temp = Bitmap.createBitmap(loadedImage, width / 3, height / 3, width / 3, height / 3, null, true);
			mHeadBg.setBackgroundDrawable(new BitmapDrawable(temp));
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
			
		}finally{
			// The finally block recycles the source bitmap even when cropping failed; only the
			// cropped copy stays in use.
			if (loadedImage != null && !loadedImage.isRecycled()) {
				loadedImage.recycle();
			}
		}
	}
	
	
	/**
	 * A first pass checks whether any tag has an iconUrl. If none does, the nickname gets a 12dp
	 * bottom margin and the method returns before any icon is built.
	 */
	private void addUserTag(UserInfoBean infoBean){
		mTagContainer.removeAllViews();
		
		// Each small icon starts 16dp wide with 6dp of margin on each side.
		int width = DisplayUtil.dip2px(getContext(), 16);
		int margin = DisplayUtil.dip2px(getContext(), 6);
		
		boolean hasTag = false ;
		if (infoBean != null && infoBean.getTagList() != null) {
			for (int i = 0; i < infoBean.getTagList().size(); i++) {
				Map<String, String> data = infoBean.getTagList().get(i);
				if(data != null && !StringUtil.isEmpty(data.get("iconUrl"))){
					hasTag = true;
				}
			}
		}
		
		if(!hasTag){
			LinearLayout.LayoutParams lp = (LayoutParams) mNick.getLayoutParams();
			if(lp != null ){
				lp.bottomMargin = DisplayUtil.dip2px(getContext(),12);
				mNick.setLayoutParams(lp);
				return ;
			}
		}
		
		for (int i = 0; i < infoBean.getTagList().size(); i++) {
			final Map<String, String> data = infoBean.getTagList().get(i);
			if(data != null && !StringUtil.isEmpty(data.get("iconUrl"))){
				// A type "3" tag goes to the dedicated sesame view, which keeps the tag map for
				// gotoSesamePage; every other tag with an icon gets a view built by loadSmallIcon.
				if("3".equals(data.get("type"))){
					mSesameImage.setImageUrl(data.get("iconUrl"));
					mSesameTag.setTag(data);
				}else{
					loadSmallIcon(width, margin, data, infoBean);
				}
			}
		}
	}

	/**
	 * Builds one clickable icon per tag and adds it to the tag container at once; its width is
	 * corrected when the bitmap arrives.
	 */
	private void loadSmallIcon(int width, int margin, final Map<String, String> data, UserInfoBean infoBean) {
        mTagContainer.setVisibility(VISIBLE);
		final ImageView imageView = new ImageView(getContext());
		// Height follows the container; the width of 16dp is a placeholder that onLoadingComplete
		// replaces.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(margin, 0, margin, 0);
		imageView.setLayoutParams(lp);
		imageView.setTag(data);
		
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag map travels on the view itself, so each click reads the map of the icon
				// that was pressed.
				Object obj = v.getTag();
				if (obj == null) {
					return;
				} else {
					Map<String, String> data = (Map<String, String>) obj;
					iconClick(data.get("pointTag"));
					// A type "0" tag shows its link text as a toast; a type "1" tag with a
					// non-empty link opens the SinaWeibo share platform or a web page.
					if ("0".equals(data.get("type"))) {
						ToastUtil.show(UserInfoHead.this.getContext(), data.get("link"));
					} else if ("1".equals(data.get("type"))) {
						if (!StringUtil.isEmpty(data.get("link"))) {
							if (mActivity != null) {
								boolean canShare = ShareApi.getInstance().canShare(mActivity, SharePlatform.SinaWeibo);
								String link = data.get("link");
								if (!canShare) {
								    // 未安装微博客户端，用H5打开链接
                                    Logger.e("sample.dev", "没有安装微博，拉起H5...");
								    IntentJumpHelper.openUrl(getContext(), link);
                                } else {
                                    // 已安装微博客户端，从链接末段取出uid
                                    String uid = link.substring(link.lastIndexOf("/")+1);
                                    // The uid is the last path segment of the link: a link ending
                                    // in "/12345" gives "12345".
                                    Logger.e("sample.dev", "uid="+uid);
                                    // 需要uid，即微博相对应的uid
                                    com.sina.weibo.sdk.openapi.legacy.a.a(mActivity, uid);
                                }
							}
						}
					}
				}
			}
		});
		
		// A colour value of 0 is fully transparent.
		imageView.setBackgroundColor(0);
		imageView.setAdjustViewBounds(true);
		
		ImageLoadHelper.loadBitmap(getContext(), data.get("iconUrl"), null, new BitmapLoadListener() {
			
			@Override
			public void onLoadingStart(String imageUri) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, Throwable e) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
				// Keeps a 15dp height and scales the width by aspect ratio for wide images: a
				// 30x15 bitmap gives a width of twice the height, while square or tall images get
				// a width equal to the height.
				int height = DisplayUtil.dip2px(UserInfoHead.this.getContext(), 15f);
				// The params set at creation are normally still present, so only their width
				// changes and the height stays MATCH_PARENT.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
				if (lp == null) {
					lp = new LinearLayout.LayoutParams(height, height);
				}
				if (loadedImage.getWidth() > loadedImage.getHeight() && loadedImage.getWidth() > 0 && loadedImage.getHeight() > 0) {
					float rate = (float) loadedImage.getWidth() / (float) loadedImage.getHeight();
					float width = rate * height;
					lp.width = (int) width;
				} else {
					lp.width = height;
				}
				
				imageView.setLayoutParams(lp);
				
				imageView.setImageBitmap(loadedImage);
				imageView.setVisibility(View.VISIBLE);
			}
		});
		// The appear event is tracked when the icon is created, before and independently of
		// whether its image loads.
		iconAppear(data.get("pointTag"));
		mTagContainer.addView(imageView);
	}

	/**
	 * Returns the avatar drawable's own bitmap only when that drawable is a BitmapDrawable; any
	 * other drawable, or none, gives null.
	 */
	public Bitmap getUserPhoto(){
		Bitmap bmp = null;
		Drawable drawable = mPhoto.getDrawable();
		if(drawable != null && drawable instanceof BitmapDrawable){
			bmp = ((BitmapDrawable)drawable).getBitmap();
		}
		return bmp;
	}
	
	public UserInfoTitle getTitle(){
		return mTitle;
	}

	@Override
	public void onClick(View v) {
		// The avatar and user-info clicks read mUserInfo, so setHeadData must have run first.
		switch (v.getId()) {
		case R.id.pic:
			UserAvatarActivity.start(getContext(), mUserInfo.getUserId());
			break;
		// Both the info layout and the arrow open the same detail page.
		case R.id.user_info_layout:
		case R.id.userinfo_go:
			PersonDetailsActivity.startActivity(getContext(), mUserInfo.getUserId(), mUserInfo.getNick());
			break;
		case R.id.sesame_tag:
			gotoSesamePage(v);
			break;
		case R.id.appraisal:
			gotoAppraisal();
			break;
		default:
			break;
		}
	}

	/**
	 * After a login check, fetches the user info again to get a current tag list, then passes the
	 * first type "3" tag with an icon to sesameClick. When no such tag exists, nothing happens.
	 */
	private void gotoSesamePage(final View v) {
		UserLoginHelper.checkLogin(new LoginCallback(getContext()) {

            @Override
            public void onSuccess() {
                if (mUserInfo != null) {
                    UserInfoManager.getInstance().getUserInfo(mUserInfo.getUserId(), mUserInfo.getNick()).done(new DoneCallback<MtopBaseReturn>() {
                        @Override
                        public void onDone(MtopBaseReturn result) {
                            if (result != null) {
                                UserInfoBean bean = (UserInfoBean) result.getData();
                                if (bean != null && bean.getTagList() != null) {
                                    for (int i = 0; i < bean.getTagList().size(); i++) {
                                        final Map<String, String> data = bean.getTagList().get(i);
                                        if (data != null && !StringUtil.isEmpty(data.get("iconUrl")) && "3".equals(data.get("type"))) {
                                            // Clearing both fields makes sesameClick read them
                                            // from this tag's link instead of from an earlier
                                            // click.
                                            loginzhima = null;
                                            ignore = null;
                                            sesameClick(data);
                                            return;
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
	 * Tracks the total and good feedback counts in one argument string, then opens the appraisal
	 * list for this user.
	 */
	private void gotoAppraisal() {
		if (mUserInfo != null){
			ArchiveTracker.traceWithArgs(getContext(), "Rate", new String[]{
					"Ratesum＝" + mUserInfo.getFeedNum() + "，GoodRatesum＝" + mUserInfo.getGoodFeedNum(),
			});
			getContext().startActivity(AppraisalListActivity.createIntent(getContext(), mUserInfo.getUserId()));
		}
	}

	/**
	 * Sets the padding view's height to the absolute value: -40 and 40 both give 40, and 0 gives
	 * 1.
	 */
	public void notifyPaddingViewChange(int value){
		LayoutParams lp = (LayoutParams) mPaddingView.getLayoutParams();
		if(lp != null){
			if(value < 0){
				lp.height = -value;
			}else if(value > 0){
				lp.height = value;
			}else{
				lp.height = 1;
			}
			mPaddingView.setLayoutParams(lp);
		}
	}
	
	private void iconClick(String type) {
		// The event name is the tag's pointTag followed by "icon"; a missing pointTag yields
		// "nullicon".
		ArchiveTracker.trace(getContext(), type + "icon");
	}

	private void iconAppear(String type) {
		ArchiveTracker.trace(getContext(), type + "Appear");
	}
/*********************************************************************芝麻分功能*************************************************************/    
	public void setLoginzhima(String s) {
		// The stored value only takes effect if it is still set when sesameClick runs;
		// gotoSesamePage resets it first.
		loginzhima = s;
	}

	/**
	 * Parses the link as "&"-separated key=value pairs: "a=1&b" gives {a=1}, and "k=v=w" stores v
	 * under k. Pieces without a value are dropped.
	 */
	private void sesameClick(Map<String, String> data) {
		String[] array = data.get("link").split("&");
		Map<String, String> sesame = new HashMap<String, String>();
		for (String s : array) {
			String[] meta = s.split("=");
			if (meta.length > 1)
				sesame.put(meta[0], meta[1]);
		}
		if (ignore == null) {
			ignore = sesame.get(IGNORE);
		}
		if (loginzhima == null) {
			loginzhima = sesame.get(LOGINUSER);
		}
		// Unlike ignore and loginzhima, the other user's state is always read fresh from the link.
		String userzhima = sesame.get(USERZHIMA);
		String tempId = "";
		// If reading the logged-in nick throws, tempId keeps its initial value and the check below
		// decides with it.
		try {
			tempId = UserLoginInfo.getInstance().getNick();
		} catch (Exception e) {
		}
		String id = tempId;
		// Viewing one's own profile: an authorized viewer opens their own score page, and any
		// other case goes through the authorization check with type "0".
		if (mUserInfo.getNick().equals(id)) {
			if ("true".equals(loginzhima)) {
				WebHybridLauncher.startWithTitle(getContext(), EnvConfig.env.sesameUrl(UserLoginInfo.getInstance().getUserId()), "我的芝麻分");
			} else {
				unAuthorizationCheck("0", "您需要完成芝麻信用授权，" + "\n" + "才能查看自己的芝麻分");
			}

		} else {
			// Viewing another user who is authorized: if the viewer is also authorized, the paired
			// page opens directly when ignore is "true" and otherwise the confirmation dialog
			// appears; an unauthorized viewer gets type "1".
			if ("true".equals(userzhima)) {
				if ("true".equals(loginzhima)) {
					if ("true".equals(ignore)) {
						WebHybridLauncher.startWithTitle(getContext(), EnvConfig.env.sesameUrl(mUserInfo.getUserId()) + "&pair=1", "ta的芝麻分");
					} else {
						Authorization();
					}
				} else {
					unAuthorizationCheck("1", "您需要完成芝麻信用授权，\n才能查看ta的芝麻分");
				}
			} else {
				// The other user is not authorized: an authorized viewer gets a toast and a silent
				// pairGet(false), and otherwise type "2" is used.
				if ("true".equals(loginzhima)) {
					ArchiveTracker.trace(getContext(), "SelfButOtherNeedAuth");
					ToastUtil.show(getContext(), "对方尚未完成芝麻信用授权，已提醒授权，授权后可以查看ta的芝麻分");
					pairGet(false);
				} else {
					unAuthorizationCheck("2", "双方都没有开通芝麻信用分，" + "\n" + "建议您先去完成芝麻信用授权");
				}
			}

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the checkbox in Authorization registers this listener.
		isCheck = isChecked;
	}

	/**
	 * Builds the pairing confirmation dialog: the neutral button only dismisses it, and the
	 * positive button calls pairGet(true) with the current checkbox state.
	 */
	private void Authorization() {
		LinearLayout layout = new LinearLayout(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView contentView = new FishTextView(getContext());
		contentView.setText("如果查看对方的芝麻分,您的芝麻分也会被对方看到,是否查看?");
		contentView.setGravity(Gravity.LEFT);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		contentView.setTextColor(0xff333333);
		int contentPadding = DisplayUtil.dip2px(getContext(), 12);
		contentView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);

		CheckBox checkBox = new FishCheckBox(getContext());
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp1.gravity = Gravity.LEFT;
		lp1.topMargin = DisplayUtil.dip2px(getContext(), 12);
		lp1.bottomMargin = DisplayUtil.dip2px(getContext(), 22);
		lp1.leftMargin = contentPadding;
		checkBox.setLayoutParams(lp1);
		checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		checkBox.setTextColor(0xff333333);
		checkBox.setText(" 不再提醒");
		checkBox.setButtonDrawable(R.drawable.check_box_selector);
		checkBox.setChecked(false);
		// isCheck is reset to match the freshly unchecked box, so a value left from an earlier
		// dialog is not sent.
		isCheck = false;
		checkBox.setOnCheckedChangeListener(this);

		layout.addView(contentView);
		layout.addView(checkBox);

		AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setView(layout).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ArchiveTracker.traceWithArgs(getContext(), "NeedPair", new String[] { "choose=yes" });
				dialog.dismiss();
			}
		}).setPositiveButton("查看", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The check value is concatenated without a separator, giving for example
				// "checktrue".
				ArchiveTracker.traceWithArgs(getContext(), "NeedPair", new String[] { "choose=no", "check" + isCheck });
				pairGet(true);
			}
		}).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	/**
	 * The user id must parse as a long, or the method returns without a request. With isToast
	 * false, the reply is ignored entirely.
	 */
	private void pairGet(final boolean isToast) {
		Long id = null;
		try {
			id = Long.valueOf(mUserInfo.getUserId());
		} catch (Exception e) {
			return;
		}
		// The callback is bound to the hosting activity when the context is one, and otherwise to
		// null.
		Activity mActivity = null;
		if (getContext() instanceof Activity) {
			mActivity = (Activity) getContext();
		}
		mSesameService.pairGet(id, isCheck, new CallBack(mActivity) {

			@Override
			public void callBack(ResponseParameter responseParameter) {
				SesameService.pairInfo info = (SesameService.pairInfo) responseParameter;
				if (isToast) {
					if(info != null && info.data != null){
						// On success the paired score page opens; otherwise the server's error
						// message is shown as a toast.
						if (info.data.success) {
							WebHybridLauncher.startWithTitle(getContext(), EnvConfig.env.sesameUrl(mUserInfo.getUserId()) + "&pair=1", "ta的芝麻分");
						} else {
							ToastUtil.show(getContext(), info.data.errorMsg);
						}
						// Whenever the reply carries data, a checked box sets ignore, so later
						// clicks in this view skip the confirmation dialog.
						if (isCheck)
							ignore = "true";
					}else if(info != null && !StringUtil.isEmpty(info.getMsg())){
						ToastUtil.show(getContext(),info.getMsg());
					}else{
						ToastUtil.show(getContext(),"操作失败");
					}
				}
			}
		});
	}

	/**
	 * Checks the Alipay verification state first: if it is enabled, the authorization prompt is
	 * shown; if it is not, an AlipayVerify dialog appears; with no data, a toast is shown instead.
	 */
	private void unAuthorizationCheck(final String type, final String tip) {
		Activity mActivity = null;
		if (getContext() instanceof Activity) {
			mActivity = (Activity) getContext();
		}
		postService.checkAlipay(new CallBack(mActivity) {
			@Override
			public void callBack(ResponseParameter responseParameter) {
				IPostService.CheckAlipayResponse response = (IPostService.CheckAlipayResponse) responseParameter;
				if (response != null && response.data != null) {
					if (response.data.getAlipayEnable()) {
						unAuthorization(type, tip);
					} else {
						// The cast requires this view to be hosted directly by a UserInfoActivity.
						new AlipayVerify((UserInfoActivity) getContext(), AlipayVerify.DialogType.SESAME, false).showDialog(response.data.getAlipayName());
					}
				} else {
					ToastUtil.show(getContext(), "需要先进行支付宝认证");
				}
			}
		});
	}

	/**
	 * The type value "0", "1" or "2" only selects which tracking event both buttons record; the
	 * positive button opens the credit authorization page for the logged-in user when that user id
	 * is not empty.
	 */
	private void unAuthorization(final String type, final String tip) {
		TextView contentView = new FishTextView(getContext());
		contentView.setText(tip);
		contentView.setGravity(Gravity.CENTER);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		contentView.setTextColor(0xff333333);
		int contentPadding = DisplayUtil.dip2px(getContext(), 10);
		contentView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
		AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setView(contentView).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (type.equals("0"))
					ArchiveTracker.traceWithArgs(getContext(), "SelfNeedAuth", new String[] { "choose=no" });
				else if (type.equals("1"))
					ArchiveTracker.traceWithArgs(getContext(), "OtherButSelfNeedAuth", new String[] { "choose=no" });
				else if (type.equals("2"))
					ArchiveTracker.traceWithArgs(getContext(), "OtherAndSelfNeedAuth", new String[] { "choose=no" });

			}
		}).setPositiveButton("去授权", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (type.equals("0"))
					ArchiveTracker.traceWithArgs(getContext(), "SelfNeedAuth", new String[] { "choose=yes" });
				else if (type.equals("1"))
					ArchiveTracker.traceWithArgs(getContext(), "OtherButSelfNeedAuth", new String[] { "choose=yes" });
				else if (type.equals("2"))
					ArchiveTracker.traceWithArgs(getContext(), "OtherAndSelfNeedAuth", new String[] { "choose=yes" });
				if (!StringUtil.isEmpty(UserLoginInfo.getInstance().getUserId())) {
					getContext().startActivity(SesameInfoCredit.createIntent(UserLoginInfo.getInstance().getUserId(), getContext()));
				}
			}
		}).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	/**
	 * Requests the popup content for mPopId and shows the guide only when the server sets display
	 * and the 48-hour window has passed.
	 */
	private void getInfo() {
		Activity mActivity = null;
		if (getContext() != null && getContext() instanceof Activity) {
			mActivity = (Activity) getContext();
		}
		mSesameService.popUpInfo(mPopId, new CallBack(mActivity) {

			@Override
			public void callBack(ResponseParameter responseParameter) {
				SesameService.popInfo info = (SesameService.popInfo) responseParameter;
				if (info != null && info.data != null && info.data.display) {
					if (isShow()) {
						tipPublishGuidePop(info.data.content, info.data.action);
					}
				}
			}
		});
	}
	/**
	 * 172800000 ms is 48 hours; a stored value of 0 means the popup was never closed, so the time
	 * condition passes.
	 */
	private boolean isShow() {
		long time = getContext().getSharedPreferences("sesamePop", Context.MODE_PRIVATE).getLong("time", 0);
		long current = new Date(Sync.getInstance().getDate()).getTime();
		return current - time > 172800000l;
	}

	private void saveClose() {
		Date currentDate = new Date(Sync.getInstance().getDate());
		SharedPreferences sp = getContext().getSharedPreferences("sesamePop", Context.MODE_PRIVATE);
		// apply writes asynchronously, and the stored time is what isShow compares against.
		sp.edit().putLong("time", currentDate.getTime()).apply();
	}
	
	/**
	 * Centres the popup horizontally over the sesame tag and overlaps it by 10dp: a tag at x=200
	 * that is 40 wide with a 280-wide popup gives x=80, and y is the tag top minus the popup
	 * height plus the gap.
	 */
	private void tipPublishGuidePop(String msg, String url) {
		initPublishGuidePop(msg, url);
		int[] location = new int[2];
		mSesameTag.getLocationInWindow(location);
		int gap = DisplayUtil.dip2px(getContext(), 10);
		try {
			// Any exception while showing is caught, so the popup is simply skipped.
			mSesameGuidePop.showAtLocation(mSesameTag, Gravity.NO_GRAVITY, location[0] - (mSesameGuidePop.getWidth() - mSesameTag.getWidth()) / 2, location[1] - mSesameGuidePop.getHeight() + gap);
		} catch (Exception e) {
			return;
		}
	}
	/**
	 * measure(0,0) measures the text and the close icon at their natural size. The width is their
	 * sum plus 40dp, capped at the screen width minus 50dp, and the height is fixed at 65dp.
	 */
	private void initPublishGuidePop(String msg, final String url) {
		if (mSesameGuidePop == null) {
			View contentView = LayoutInflater.from(getContext()).inflate(R.layout.sesame_pop, null);
			TextView tv = (TextView) contentView.findViewById(R.id.sesame_message);
			tv.setText(Html.fromHtml(msg));
			TextPaint tp = tv.getPaint();
			tp.setFakeBoldText(true);
			tv.measure(0, 0);

			View image = contentView.findViewById(R.id.sesame_guide_close_icon);
			image.measure(0, 0);

			int width = tv.getMeasuredWidth() + image.getMeasuredWidth() + DisplayUtil.dip2px(getContext(), 40);
			int screenWidth = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 40 + 10);
			if (width >= screenWidth) {
				width = screenWidth;
			}
			int height = DisplayUtil.dip2px(getContext(), 65);

			mSesameGuidePop = new PopupWindow(contentView, width, height);
			// Focus, outside touch and the transparent background let a touch outside dismiss the
			// popup; that dismissal does not call saveClose, so the popup can appear again on a
			// later setHeadData.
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
			// A text click closes the popup and opens the page only when a url is present; with an
			// empty url the text does nothing.
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!StringUtil.isEmpty(url)){
						saveClose();
						mSesameGuidePop.dismiss();
						WebHybridLauncher.startWithTitle(getContext(), url, "活动说明");
					}
				}
			});

		}
	}
}
