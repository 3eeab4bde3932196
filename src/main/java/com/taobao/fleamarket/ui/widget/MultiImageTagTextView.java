/*
 * FishTextView that puts small image tags in front of its text. refreshView rebuilds a
 * SpannableStringBuilder with two spaces per tag followed by the text. Each tag's image, whether
 * loaded through FishFrescoUtils or from a resource, is scaled to the text height and set as a
 * FishImageSpan over the first space of its pair. mShownSpanBuilder lets late network results
 * recognise a builder that is no longer shown and drop themselves. mLineSpace only grows, and
 * onMeasure pushes it into the latest span.
 */
package com.taobao.fleamarket.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;

import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.ui.text.FishImageSpan;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiImageTagTextView extends FishTextView{

	/**
	 * The order of this list fixes each tag's slot: tag i takes characters 2i and 2i+1 of the
	 * built text.
	 */
	protected List<ImageTag> mImageTagList;
	private String mText;
	
	//注意，mImageSpan,mLineSpace应该一一对应
	private FishImageSpan mImageSpan;
	/**
	 * Largest extra line gap seen so far (line height minus text size), e.g. 48 − 36 = 12;
	 * resetLineSpace never lowers it.
	 */
	private int mLineSpace = 0;
	/** The builder currently shown, or null when plain text is shown. */
	private SpannableStringBuilder mShownSpanBuilder;
	/** The vertical alignment of the tag spans whose tag sets none (align 0). */
	private int mSpanAlign = 2;
	public MultiImageTagTextView(Context context) {
		super(context);
		init();
	}
	
	public MultiImageTagTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MultiImageTagTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		if(null == mImageTagList){
			mImageTagList = new ArrayList<ImageTag>();
		}
		
	}
	
	/**
	 * A null or empty list clears the current tags; a non-empty list is kept by reference, so the
	 * add and remove methods later change the caller's list.
	 */
	public void setTagsAndText(List<ImageTag> imageTagList , String orginalString){
		mText = orginalString;
		if(null == imageTagList || imageTagList.size() == 0){
			mImageTagList.clear();
		} else{
			mImageTagList = imageTagList;
		}
		refreshView();
	}
	
	/**
	 * Any tag with the same URL is removed first, so the URL appears once, now as the last tag.
	 * The text is rebuilt only when refreshRightNow is set.
	 */
	public void addNetworkImageTag(String networkImageUrl , boolean refreshRightNow){
		Iterator<ImageTag> iterator = mImageTagList.iterator();
		while(iterator.hasNext()){
			ImageTag imageTag = iterator.next();
			if(null != imageTag && StringUtil.isEqual(networkImageUrl, imageTag.networkImageUrl)){
				iterator.remove();
			}
		}
		
		ImageTag imageTag = new ImageTag();
		imageTag.imageType = ImageTag.TYPE_NETWORK_IMAGE;
		imageTag.networkImageUrl = networkImageUrl;
		mImageTagList.add(imageTag);
		
		if(refreshRightNow){
			refreshView();
		}
		
	}
	
	public void removeNetworkImageTag(String networkImageUrl ,boolean refreshRightNow){
		Iterator<ImageTag> iterator = mImageTagList.iterator();
		while(iterator.hasNext()){
			ImageTag imageTag = iterator.next();
			if(null != imageTag && StringUtil.isEqual(networkImageUrl, imageTag.networkImageUrl)){
				iterator.remove();
			}
		}
		
		if(refreshRightNow){
			refreshView();
		}
	}
	
	/**
	 * Local tags are matched by resource id; the new tag is appended after the existing ones.
	 */
	public void addLocalResourceImageTag(int localResourceImageId, boolean refreshRightNow){
		Iterator<ImageTag> iterator = mImageTagList.iterator();
		while(iterator.hasNext()){
			ImageTag imageTag = iterator.next();
			if(null != imageTag && localResourceImageId == imageTag.localResourceImageId){
				iterator.remove();
			}
		}
		
		ImageTag imageTag = new ImageTag();
		imageTag.imageType = ImageTag.TYPE_NETWORK_LOCAL_RESOURCE_IMAGE;
		imageTag.localResourceImageId = localResourceImageId;
		mImageTagList.add(imageTag);
		
		if(refreshRightNow){
			refreshView();
		}
		
	}
	
	public void removeLocalResourceImageTag(int localResourceImageId ,boolean refreshRightNow){
		Iterator<ImageTag> iterator = mImageTagList.iterator();
		while(iterator.hasNext()){
			ImageTag imageTag = iterator.next();
			if(null != imageTag && localResourceImageId == imageTag.localResourceImageId){
				iterator.remove();
			}
		}
		
		if(refreshRightNow){
			refreshView();
		}
		
	}
	
	
	public void clearTags(){
		mImageTagList.clear();
		refreshView();
	}
	
	/**
	 * Example: two tags and text "abc" build "    abc", with images set at indexes 0 and 2.
	 */
	public void refreshView(){
		if(null == mImageTagList || mImageTagList.size() == 0){
			mShownSpanBuilder = null;
			setText(StringUtil.defaultEmptyIfNull(mText));
		} else {
			SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
			for(int i=0;i<mImageTagList.size();i++){
				spanBuilder.append("  ");
			}
			spanBuilder.append(StringUtil.defaultEmptyIfNull(mText));
			refreshImageTag(spanBuilder);
		}
	}

	/**
	 * Shows spanBuilder, whose first characters are the tags' spaces, and sets the tag images onto
	 * it as they load.
	 */
	protected void refreshImageTag(SpannableStringBuilder spanBuilder){
		mShownSpanBuilder = spanBuilder;
		setText(spanBuilder);

		// Slots for null tags, or tags of an unknown type, stay as plain spaces.
		for(int i=0;i<mImageTagList.size();i++){
			ImageTag imageTag = mImageTagList.get(i);
			if(null != imageTag){
				loadImageTag(spanBuilder, imageTag, i);
			}
		}
	}
	
	private void loadImageTag(final SpannableStringBuilder spanBuilder , ImageTag imageTag , final int index){
		switch(imageTag.imageType){
		case ImageTag.TYPE_NETWORK_IMAGE:
			loadImageTagFromNetwork(spanBuilder , imageTag , index);
			break;
		case ImageTag.TYPE_NETWORK_LOCAL_RESOURCE_IMAGE:
			loadImageTagFromLocalResource(spanBuilder , imageTag , index);
		}
	}
	
	private void loadImageTagFromNetwork(final SpannableStringBuilder spanBuilder , ImageTag imageTag , final int index){
		// The alignment is fixed when the load starts, so a later setSpanAlign does not affect a
		// load already in progress.
		final int spanAlign = imageTag.align != 0 ? imageTag.align : mSpanAlign;
		FishFrescoUtils.frescoBitmap(getContext(),imageTag.networkImageUrl,null, new BitmapLoadListener() {
			
			@Override
			public void onLoadingStart(String imageUri) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, Throwable failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
				BitmapDrawable tempDrawable = new BitmapDrawable(getContext().getResources(), loadedImage);
				// Without a bitmap no span is set and the slot stays blank.
				if(null == tempDrawable.getBitmap()){
					//no bitmap
					try {
						if(null != loadedImage && !loadedImage.isRecycled()){
							loadedImage.isRecycled();
						}
					} catch (Throwable e) {
					}
				} else {
					int bitmapHeight = (int) getTextSize();
		            int tempLineSpace = (int) (getLineHeight() - getTextSize());
		            resetLineSpace(tempLineSpace);
	            	// 根据图片原有比例计算出缩放后的宽高
		            int bitmapWidth = bitmapHeight;
					// Width keeps the bitmap's aspect ratio at text height, e.g. text size 36 and
					// a 120×60 bitmap give 36×120/60 = 72; a zero side keeps the image square.
					if(tempDrawable.getBitmap().getWidth() != 0 && tempDrawable.getBitmap().getHeight() != 0){
			            bitmapWidth = bitmapHeight * tempDrawable.getBitmap().getWidth()/tempDrawable.getBitmap().getHeight();
					}
		            // 重置图片的显示范围
		            tempDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight);

		            // A refresh after this load started installs a new builder, so a late result
		            // for the old builder is dropped instead of drawing on text no longer shown.
		            if(spanBuilder != mShownSpanBuilder){
		            	return;
		            }
		            mImageSpan = new FishImageSpan(tempDrawable,spanAlign,mLineSpace);
		            // Covering only the first space of the pair leaves the second as a gap between
		            // the image and what follows.
		            spanBuilder.setSpan(mImageSpan, index * 2 , (index * 2) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		            setText(spanBuilder);
				}
			}
		});
	}
	
	/**
	 * Runs synchronously inside refreshImageTag, so the builder is still the one shown and no
	 * staleness check is needed. Drawables that are not BitmapDrawable, or have no bitmap, leave
	 * the slot blank.
	 */
	private void loadImageTagFromLocalResource(final SpannableStringBuilder spanBuilder , ImageTag imageTag , final int index){
		final int spanAlign = imageTag.align != 0 ? imageTag.align : mSpanAlign;
		Drawable tempDrawable = getContext().getResources().getDrawable(imageTag.localResourceImageId);
		if (null == tempDrawable || !(tempDrawable instanceof BitmapDrawable)) {
            return;
        }
		
		BitmapDrawable bitmapDrawable = (BitmapDrawable)tempDrawable;
		
		if (null == bitmapDrawable.getBitmap()) {
			return;
        }
		
        int bitmapHeight = (int) getTextSize();
        int tempLineSpace = (int) (getLineHeight() - getTextSize());
       resetLineSpace(tempLineSpace);
    	// 根据图片原有比例计算出缩放后的宽高
        int bitmapWidth = bitmapHeight;
        if(bitmapDrawable.getBitmap().getWidth() != 0 && bitmapDrawable.getBitmap().getHeight() != 0){
        	bitmapWidth = bitmapHeight * bitmapDrawable.getBitmap().getWidth()/bitmapDrawable.getBitmap().getHeight();
        }
        
        // 重置图片的显示范围
        tempDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight);

        mImageSpan = new FishImageSpan(tempDrawable,spanAlign,mLineSpace);
        spanBuilder.setSpan(mImageSpan, index * 2 , (index * 2) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText is called again after each span so the view redraws with the new image.
        setText(spanBuilder);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the most recently created span gets the updated gap; spans made earlier keep the
		// value they were given.
		if(null != mImageSpan ){
    		int tempLineSpace = (int) (getLineHeight() - getTextSize());
    		resetLineSpace(tempLineSpace);
            mImageSpan.setLineSpace(mLineSpace);
    	}
	}
	
	private void resetLineSpace(int newLineSpace){
		if(mLineSpace < newLineSpace)
    	{
    		mLineSpace = newLineSpace;
    	}
	}
	
	public void setSpanAlign(int spanAlign){
		mSpanAlign = spanAlign;
	}

	public static class ImageTag{
		public static final int TYPE_NETWORK_IMAGE = 0;
		public static final int TYPE_NETWORK_LOCAL_RESOURCE_IMAGE = 1;
		public String networkImageUrl;
		public int localResourceImageId;
		
		public int imageType;
		public int networkImageHeight;
		public int networkImageWidth;
		/** The vertical alignment of this tag's span; 0 takes the view's (setSpanAlign). */
		public int align;
	}
}
