/*
 * A home-feed cell that shows one HomeItemDO in one of three inflated layouts inside a FrameLayout
 * it hosts: item with voice and counts, seller with avatar and name, or plain picture. setData
 * picks the layout from which fields are present and caches the found child views per layout in
 * HomeItemView holders. It loads pictures with a size suffix. With two or more pictures, a Handler
 * fires every 5 seconds to run a close/open animation pair, and the close listener swaps the front
 * and back ImageViews and preloads the next URL. Attach restarts that loop and detach cancels it,
 * and clicks hand the action and seller avatar URL to an outside listener.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.HomeItemBean;
import com.taobao.fleamarket.util.ImageUtil;

import java.util.ArrayList;

public class HomeItemViewGroup extends ViewGroup implements View.OnClickListener{


	private LayoutInflater inflater; 
	private FrameLayout mContainer;
	private HomeItemBean.HomeActionDO homeActionDO;
	private Context mContext;

	private OnItemClickListener onItemClickListener;
	private String userHeaderUrl;
	
	private HomeItemView defaultView,itemView,sellerView;
	private ArrayList<String> currPicUrls;
	private ImageView currImageView,backgroundView;
	private Animation openAni,closeAni;
	private Handler mHandler;
	private boolean isBigItem = false;
	/**
	 * Layout currently inflated: 1 seller, 2 item, 0 default. The value -1 makes the first setData
	 * inflate, even though init has already added the item layout.
	 */
	private int lastType = -1;
	
	public HomeItemViewGroup(Context context) {
		super(context);
		mContext = context ;
		init();
	}

	public HomeItemViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context ;
		init();
	}

	public HomeItemViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context ;
		init();
	}

	private void init(){
	    inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    mContainer = new FrameLayout(this.getContext());
	    setView(R.layout.home_view_item);
		
	    mContainer.setOnClickListener(this);
	    this.addView(mContainer);
	}
	
	/**
	 * 设置展示view
	 * @param id
	 */
	private void setView(int id){
		if(mContainer.getChildCount() > 0){
			mContainer.removeAllViews();
		}
		// Inflated without a parent, so the layout root's own layout params are ignored inside the
		// FrameLayout.
		mContainer.addView(inflater.inflate(id, null));
	}
	

	/**
	 * 更换布局
	 * @param type
	 */
	private void setViewType(int type){
		
		// Inflating replaces every child view, so the holder for the new type is cleared and
		// setData rebuilds it from the fresh views. A repeat of the same type skips inflation and
		// keeps its holder.
		if(type != lastType){
			if(type == 1){
				setView(R.layout.home_view_seller);
				sellerView = null;
			}else if(type == 2){
				setView(R.layout.home_view_item);
				itemView = null;
			}else{
				setView(R.layout.home_view_default);
				defaultView = null;
			}
			lastType = type;
			mContainer.invalidate();
		}
	}
	
	/**
	 * isbigItem stays set for later calls to the one-argument setData and picks the larger picture
	 * suffix.
	 */
	public void setData(HomeItemBean.HomeItemDO data,boolean isbigItem){
		this.isBigItem = isbigItem;
		setData(data);
	}
	
	/**
	 * 传入数据
	 * @param data
	 */
	public void setData(HomeItemBean.HomeItemDO data){
		if(data != null){
			// Null data clears the action, so a later click passes null. userHeaderUrl is replaced
			// only when data has a seller; otherwise the previous value is kept.
			homeActionDO = data.action;
			if(data.seller !=null){
				userHeaderUrl = data.seller.sellerHeadUrl;
			}
			HomeItemView view;
			
			// The layout is chosen by which fields are present: item first, then seller, otherwise
			// default. An item that also has a seller still uses the item layout.
			if(data.item != null){//普通的item
				setViewType(2);
				if(itemView == null){
					itemView = new HomeItemView();
					itemView.itemImg = (ImageView)this.findViewById(R.id.item_img);
					itemView.itemImg1 = (ImageView)this.findViewById(R.id.item_img1);
					itemView.itemVoiceImg = (ImageView)this.findViewById(R.id.item_voice_img);
					itemView.itemReviewTxt = (TextView)this.findViewById(R.id.item_review_txt);
					itemView.itemCollectTxt = (TextView)this.findViewById(R.id.item_collect_txt);
					itemView.itemVoiceTime = (TextView)this.findViewById(R.id.item_voice_time);
				}
				view = itemView;
				
				if(data.item.hasVoice){
					view.itemVoiceImg.setVisibility(View.VISIBLE);
				}else{
					view.itemVoiceImg.setVisibility(View.GONE);
				}
				
				if(data.item.voiceTime != null && data.item.hasVoice){
					view.itemVoiceTime.setText(data.item.voiceTime+"“");
				}else{					
					view.itemVoiceTime.setText("");
				}				
				view.itemReviewTxt.setText(String.valueOf(data.item.commentCount));
				view.itemCollectTxt.setText(String.valueOf(data.item.favCount));
				
			}else if(data.seller != null){//上面有用户信息的item
				setViewType(1);
				if(sellerView == null){
					sellerView = new HomeItemView();
					sellerView.itemImg = (ImageView)this.findViewById(R.id.item_img);
					sellerView.itemImg1 = (ImageView)this.findViewById(R.id.item_img1);
					sellerView.headerImg = (ImageView)this.findViewById(R.id.header_img);
					sellerView.userName = (TextView)this.findViewById(R.id.user_name);
					sellerView.itemStar = (ImageView)this.findViewById(R.id.item_star);
				}
				view = sellerView;
				if(data.seller.typeUrl!=null && !"".equals(data.seller.typeUrl)){
					
					ImageUtil.loadImage(data.seller.typeUrl, view.itemStar);
				}

				ImageUtil.loadRoundImage(data.seller.sellerHeadUrl, view.headerImg, 0.0F);
				view.userName.setText(data.seller.seller);
			
				
			}else{//空的item 什么都没有
				setViewType(0);
				if(defaultView == null){
					defaultView = new HomeItemView();
					defaultView.itemImg = (ImageView)this.findViewById(R.id.item_img);
					defaultView.itemImg1 = (ImageView)this.findViewById(R.id.item_img1);
				}
				view = defaultView;
			}
			
			currPicUrls = data.picUrls;
			currImageView = view.itemImg;
			if(currImageView != null){
				currImageView.setVisibility(View.VISIBLE);
			}
			// Rotation starts only with at least two URLs. Both views get the first two pictures,
			// and the animations are reloaded on each such call.
			if(view != null && data.picUrls != null && data.picUrls.size() > 1){
				backgroundView = view.itemImg1;
				openAni = AnimationUtils.loadAnimation(mContext, R.anim.right_open);
				closeAni = AnimationUtils.loadAnimation(mContext, R.anim.left_close);
				closeAni.setAnimationListener(closeLis);
				ImageUtil.loadImage(data.picUrls.get(0)+((lastType == 0)?"":getPicSize()), currImageView);
				ImageUtil.loadImage(data.picUrls.get(1)+((lastType == 0)?"":getPicSize()), backgroundView);
			
				// s is 0..9, so s%3 gives a message what of 2000, 3000 or 4000; the delay is 5000
				// ms in every case.
				int s = (int)(Math.random()*10);
				// Created once. Each message plays close on the front image and open on the back
				// one, then reposts the same what after 5 seconds while two or more URLs remain.
				if(mHandler == null){
					mHandler = new Handler(){

						@Override
						public void dispatchMessage(Message msg) {
							super.dispatchMessage(msg);
							if(currPicUrls != null && currImageView != null && currPicUrls.size() > 1){
								backgroundView.clearAnimation();
								currImageView.clearAnimation();
								currImageView.startAnimation(closeAni);
								backgroundView.startAnimation(openAni);
								mHandler.sendEmptyMessageDelayed(msg.what, 5000);
							}
						}
					};
				}
				// Clearing pending messages first keeps a single loop running when setData is
				// called again on the same cell.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.sendEmptyMessageDelayed(((s%3)+2)*1000, 5000);
			} 
			// Also loads the first picture when there is only one; with two or more, this repeats
			// the load done above.
			if(view != null && data.picUrls != null && data.picUrls.size() > 0){
				ImageUtil.loadImage(data.picUrls.get(0)+((lastType == 0)?"":getPicSize()), currImageView);
			}
		}else{
			homeActionDO = null;
		}
	}
	/**
	 * Appended to each URL except in the default layout; for a big cell, "a.jpg" becomes
	 * "a.jpg_300x300.jpg".
	 */
	private String getPicSize(){
		return isBigItem? "_300x300.jpg":"_200x200.jpg";
	}
	
	/**
	 * i counts swaps over the cell's life, and setData does not reset it.
	 */
	private Animation.AnimationListener closeLis = new Animation.AnimationListener() {
		ImageView temp;
		int i = 1;
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		// After the front image closes, the two views trade roles and the hidden one preloads the
		// next URL. With three URLs and i starting at 1, the first end loads index 2, the next
		// index 0, then index 1, and so on. Wrapping i at 10000 keeps the counter small.
		@Override
		public void onAnimationEnd(Animation animation) {
		
			temp = currImageView;
			currImageView = backgroundView;
			backgroundView = temp;
			backgroundView.setVisibility(View.GONE);
			currImageView.setVisibility(View.VISIBLE);
			i++;
			if(i > 10000){
				i = 0;
			}
			if(currPicUrls != null && currPicUrls.size() > 0){
				ImageUtil.loadImage(currPicUrls.get(i%currPicUrls.size())+((lastType == 0)?"":getPicSize()), backgroundView);
			}
			
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Rotation resumes on reattach only if a handler exists and there are two or more
		// pictures.
		if(mHandler != null && currPicUrls != null && currPicUrls.size() > 1){
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessageDelayed(2000, 5000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing pending messages stops the 5-second loop while the cell is detached.
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mContainer.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mContainer.layout(0, 0, width, height);

	}

	/**
	 * Only mContainer registers this handler, so a tap anywhere on the cell reports the action and
	 * avatar URL from the last setData.
	 */
	@Override
	public void onClick(View v) {
		if(onItemClickListener != null){
			onItemClickListener.onClick(homeActionDO,userHeaderUrl,v);
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}
	
	public interface OnItemClickListener {
		public void onClick(HomeItemBean.HomeActionDO action,String userHeaderUrl,View v);
	}
	
	
	/**
	 * View cache for one layout. Fields missing from that layout stay null, for example headerImg
	 * in the item holder.
	 */
	private class HomeItemView{
		public ImageView itemImg,itemImg1,itemVoiceImg,headerImg,itemStar;
		public TextView itemReviewTxt,itemCollectTxt,userName,itemVoiceTime;
		
		
	}
}
