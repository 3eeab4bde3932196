/*
 * Binds one CardInfo to a home card whose layout holds three alternative sections, and shows the
 * one picked by the card's type code. setData only stores the card. fillView must follow it: it
 * cancels any running countdown, switches section visibility, writes the texts and calls loadImage
 * for the picture and avatars. The auction section runs a one-second CountDownTimer that rewrites
 * the remaining time from the Sync clock, and the timer is cancelled again on rebind and on
 * detach. A click records a tracking event and then opens the card's link.
 */
package com.taobao.fleamarket.card.view.card1005;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.home.LoadImageInterface;
import com.taobao.fleamarket.home.model.CardInfo;
import com.taobao.fleamarket.home.view.AvatarView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

import java.util.HashMap;
import java.util.Map;

@XContentView(R.layout.card_1005_main)
public class CardView1005 extends IViewGroup<CardInfo> implements View.OnClickListener,LoadImageInterface {
	@XView(R.id.root_view)
	private View rootView;
	@XView(R.id.city_style)
	private View mCityStyleContent;
	@XView(R.id.city_title)
	private TextView mCityTitle;
	@XView(R.id.city_sub_title)
	private TextView mCitySubTitle;
	@XView(R.id.theme_style)
	private View mThemeStyleContent;
	@XView(R.id.auction_style)
	private View mAuctionStyleContent;
	@XView(R.id.theme_title)
	private TextView mThemeTitle;
	@XView(R.id.theme_sub_title)
	private TextView mThemeSubTitle;
	@XView(R.id.auction_info)
	private TextView mAuctionInfo;
	@XView(R.id.auction_timer)
	private TextView mAuctionTimer;
	@XView(R.id.pic)
	private FishNetworkImageView mPic;
	@XView(R.id.card_tag)
	private TextView mTag;
	@XView(R.id.theme_avatar_view)
	private AvatarView mAvatars;
	
