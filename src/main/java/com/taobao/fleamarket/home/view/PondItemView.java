/*
 * Home feed card for a pond, inflated from a layout whose child views are injected into the
 * annotated fields. The constructor builds three square thumbnails sized from the given screen
 * width. setData then shows either the pond's details or, when they are absent, a single
 * promotional picture. Thumbnails are filled separately by loadImage, so image loading can happen
 * later than binding. Clicking the details area records a tracking event and opens PondActivity.
 */
package com.taobao.fleamarket.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.home.LoadImageInterface;
import com.taobao.fleamarket.home.model.PondInfo;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.List;

public class PondItemView extends LinearLayout implements View.OnClickListener, LoadImageInterface {
	private PondInfo mData;

	@XView(R.id.images) private LinearLayout mImageWrapper;
	@XView(R.id.name) private TextView mName;
	@XView(R.id.state) private TextView mState;
	@XView(R.id.notice) private TextView mNotice;
	@XView(R.id.relation) private TextView mRelation;
	@XView(R.id.pond_image) private FishNetworkImageView mPondImage;
	@XView(R.id.home_pond_root) private View mRootView;
	@XView(R.id.map_bg) private View mMapBg;
	@XView(R.id.tag_pond) private View mTag;

	private List<FishNetworkImageView> mImages;

	public PondItemView(Context context, int screenWidth) {
		super(context);
		initView(context, screenWidth);
	}

	public PondItemView(Context context, AttributeSet attrs, int screenWidth) {
		super(context, attrs);
		initView(context, screenWidth);
	}

	public PondItemView(Context context, AttributeSet attrs, int defStyle, int screenWidth) {
		super(context, attrs, defStyle);
		initView(context, screenWidth);
	}

	private void initView(Context context, int screenWidth) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.home_item_pond, this);
		XUtil.inject(this,rootView);
		mRootView.setOnClickListener(this);

		initImages(context, screenWidth);
	}

	/**
	 * Example: if dip2px turns 29dp into 87 and 8dp into 24, a width of 1080 gives a 993 wrapper
	 * and 323 squares, since 3*323 plus two 12px gaps is 993.
	 */
	private void initImages(Context context, int screenWidth) {
		final int padding = DisplayUtil.dip2px(context, 24+5);
		int imageWrapperWidth = screenWidth - padding;
		int imageWrapperHeight = (imageWrapperWidth-DisplayUtil.dip2px(context, 8))/3;

		int imageSize = imageWrapperHeight;

		mImages = new ArrayList<FishNetworkImageView>(3);
		for(int i = 0; i < 3; i++){
			FishNetworkImageView imageView = new FishNetworkImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundColor(getResources().getColor(
					R.color.idle_default_background));

			LayoutParams params = new LayoutParams(imageSize, imageSize);
			// Only the first two images get a right margin, so the last one sits flush; these two
			// 4dp gaps are the 8dp taken off before dividing by three.
			if(i < 2){
				params.rightMargin = DisplayUtil.dip2px(context, 4);
			}
			mImageWrapper.addView(imageView, params);
			mImages.add(imageView);
		}

		// The wrapper is fixed to the computed size so the three squares exactly fill it.
		mImageWrapper.getLayoutParams().width = imageWrapperWidth;
		mImageWrapper.getLayoutParams().height = imageWrapperHeight;
	}

    public void setData(PondInfo data){
    	mData = data;
    	// Null data changes nothing, so the card keeps showing what it showed before.
    	if(mData != null){
    		if(mData.fpInfoData != null){
	    		mRootView.setVisibility(View.VISIBLE);
	    		mPondImage.setVisibility(View.GONE);
	    		mTag.setVisibility(View.VISIBLE);
	    		// The chosen view is brought to the top of its parent's drawing order; the other
	    		// branch does the same for the promotional image.
	    		mRootView.bringToFront();
	    		mName.setText(StringUtil.nullToEmpty(mData.fpInfoData.poolName));
	    		StringBuilder sb = new StringBuilder();
	    		sb.append("发布数 ").append(StringUtil.defaultIfEmpty(mData.fpInfoData.itemNum, "0"));

	    		// A missing or non-numeric value makes parseLong throw and leaves 0, which hides
	    		// the popularity part. "12" with itemNum "5" gives "发布数 5   昨日人气 +12".
	    		long imeiDaily = 0;
	    		try {
					imeiDaily = Long.parseLong(mData.fpInfoData.imeiDaily);
				} catch (NumberFormatException e) {
				}
	    		if(imeiDaily > 0){
	    			sb.append("   昨日人气")
	    				.append(" +")
	    				.append(mData.fpInfoData.imeiDaily);
	    		}
	    		mState.setText(sb);

	    		mNotice.setText(StringUtil.nullToEmpty(mData.fpInfoData.annoucnementTitle));


	    		// Label priority: being the admin wins over having joined, which wins over showing
	    		// the distance.
	    		if(StringUtil.isEqual(mData.fpInfoData.adminUserId, UserLoginInfo.getInstance().getUserId())){
	    			mRelation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pond_manage, 0, 0, 0);
	    			mRelation.setText("我管理的鱼塘");
	    		}else if(Boolean.TRUE.equals(mData.fpInfoData.isAlreadyLike)){
	    			mRelation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pond_follow, 0, 0, 0);
	    			mRelation.setText("已加入");
	    		}else{
		    		mRelation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_icon_location, 0, 0, 0);
		    		mRelation.setText(StringUtil.nullToEmpty(mData.fpInfoData.distanceString));
	    		}


	    		// The appearance event is recorded on every setData call that carries an id.
	    		if(mData.fpInfoData.id != null){
	    			ArchiveTracker.track(getContext(), "Appearfishpool", new String[]{"Fish_Pool_id="+ mData.fpInfoData.id.toString()});
	    		}
    		}else if(StringUtil.isNotBlank(mData.fishpoolUrl)){
	    		mPondImage.setVisibility(View.VISIBLE);
	    		mRootView.setVisibility(View.INVISIBLE);
	    		mTag.setVisibility(View.INVISIBLE);
	    		mPondImage.bringToFront();
	    		mPondImage.setImageUrl(mData.fishpoolUrl, ImageSize.JPG_DIP_200);
	    		// A new listener is set on each bind; it always jumps to the same fixed in-app
	    		// route.
	    		mPondImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						JumpUtil.jump(getContext(), "fleamarket://show_fishpond");
					}
				});
    		}
    	}
    }

	@Override
	public void loadImage() {
		if(mData == null || mData.itemUrls == null){
			return;
		}
		// At most three URLs are used, one per thumbnail; an empty URL leaves that slot's current
		// image unchanged.
		for(int i = 0; i < mData.itemUrls.size(); i++){
			if(i >= 3){
				break;
			}
			String url = mData.itemUrls.get(i);
			if(StringUtil.isEmpty(url)){
				continue;
			}

			FishNetworkImageView imageView = mImages.get(i);
			imageView.setImageUrl(url, ImageSize.FISH_SMALL_CARD);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the details root is handled here; the promotional image has its own listener.
		switch (v.getId()) {
		case R.id.home_pond_root:
			gotoPond();
			break;
		default:
			break;
		}
	}

	private void gotoPond(){
		// Without a pond id the click does nothing and records nothing.
		if(mData != null && mData.fpInfoData != null && mData.fpInfoData.id != null){
    		ArchiveTracker.track(getContext(), "Fishpool", new String[]{"Fish_Pool_id="+ mData.fpInfoData.id.toString()});
    		PondActivity.start(getContext(), mData.fpInfoData.id.toString());
		}
	}
}
