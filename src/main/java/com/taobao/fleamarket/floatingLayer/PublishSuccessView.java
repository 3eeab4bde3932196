/*
 * Builds the floating layer shown after a listing is published: success tips that open a web page
 * when tapped, plus a row of share-target buttons. addViewToParent fills shareData from the item
 * in the bundle, inflates the layout and attaches it to the parent. Tapping a target logs
 * statistics and calls fleaShareApi.preRequest. The listener registered on that API then receives
 * the server's short-url result: onLoadSuccess overwrites shareData fields, sets the two blockade
 * flags and calls doShareByClick, which dispatches to the chosen platform. addViewToParent must
 * therefore run before any tap.
 */
package com.taobao.fleamarket.floatingLayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.setting.FeedbackWebViewActivity;
import com.taobao.fleamarket.share.FleaShareApi;
import com.taobao.fleamarket.share.FleaShareConfig;
import com.taobao.fleamarket.share.ShareSDK;
import com.taobao.fleamarket.share.ShareTargetItem;
import com.taobao.fleamarket.share.service.ShareShortUrlDo;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.tencent.tauth.Tencent;
import com.ut.share.ShareApi;
import com.ut.share.ShareCallbackHandler;
import com.ut.share.SharePlatform;
import com.ut.share.data.ShareData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishSuccessView implements ViewInflater {
	public Activity mActivity;
	public Bundle bundle;
	public FleaShareApi fleaShareApi;
	private FleaShareConfig fleaShareConfig;
	private Tencent mTencent;
	/**
	 * Built in addViewToParent, partly overwritten by onLoadSuccess, and read by both the click
	 * listener and doShareByClick.
	 */
	private ShareData shareData;
	/**
	 * Set only in onLoadSuccess, just before doShareByClick reads it; when true, WeChat shares go
	 * through getWeixinShareImageUrl instead of shareSdkApi.
	 */
	public boolean isBlockadeWxAppId = false;
	public boolean isBlockadeQQAppId = false;
	
	String shareText;//分享文案
	
	@Override
	public void addViewToParent(Context context, LinearLayout parent, Bundle args) {
		mActivity = (Activity)context;
		bundle = args;
		fleaShareApi = FleaShareApi.getInstance(mActivity);
		// This registration is what routes preRequest results back into this instance's
		// onLoadSuccess and onLoadFail.
		fleaShareApi.setShareViewListener(shareViewListener);
		fleaShareConfig = FleaShareConfig.getInstance();
		shareData = new ShareData();
		mTencent = fleaShareConfig.getTencent(mActivity);

        ItemDetailDO itemDetailDO = (ItemDetailDO)bundle.getSerializable("itemDetailDO");
        String itemId = bundle.getString("itemId", "");
		shareText = bundle.getString("shareText", "");
		// Without an item detail, the shareData fields stay unset here, and only onLoadSuccess can
		// fill them later.
		if(itemDetailDO != null){
        shareData.setImageUrl(itemDetailDO.imageUrls.get(0));
	    shareData.setText(itemDetailDO.title);
	    shareData.setTitle("发现一个便宜的闲置宝贝！戳进捡漏！");
	    shareData.setBusinessId(itemId);
	    shareData.setLink(itemDetailDO.wxurl);
		}
		
        RelativeLayout contentLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.publish_success_view, null);

        FishTextView sText = (FishTextView)contentLayout.findViewById(R.id.ftShareText);
        sText.setText(shareText);
        
        // Both conditions must hold to replace the headline with the wanted-post wording; any
        // other listing keeps the layout's default text.
        if(itemDetailDO!=null && StringUtil.isEqual(itemDetailDO.auctionType, "d") && StringUtil.isEqual(itemDetailDO.draftCondition, "求购")){
        	FishTextView successText = (FishTextView)contentLayout.findViewById(R.id.public_success_text);
        	successText.setText("求购发布成功");
        }
        LinearLayout llSuccessText = (LinearLayout) contentLayout.findViewById(R.id.llSuccessText);
        
        initAppTargetListView(contentLayout);
        // Tips arrive as a count under "num" plus one serialized entry per key "param0" to
        // "param{num-1}"; for example, num=2 reads param0 and param1, and a missing num gives no
        // tips.
        int num = args.getInt("num", 0);
        List<PublishSucessMsg> data = new ArrayList<PublishSucessMsg>();
        for (int i = 0; i < num; i++) {
			PublishSucessMsg msg = (PublishSucessMsg) args.getSerializable("param"+ i);
            data.add(msg);
		}
        
        addSuccessTip(context, llSuccessText, data);   
        
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( 
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        parent.addView(contentLayout, layoutParams);
	}
	
	/**
	 * Appends one centered 14sp white line per message, each ending in a blue "详情>" link, with
	 * 20dp side margins and 25dp below.
	 */
	private void addSuccessTip(final Context context, LinearLayout linearLayout, List<PublishSucessMsg> data){
		int marginRight = DensityUtil.dip2px(context, 20);
		int content = DensityUtil.dip2px(context, 25);
		int textColor = Color.parseColor("#FFFFFF");
		int detailColor = Color.parseColor("#57B6E2");
		LinearLayout.LayoutParams textListLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textListLayout.setMargins(marginRight, 0, marginRight, content); 
		
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		int size = data.size();
		for (int i = 0; i < size; i++) {
			FishTextView textView = new FishTextView(context);
			textView.setTextSize(14);
			textView.setTextColor(textColor);
			SpannableString  pubSDetail = new SpannableString(data.get(i).message + "  "  +"详情>");
			// The last three characters are exactly "详情>"; for message "abc" the text is "abc
			// 详情>" (length 8), so the span covers 5 to 8.
			pubSDetail.setSpan(new ForegroundColorSpan(detailColor), pubSDetail.length()-3, pubSDetail.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(pubSDetail);
			// The URL is kept in the tag so the click handler reads it at click time; a null link
			// reaches FeedbackWebViewActivity as null.
			textView.setTag(data.get(i).linkUrl);
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FeedbackWebViewActivity.startActivity(context, v.getTag() == null ? null : v.getTag().toString());
				}
			});
			linearLayout.addView(textView, textListLayout);
		}
	}
	
	private void initAppTargetListView(RelativeLayout contentLayout) {
		FleaShareConfig fleaShareConfig = FleaShareConfig.getInstance();
		List<ShareTargetItem>appTargets = fleaShareConfig.getThirdAppTargetsForPublish();
		
		// A null or empty target list leaves the container exactly as the layout defines it.
		if(appTargets == null || appTargets.size() == 0){
			return;
		}
		LinearLayout mThirdAppTargetsView = (LinearLayout)contentLayout.findViewById(R.id.share_app_targets_view);
		// Cleared first so that only the configured targets remain in the row.
		mThirdAppTargetsView.removeAllViews();
		
		for(int i = 0; i < appTargets.size(); ++i){
			ShareTargetItem item = appTargets.get(i);
			
			View targetItemView = LayoutInflater.from(mActivity).inflate(R.layout.share_target_item, mThirdAppTargetsView, false);
			ImageView imageView = (ImageView)targetItemView.findViewById(R.id.target_item_image);
			imageView.setImageResource(item.getResId());
			ImageView targetTip = (ImageView)targetItemView.findViewById(R.id.target_tip);
			// Only the Moments and Weibo targets get a badge image; the others keep whatever
			// target_tip shows by default.
			if(item.getType() == SharePlatform.WeixinPengyouquan){
				targetTip.setImageResource(R.drawable.publish_success_test_popularity);
			}
			if(item.getType() == SharePlatform.SinaWeibo){
				targetTip.setImageResource(R.drawable.publish_success_test_charm);
			}
			FishTextView ftShareName = (FishTextView)targetItemView.findViewById(R.id.ftShareName);
			ftShareName.setText(item.getName());
			
			// The item is stored in the tag so the shared mListener knows which platform was
			// tapped.
			targetItemView.setTag(item);
			targetItemView.setOnClickListener(mListener);
			
			// The cast holds because inflating with the container as parent (attachToRoot false)
			// gives LinearLayout params; the last item gets 7dp right margin and the others 12dp.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)targetItemView.getLayoutParams();
			
			if(i < appTargets.size() -1){
				params.setMargins(0, 0, DensityUtil.dip2px(mActivity, 12), 0);
			}else{
				params.setMargins(0, 0, DensityUtil.dip2px(mActivity, 7), 0);
			}
			
			mThirdAppTargetsView.addView(targetItemView);
		}
	}
	
	/**
	 * Shared click handler for all share targets; it only logs the tap and asks for share data,
	 * and the actual share happens later in the listener callback.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Object obj = view.getTag();
			
			if(obj != null && obj instanceof ShareTargetItem){
				ShareTargetItem shareTargetItem = (ShareTargetItem)obj;
				TBS.Adv.ctrlClicked(CT.Button, "Sharing",
						"SharingWayName=" + shareTargetItem.getType().getValue());
				TBS.Ext.commitEvent(5002, shareData.getBusinessId(),
						shareTargetItem.getType().getValue(), shareData.getLink(),
						"bizId=" + shareData.getBusinessId());
				
				// The business id is parsed to a long for the "detail" request; the same target
				// item is passed along so the callback can hand it back to doShareByClick.
				fleaShareApi.preRequest("detail", StringUtil.stringTolong(shareData.getBusinessId()), null, shareData.getLink(), null, null, shareTargetItem);

			}
		}
	};
	
	/**
	 * Chooses the share path by platform and records it in the static
	 * ShareCallbackHandler.SHARE_PLATFORM before handing off. Weibo is checked with canShare and
	 * shows a toast when unavailable. The WeChat, Moments and Alipay paths first pass
	 * checkCanShare. QQ and QZone pass isBlockadeQQAppId through. Any other platform does nothing.
	 */
	public void doShareByClick(ShareTargetItem info){		
		if(SharePlatform.SinaWeibo.equals(info.getType())){
			boolean canShare = ShareApi.getInstance().canShare(mActivity, info.getType());
    		if(!canShare){
    			Toast.showText(mActivity, "还没有安装微博噢，试试其他途径分享吧~!");
    		}else{
        		ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.SinaWeibo;
                fleaShareApi.doSinaWeiboShare(shareData);
    		}
    	} else if(SharePlatform.WeixinPengyouquan.equals(info.getType())){
    		if(fleaShareApi.checkCanShare(mActivity, info)){
        		if(isBlockadeWxAppId){
        			// The boolean distinguishes Moments (true) from WeChat chat (false, below).
        			fleaShareApi.getWeixinShareImageUrl(shareData.getImageUrl(), shareData.getText(), true);
        		}else{
            		ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.WeixinPengyouquan;
        			fleaShareApi.shareSdkApi(mActivity, SharePlatform.WeixinPengyouquan, shareData, "", "", "");
        		}
    		}
    	}else if(SharePlatform.Weixin.equals(info.getType())){
    		if(fleaShareApi.checkCanShare(mActivity, info)){
        		if(isBlockadeWxAppId){
        			fleaShareApi.getWeixinShareImageUrl(shareData.getImageUrl(), shareData.getText(), false);
        		}else{
            		ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.Weixin;
            		// The WeChat SDK switch is turned on only for the chat path.
            		ShareApi.getInstance().useWeixinSDK(true);
        			fleaShareApi.shareSdkApi(mActivity, SharePlatform.Weixin, shareData, "", "", "");
        		}
    		}      	
    	} else if(SharePlatform.Alipay.equals(info.getType())){
    		if(fleaShareApi.checkCanShare(mActivity, info)){
        		ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.Alipay;
    			fleaShareApi.shareSdkApi(mActivity, SharePlatform.Alipay, shareData, "", "", "");
    		}
    	} else if(SharePlatform.QQ.equals(info.getType())){
    		ShareCallbackHandler.SHARE_PLATFORM =SharePlatform.QQ;
			fleaShareApi.shareQQ(mTencent, shareData, 1, isBlockadeQQAppId);
		}else if(SharePlatform.QZone.equals(info.getType())){
    		ShareCallbackHandler.SHARE_PLATFORM =SharePlatform.QZone;
			fleaShareApi.shareQzoneShare(mActivity, mTencent, shareData, 1, isBlockadeQQAppId);
		}
	}  
	
	ShareSDK.OnShareViewListener shareViewListener = new ShareSDK.OnShareViewListener() {
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onLoadSuccess(ShareShortUrlDo shareShortUrlDo, ShareTargetItem info) {
			 // A null result does nothing: no share and no toast.
			 if (shareShortUrlDo != null) {
		            // Only non-blank server values replace the ones taken from the item detail;
		            // the blockade flags below are always overwritten.
		            if (!StringUtil.isBlank(shareShortUrlDo.getShareShortUrl())) {
		            	shareData.setLink(shareShortUrlDo.getShareShortUrl());
		            }
		            
		            if (!StringUtil.isBlank(shareShortUrlDo.getShareTitle())) {
		            	shareData.setTitle(shareShortUrlDo.getShareTitle());
		            }
		            
		            if (!StringUtil.isBlank(shareShortUrlDo.getImgUrl())) {
		            	shareData.setImageUrl(shareShortUrlDo.getImgUrl());
		            }
		             
		            if (!StringUtil.isBlank(shareShortUrlDo.getShareText())) {
		            	shareData.setText(shareShortUrlDo.getShareText());
		            }
		            isBlockadeWxAppId = shareShortUrlDo.isBlockadeWxAppId();
		            isBlockadeQQAppId = shareShortUrlDo.isBlockadeQQAppId();
		            // The share starts only here, after shareData holds the server's values.
		            doShareByClick(info);
		      }
		}
		
		@Override
		public void onLoadFail() {
			// On failure shareData is left unchanged and no share is attempted.
			Toast.showText(mActivity, "网络异常");
		}
	};
	
    private void doShare() {
	}
    /**
     * Serializable so each tip can travel in the bundle under a "param" key.
     */
    public static class PublishSucessMsg implements Serializable { 
    	public String message;
    	public String linkUrl;
	}

}
