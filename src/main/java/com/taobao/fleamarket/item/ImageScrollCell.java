/*
 * A list cell that shows one item's media: a single large picture, or a horizontal strip of up to
 * five thumbnails with an optional video cover in front and an optional voice clip. setScrollData
 * binds an item and picks the layout, storing mItemId, mRecommendType, mImageUri and mVideoId; the
 * click handlers read these later, so setScrollData must run before taps report anything useful.
 * Picture, video and thumbnail taps go to the registered onClickListener or to the video cover
 * player, and each reported tap or voice play also logs a browse count through the item info
 * service. URLs kept in view tags let a reused cell skip resetting to a placeholder when it shows
 * the same picture again.
 */
package com.taobao.fleamarket.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.iteminfo.IItemInfoService;
import com.taobao.fleamarket.datamanage.iteminfo.impl.ItemInfoServiceImpl;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ponds.PondTrackAids;
import com.taobao.fleamarket.ui.HoloCircularVideoCoverPlay;
import com.taobao.fleamarket.ui.HoloCircularVoiceProgress;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageScrollCell extends RelativeLayout implements View.OnClickListener{
	
	/**
	 * setBigClickListener receives the large picture's URL. click receives the whole picture list
	 * and a position that counts the video cover as slot 0 when one is present.
	 */
	public interface onClickListener {
		void setBigClickListener(String itemid, String pic, Integer recommendType, Map<String, String> trackParams);
		void click(String itemid, ArrayList<String> imageuri, int pos, Integer rt, Map<String, String> trackParams, String videoUrl);
	}
	 
	private View mRootView;
	/**
	 * Holds a copy of the last non-empty picture list. It may hold more than five URLs, and all of
	 * them are handed to the listener.
	 */
	private ArrayList<String> mImageUri = new ArrayList<String>();
	/**
	 * Five thumbnail slots in layout order. Slot i shows picture i.
	 */
	private ArrayList<FishNetworkImageView> mImageViews = new ArrayList<FishNetworkImageView>();
	 
	private FishNetworkImageView mVideoCoverView;
	private ImageView mHoloVideoPlay;
	private View mVideoParent;
	/**此item包含的视频id*/ private  String mVideoId;
	/**视频播放控制器*/private HoloCircularVideoCoverPlay mVideoCover;
	 
	private Context mContext;
	private String mItemId;
	private HorizontalScrollView mCellImageScroll;
	private FishNetworkImageView mBigImage;
	private HoloCircularVoiceProgress mVoiceProgress;
	/**
	 * Starts false and is never reset, so each cell instance reports the swipe event at most once,
	 * even after it is rebound to another item.
	 */
	private boolean hasScrolled=false;
	
	private Map<String,String> trackParams ;
	
	public void setTrackParams(Map<String,String> tTrackParams){
		trackParams = tTrackParams;
	}
	
	private void init(Context context) {
		mContext = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, inflate returns the root it was given, so mRootView is
		// this cell and both findViewById forms search the same tree.
		mRootView = mLayoutInflater.inflate(R.layout.image_scroll_cell, this, true);
		
		mCellImageScroll = (HorizontalScrollView) mRootView.findViewById(R.id.image_scroll);
		mVideoCover = new HoloCircularVideoCoverPlay(context);
		mVideoCover.setVideoPlayItemCallBackListener(new HoloCircularVideoCoverPlay.IVideoPlayItemCallBackListener() {
			
			@Override
			public void playVideo(String url, int postion) {
				if (mListener != null) {
					mListener.click(mItemId, mImageUri, postion, mRecommendType, trackParams, url);
					// A video play started from the cover counts as a browse of type 0, the same
					// as a picture tap.
					addItemBrowseCount(mItemId, 0);
				}
			}
		});
		mVideoParent = findViewById(R.id.home_item_video_parent);
		mVideoCoverView = (FishNetworkImageView) findViewById(R.id.home_item_video);
		mHoloVideoPlay = (ImageView) findViewById(R.id.holo_video_play);
		mHoloVideoPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mVideoCover != null) {
					// Position 0 because the video comes before the pictures in the combined list.
					mVideoCover.reqestVideoPlayUrl(0, mVideoId);
					TBSUtil.ctrlClicked(getContext(), "PlayVideo");
				}
			}
		});
		mBigImage = (FishNetworkImageView) mRootView.findViewById(R.id.big_image);
		mBigImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the URL that setScrollData stored for the single-picture case. It
				// stays null until that case has run once, so earlier taps are ignored.
				Object tag = v.getTag();
				if (tag != null) {
					if (mListener != null) {
						mListener.setBigClickListener(mItemId, (String) tag, mRecommendType, trackParams);
						addItemBrowseCount(mItemId, 0);
					}
				}
			}
		});
		mVoiceProgress = (HoloCircularVoiceProgress) findViewById(R.id.home_item_voice);
		mVoiceProgress.setLock(true);
		mVoiceProgress.setOnVoiceClickListener(new HoloCircularVoiceProgress.OnVoiceClickListener() {
			
			@Override
			public void onStop(View v) {
			}
			
			@Override
			public void onPlay(View v) {
				// Type 1 marks a voice play, whereas picture and video taps log type 0.
				addItemBrowseCount(mItemId, 1);
			}
		});
		
		
		mImageViews.add((FishNetworkImageView) findViewById(R.id.image_one));
		mImageViews.add((FishNetworkImageView) findViewById(R.id.image_two));
		mImageViews.add((FishNetworkImageView) findViewById(R.id.image_three));
		mImageViews.add((FishNetworkImageView) findViewById(R.id.image_four));
		mImageViews.add((FishNetworkImageView) findViewById(R.id.image_five));
		// Wiring stops at the first slot the layout lacks. The tab name is read once here, so the
		// statistics tag reflects the tab that was current when the cell was built.
		for(ImageView iv : mImageViews) {
			if(iv == null)
				break;
			iv.setOnClickListener(this);
			String trackInfo = PondTrackAids.getInstance().getTrackInfo("current_tab_name");
			if (!StringUtil.isEmpty(trackInfo)) {
				iv.setTag(R.id.statistic_args_tag_key,
						"topic_name=" + trackInfo);
			}
		}
	}
	
	public ImageScrollCell(Context context) {
		super(context);
		init(context);
	}
	
	public ImageScrollCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ImageScrollCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	
	/**
	 * Video shows only when both videoPath and videoId are non-empty. With no voice, one picture
	 * and no video gives the large image. Any other non-empty list gives the strip. An empty or
	 * null list with no voice returns early, leaving the previous pictures, tags and scroll
	 * position in place.
	 */
	public void setScrollData(String itemid, Integer rt, String videoPath, String videoId, String voicePath, String voiceTime, List<String> picUrls, int pos) {
		mItemId = itemid;
		mRecommendType = rt;
		boolean haveVideo = false;
		if(videoPath == null || "".equals(videoPath) || StringUtil.isEmptyOrNullStr(videoId)) {
			if(mVideoParent != null) {
				mVideoParent.setVisibility(View.GONE);
			}
			mVideoId = null;
		} else {
			mVideoId = videoId;
			if(mVideoParent !=  null) {
				mVideoParent.setVisibility(View.VISIBLE);
				mVideoCoverView.setImageUrl(videoPath, ImageSize.FISH_SMALL_CARD);
			}
			haveVideo = true;
		}
		
		if(voicePath == null || "".equals(voicePath)) {
			List<String> imageUris = picUrls;
			if(imageUris != null && imageUris.size() > 0){
				// For example, one picture plus a video still uses the strip, because the video
				// takes position 0 and the picture becomes position 1.
				if(imageUris.size() == 1 && !haveVideo) {
					mCellImageScroll.setVisibility(View.GONE);
					mBigImage.setVisibility(View.VISIBLE);
					
					// The untagged value feeds the large-image click. The keyed tag below
					// remembers the last loaded URL, so the placeholder appears only when the URL
					// actually changes.
					mBigImage.setTag(imageUris.get(0));
					// 图片地址变化时才重置为占位图
					if (imageUris.get(0)!=null&&!imageUris.get(0).equals(mBigImage.getTag(R.id.item_cell_big_key))) {
						mBigImage.setImage(R.drawable.comui_imageview_placeholder_240x240);
					}
					mBigImage.setTag(R.id.item_cell_big_key, imageUris.get(0));
				} else {
					mCellImageScroll.setVisibility(View.VISIBLE);
					mBigImage.setVisibility(View.GONE);
					
					setImageUri(imageUris);
					showVoice(false , "", null);
				}
				
			} else {
				return;
			}
			
		} else {
			mCellImageScroll.setVisibility(View.VISIBLE);
			mBigImage.setVisibility(View.GONE);
			setImageUri(picUrls);
			showVoice(true, voicePath, voiceTime);
			
			// 复用到其他位置时停止正在播放的语音
			Object tagObj = mCellImageScroll.getTag(R.id.home_item_voice);
			if (tagObj != null && tagObj instanceof Integer) {
				int tagPos = (Integer) tagObj;
				if (tagPos != pos) {
					stopVoice();
				}
			}
			mCellImageScroll.setTag(R.id.home_item_voice, pos);
		}
		// Resets the strip to its left edge so a reused cell does not keep the previous item's
		// scroll offset.
		mCellImageScroll.setTag(picUrls);
		mCellImageScroll.scrollTo(0, 0);
	}
	private Integer mRecommendType;
	
	
	/**
	 * A null or empty list changes nothing. With three URLs, slots 3 and 4 are hidden and slots 0
	 * to 2 are shown. With seven URLs, all five slots show and the extra two exist only in
	 * mImageUri.
	 */
	public void setImageUri(List<String> imageUris) {
		if(imageUris != null && imageUris.size() > 0) {

			mImageUri.clear();
			mImageUri.addAll(imageUris);
			
			for(int i = mImageUri.size(); i < mImageViews.size(); i ++) {
				mImageViews.get(i).setVisibility(View.GONE);
			}
			ImageView tempImageView = mImageViews.get(0);
			for(int i = 0; i < mImageUri.size() && i < mImageViews.size(); i++) {
				mImageViews.get(i).setVisibility(View.VISIBLE);
				// 首张图片地址变化时才重置为占位图
				if (mImageUri.get(0)!=null&&!mImageUri.get(0).equals(tempImageView.getTag(R.id.item_cell_small_key))) {
					mImageViews.get(i).setImage(R.drawable.comui_imageview_placeholder_120x120);
				}
				
			}
			tempImageView.setTag(R.id.item_cell_small_key, mImageUri.get(0));
		}
	}
	
	public void showVoice(boolean show, String voicePath, String voiceTime) {
		if(show) {
			mVoiceProgress.setVisibility(View.VISIBLE);
			mVoiceProgress.setVoiceTime(voiceTime);
		} else {
			mVoiceProgress.setVisibility(View.GONE);
		}
		if(show) {
			mVoiceProgress.initVoiceView(voicePath);
		}
	}
	
	
	/**
	 * Resets the player only while it is visible; a hidden voice view is left alone.
	 */
	public void stopVoice() {
		if(mVoiceProgress.getVisibility() == View.VISIBLE) {
			mVoiceProgress.reset();
		}
	}
	
	
	/**
	 * Returns the live internal list, so callers see and can change the cell's own slots.
	 */
	public ArrayList<FishNetworkImageView> getSmallImageViews() {
		return mImageViews;
	}
	
	/**
	 * 获取作为分享的bitmap
	 */
	public Bitmap getShareBitmap() {
		Bitmap bitmap = null;
		
		if(mBigImage.getVisibility() == View.VISIBLE) {
			bitmap = getBitmap();
			Matrix matrix = new Matrix();
			matrix.postScale(0.5f, 0.5f);
			try{
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
		} else if(mCellImageScroll.getVisibility() == View.VISIBLE) {
			int x = 0;
			FishNetworkImageView vll = mImageViews.get(x);
			Drawable dw = ((ImageView)vll).getDrawable();
			if(dw instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) dw).getBitmap();
			} 
		}
		
		return bitmap;
	}
	
	private Bitmap getBitmap() {
		Drawable df = mBigImage.getDrawable();
		if(df instanceof BitmapDrawable){
			return ((BitmapDrawable) df).getBitmap();
		}
		return null;
	}
	
	/**
	 * Each cell creates its own proxy when it is constructed.
	 */
	private IItemInfoService itemInfoService =  DataManagerProxy.createProxy(IItemInfoService.class, ItemInfoServiceImpl.class);
	/**
	 * An empty id is skipped. A non-numeric id throws NumberFormatException, which is caught and
	 * printed along with any failure from the service call, so logging never interrupts a tap.
	 */
	private void addItemBrowseCount(String itemId, int type) {
		if(StringUtil.isEmptyOrNullStr(itemId)) return;
		try {
			Long id = Long.parseLong(itemId);
			IItemInfoService.AddItemBrowseRequest request = new IItemInfoService.AddItemBrowseRequest();
			request.id = id;
			request.type = type;
			itemInfoService.addItemBrowseCount(request);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The position is shifted by one when a video exists. For example, with a video, tapping
		// image_three gives pos 3. In that case the tap goes to the video cover player instead of
		// the listener, and no browse count is logged here.
		int pos = 0;
		if(this.mVideoId != null) {
			pos ++;
		}
		switch (v.getId()) {
		case R.id.image_one:
			pos += 0;
			break;
		case R.id.image_two:
			pos += 1;
			break;
		case R.id.image_three:
			pos += 2;
			break;
		case R.id.image_four:
			pos += 3;
			break;
		case R.id.image_five:
			pos += 4;
			break;
		default:
			break;
		}
		if(this.mVideoId != null && this.mVideoCover != null) {
			this.mVideoCover.reqestVideoPlayUrl(pos, this.mVideoId);
		} else {
			if (mListener != null) {
				mListener.click(mItemId, mImageUri, pos, mRecommendType, trackParams, null);
				addItemBrowseCount(mItemId, 0);
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if(!hasScrolled)
		{
			String trackInfo = PondTrackAids.getInstance().getTrackInfo("current_tab_name");
			if (StringUtil.isEmpty(trackInfo)) {
				TBSUtil.ctrlClicked(ImageScrollCell.this.getContext(), "Swipe-Pic");
			} else {
				TBSUtil.ctrlClicked(ImageScrollCell.this.getContext(), "Swipe-Pic",
						"topic_name=" + trackInfo);
			}
			hasScrolled=true;
		}

	}
	
	private onClickListener mListener;
	public void setImageClickListener(onClickListener listener) {
		mListener = listener;
	}

	/**
	 * Stays null until isAuctionItem is called, and only an explicit false suppresses the label in
	 * setAuctionCardData.
	 */
	private Boolean mAuctionItem;
	private android.widget.TextView mAuctionLabel;

	/** An auction item shows its bids and countdown (setAuctionCardData) over the pictures; one told false, none. */
	public void isAuctionItem(boolean auctionItem) {
		mAuctionItem = auctionItem;
		if (!auctionItem && mAuctionLabel != null) {
			mAuctionLabel.setVisibility(View.GONE);
		}
	}

	/** The auction's bidCount, timePrefix and targetTime, as the item card hands them. */
	public void setAuctionCardData(Map data) {
		// Because && binds tighter than ||, the label is hidden when the item is flagged as not an
		// auction, when data is null, or when both targetTime and bidCount are missing.
		if (Boolean.FALSE.equals(mAuctionItem) || data == null || data.get("targetTime") == null && data.get("bidCount") == null) {
			if (mAuctionLabel != null) {
				mAuctionLabel.setVisibility(View.GONE);
			}
			return;
		}
		// The label is created once on first use and reused on later binds.
		if (mAuctionLabel == null) {
			mAuctionLabel = new android.widget.TextView(mContext);
			mAuctionLabel.setBackgroundColor(0x99000000);
			mAuctionLabel.setTextColor(0xffffffff);
			addView(mAuctionLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		Object prefix = data.get("timePrefix"), target = data.get("targetTime"), bids = data.get("bidCount");
		// For example, a timePrefix of "Ends in", a targetTime of "2h" and a bidCount of 5 give
		// "Ends in 2h · 5". Missing values become empty text, and the bid part is dropped entirely
		// when there is no bidCount.
		mAuctionLabel.setText((prefix == null ? "" : prefix) + " " + (target == null ? "" : target) + (bids == null ? "" : " · " + bids));
		mAuctionLabel.setVisibility(View.VISIBLE);
	}
}