	/**
	 * Only set while a type 4 card with a future end time is bound, and null otherwise, so the
	 * cancel calls are skipped when no timer runs.
	 */
	private CountDownTimer mCountDownTimer;
	
	
	private CardInfo mData;
	public CardView1005(Context context) {
		super(context);
		initView(context);
	}
	public CardView1005(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public CardView1005(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	@Override
	public void fillView() {
		if(mData != null && mData.type != null) {
			// Cancelled before rebinding so that a reused view never keeps ticking toward the
			// previous card's end time.
			if(mCountDownTimer != null) {
				mCountDownTimer.cancel();
				mCountDownTimer = null;
			}
			// Type 1 shows the city_style section, types 2 and 3 the theme_style section and type
			// 4 the auction_style section. Any other value hides all three but still loads the
			// picture. Texts are written only when non-blank, so a blank title leaves the view's
			// earlier text in place.
			switch(mData.type) {
				case 1 :
					mCityStyleContent.setVisibility(View.VISIBLE);
					mThemeStyleContent.setVisibility(View.GONE);
					mAuctionStyleContent.setVisibility(View.GONE);
					if(StringUtil.isNotBlank(mData.title)) {
						mCityTitle.setText(mData.title);
					}
					if(StringUtil.isNotBlank(mData.subTitle)) {
						mCitySubTitle.setText(mData.subTitle);
					}
					break;
				case 2 : case 3 :
					mThemeStyleContent.setVisibility(View.VISIBLE);
					mCityStyleContent.setVisibility(View.GONE);
					mAuctionStyleContent.setVisibility(View.GONE);
					if(StringUtil.isNotBlank(mData.title)) {
						mThemeTitle.setText(mData.title);
					}
					if(StringUtil.isNotBlank(mData.subTitle)) {
						mThemeSubTitle.setText(mData.subTitle);
					}
					break;
				case 4 :
					mAuctionStyleContent.setVisibility(View.VISIBLE);
					mThemeStyleContent.setVisibility(View.GONE);
					mCityStyleContent.setVisibility(View.GONE);
					// Either schedules one-second ticks or hides the timer when the end time has
					// already passed.
					startCountDown();
					if(StringUtil.isNotBlank(mData.subTitle)) {
						mAuctionInfo.setText(mData.subTitle);
					}
					break;
				default:
					mThemeStyleContent.setVisibility(View.GONE);
					mCityStyleContent.setVisibility(View.GONE);
					mAuctionStyleContent.setVisibility(View.GONE);
					break;
			}
			loadImage();
		}
	}
	
	private void initView(Context context) {
		// Runs from the constructor, so the listener is attached only if rootView is already
		// non-null at that point.
		if(rootView != null) {
			rootView.setOnClickListener(this);
		}
	}
	@Override
	public void setData(CardInfo data) {
		this.mData = data;
	}
	
	/**
	 * The remaining time is the end time minus Sync's current date, in milliseconds. Each tick
	 * ignores millisUntilFinished and recomputes from the clock in setTimer, and the empty
	 * onFinish leaves the last text on screen.
	 */
	private void startCountDown() {
		if(mData == null || mData.pointTime == null) {
			return;
		}
		long now = Sync.getInstance().getDate();
		long count = mData.pointTime - now;
		if(count > 0) {
			mCountDownTimer = new CountDownTimer(count, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					setTimer(mData);
				}
				
				@Override
				public void onFinish() {
				}
			};
			mCountDownTimer.start();
		} else {
			mAuctionTimer.setText("");
			mAuctionTimer.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		if(mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Does nothing when auctionMsg is empty. Otherwise it writes the message followed by H:MM:SS.
	 * For example, 3,725,000 ms left gives 1 hour with 125,000 ms over, then 2 minutes and 5
	 * seconds, so "1:02:05". Hours are neither padded nor wrapped at 24, and with no end time or a
	 * past one only the message is shown.
	 */
	private void setTimer(CardInfo info) {
		if(StringUtil.isEmpty(info.auctionMsg)) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(info.auctionMsg);
		if(info.pointTime != null ) {
			long now = Sync.getInstance().getDate();
			long count = info.pointTime - now;
			if (count > 0) {
				int hours = (int) Math.floor(count / (3600 * 1000));
				Long last = count % (3600 * 1000);
				int minutes = (int) Math.floor(last / (60 * 1000));
				int sec = (int) Math.floor((last % (60 * 1000)) / (1000));
				builder.append(hours).append(":");
				if (minutes < 10) {
					builder.append("0").append(minutes);
				} else {
					builder.append(minutes);
				}
				builder.append(":");
				if (sec < 10) {
					builder.append("0").append(sec);
				} else {
					builder.append(sec);
				}
			}
		}
		mAuctionTimer.setText(builder);
		if(mAuctionTimer.getVisibility() != View.VISIBLE) {
			mAuctionTimer.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void loadImage() {
		// Picture and avatars are each loaded only when their source is non-null; a missing one
		// leaves the previous image in place.
		if(mData != null) {
			if(mData.picUrl != null) {
				mPic.setImageUrl(mData.picUrl, ImageSize.JPG_DIP_200);
			}
			if(mData.nicks != null) {
				mAvatars.loadAvatar(mData.nicks);
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		// Tracking runs inside a try, so a failure there is only printed and the jump below still
		// happens.
		if(mData != null && StringUtil.isNotBlank(mData.link)) {
			try{
				// When the card carries trackParams, the two selection entries are put into that
				// same map rather than a new one.
				Map<String,String> temp = mData.trackParams;
				if(temp == null) {
					temp = new HashMap<>();
				}
				temp.put("Selection_name=", mData.title);
				temp.put("Selection_type=", mData.typeName);
				String action = mData.trackCtrlName;
				// Drops the 7-character "Button-" prefix, so "Button-Card" is tracked as "Card".
				if(action != null && action.startsWith("Button-")) {
					action = action.substring(7);
				}
				ArchiveTracker.trackEvent(getContext(), action, ArchiveTracker.toParams(temp));
			}catch(Exception e) {
				e.printStackTrace();
			}
			JumpUtil.jump(getContext(), mData.link);
		}
	}
	
}
