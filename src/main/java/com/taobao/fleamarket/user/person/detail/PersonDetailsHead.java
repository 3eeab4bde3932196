/*
 * Draws the top of the profile page: it inflates its own layout into itself, injects the child
 * views, and redraws them from whatever UserInfoBean setHeadData receives. On the logged-in user's
 * own profile it shows an edit icon that opens the photo picker, and it sets the title bar type by
 * ownership. It loads the avatar bitmap and turns a blurred crop of it into the header background.
 * The hosting activity gets the title bar through getTitle.
 */
package com.taobao.fleamarket.user.person.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapBlurUtils;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.userinfo.UserAvatarActivity;
import com.taobao.fleamarket.user.person.userinfo.UserInfoTitle;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class PersonDetailsHead extends LinearLayout{

	@XView(R.id.title_bar)
	private UserInfoTitle mTitle;
	@XView(R.id.person_head_pic)
	private  FishAvatarImageView mHeadPic;
	@XView(R.id.person_head_pic_eidt_icon)
	private FishImageView mHeadPicEidtIcon;
	@XView(R.id.person_head_nick)
	private FishTextView mHeadNick;
	@XView(R.id.padding_view)
	private View mPaddingView;
	@XView(R.id.person_head_feeds)
	private FishTextView headFeeds;
	private UserInfoBean mUserInfo;
	@XView(R.id.person_details_head_layout)
	private LinearLayout personDetailsHeadLayout;

	public PersonDetailsHead(Context context) {
		super(context);
		initView();
	}

	public PersonDetailsHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PersonDetailsHead(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.user_person_details_head,this);
		XUtil.inject(this,view);
		// At construction mUserInfo is still null, so this call draws nothing; the real fill comes
		// from setHeadData.
		fillView();
	}

	public  void setHeadData(UserInfoBean data){
		mUserInfo = data;
		fillView();
	}

	public UserInfoBean getUserInfoBean(){
		return mUserInfo;
	}
	/**
	 * Returns null unless the avatar view currently holds a BitmapDrawable.
	 */
	public Bitmap getUserPhoto(){
		Bitmap bmp = null;
		Drawable drawable = mHeadPic.getDrawable();
		if(drawable != null && drawable instanceof BitmapDrawable){
			bmp = ((BitmapDrawable)drawable).getBitmap();
		}
		return bmp;
	}
	private void fillView(){
		// Skips drawing until there is data and injection has found the title bar.
		if(mUserInfo != null && mTitle != null) {
			if (UserLoginInfo.getInstance().isMe(mUserInfo.getUserId())) {
				mHeadPicEidtIcon.setVisibility(VISIBLE);
				mHeadPicEidtIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChoosePhotosActivity.launchForResult(getContext(),1);
					}
				});
			}else {
				mHeadPicEidtIcon.setVisibility(GONE);
			}
			mTitle.setUserInfoBean(mUserInfo);
			mHeadNick.setText(mUserInfo.getNick());
			// A null login note leaves the earlier text in place instead of clearing it.
			if(mUserInfo.getLoginNote()!=null){
				headFeeds.setText(mUserInfo.getLoginNote());
			}
			mHeadPic.setUserId(mUserInfo.getUserId());
			// Fetches the bitmap for the avatar view's request URL; only completion is acted on,
			// so a failed load leaves the header background unchanged.
			FishFrescoUtils.frescoBitmap(getContext(),mHeadPic.getRequestImageUrl(),null, new BitmapLoadListener() {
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

			if(UserLoginInfo.getInstance().isMe(mUserInfo.getUserId())){
				mTitle.setTitleType("my_detail_type");
			}else{
				mTitle.setTitleType("custom_detail_type");
			}
			mHeadPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserAvatarActivity.start(getContext(),mUserInfo.getUserId());
				}
			});
		}
	}

	// Uses the blurred middle third of the avatar as the header background
	private void fillHeadBg(Bitmap imgBitmap) {
		BitmapBlurUtils.blur(imgBitmap,20);
		// Any failure, such as a bitmap under 3 px wide giving a zero-size crop, is swallowed and
		// the background stays unchanged.
		try{
			int width = imgBitmap.getWidth();
			int height = imgBitmap.getHeight();
			// Takes the middle third on each axis; for a 300x300 avatar that is the 100x100 region
			// starting at (100,100), with filtering turned on.
			Bitmap temp = Bitmap.createBitmap(imgBitmap, width/3, height/3, width/3, height/3, null, true);
			personDetailsHeadLayout.setBackgroundDrawable(new BitmapDrawable(temp));
		}catch (Throwable e){

		}finally{
			// The loaded bitmap is recycled whatever happened above, so the background holds only
			// the cropped bitmap.
			if(imgBitmap != null && !imgBitmap.isRecycled()){
				imgBitmap.recycle();
			}
		}

	}

	public UserInfoTitle getTitle(){
		return mTitle;
	}
}
