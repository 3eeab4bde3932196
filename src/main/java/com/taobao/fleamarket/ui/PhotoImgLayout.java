/*
 * Shows up to five picture slots for a post and keeps them in step with imgInfoList, the list of
 * pictures in slot order. After each change, reset and showImg redraw every slot from that list,
 * so each picture's id stays equal to its index, and they put an add icon on the first free slot.
 * setView(String) adds a local picture and starts its upload. A tap on an uploaded picture opens a
 * PhotoImgManagerLayout in a floating view, and that panel's set-main and delete callbacks change
 * mainPicId and the list. PhotoImageListener hears about each of these steps.
 */
package com.taobao.fleamarket.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.UploadService;
import com.taobao.fleamarket.util.ActivityUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.FloatViewUtil;
import com.taobao.fleamarket.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoImgLayout extends LinearLayout implements View.OnClickListener{

	/**
	 * Slot views in layout order; its size caps how many pictures imgInfoList may hold.
	 */
	private List<PostPicVIew> list = new ArrayList<PostPicVIew>();
	private ArrayList<PostPicInfo> imgInfoList = new ArrayList<PostPicInfo>();
	private PhotoImgManagerLayout photoImgManagerLayout;
	private Context mContext;
	/**
	 * Index into imgInfoList of the main picture; each slot shows the main marker when its index
	 * equals this value.
	 */
	private int mainPicId = 0;
	private LayoutInflater inflater;
	private int screenWidth, screenHeight, picWH = 30;
	private BitmapFactory.Options options;
	private PhotoImageListener photoImageListener;

	public PhotoImgLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The context must be an Activity, because the screen size comes from its window manager.
		Display dis = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		screenWidth = dis.getWidth();
		screenHeight = dis.getHeight();
		options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Integer division runs left to right. For a 1080 wide screen: 1080*2 = 2160, /5 = 432, /3
		// = 144 px.
		picWH = screenWidth*2/5/3;
		init();
	}
	
	private void init(){
		removeAllViews(); 
		inflater.inflate(R.layout.photo_img, this);
		PostPicVIew imageView1 = (PostPicVIew) findViewById(R.id.imageView1);
		PostPicVIew imageView2 = (PostPicVIew) findViewById(R.id.imageView2);
		PostPicVIew imageView3 = (PostPicVIew) findViewById(R.id.imageView3);
		PostPicVIew imageView4 = (PostPicVIew) findViewById(R.id.imageView4);
		PostPicVIew imageView5 = (PostPicVIew) findViewById(R.id.imageView5);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		imageView5.setOnClickListener(this);
		// A disabled slot fires no click, so slots stay inert until setView(int) or
		// showAddPicButton enables them.
		imageView1.setEnabled(false);
		imageView2.setEnabled(false);
		imageView3.setEnabled(false);
		imageView4.setEnabled(false);
		imageView5.setEnabled(false);
		list.clear();
		list.add(imageView1);
		list.add(imageView2);
		list.add(imageView3);
		list.add(imageView4);
		list.add(imageView5);
	}
	
	@Override
	public void onClick(View v) {
		// An untagged slot is the add button, since reset clears tags and only filled slots are
		// tagged.
		if(v.getTag()==null){
			if (photoImageListener != null) {
				photoImageListener.onSelectPic();
			}
		} else {
			PostPicInfo picInfo= (PostPicInfo) v.getTag();
			// A picture opens the manager only once it has a URL, from a finished upload or from
			// editPic, so a tap during an upload does nothing.
			if(picInfo.getPicUrl()!=null){
				photoImgManagerLayout = new PhotoImgManagerLayout(mContext);
				photoImgManagerLayout.setOnImageCLickListener(onImageCLickListener);
				if(picInfo.getPicPath()!=null){
					// A local path is shown by decoding the file; otherwise the URL is loaded. The
					// set-main button is hidden when the picture is already the main one.
					photoImgManagerLayout.setView(mainPicId==picInfo.getId()? false:true, picInfo.getId(), picInfo.getPicPath());
				}else{
					photoImgManagerLayout.setPicUrl(mainPicId==picInfo.getId()? false:true, picInfo.getId(), picInfo.getPicUrl());
				}
				FloatViewUtil.createView(mContext, photoImgManagerLayout, screenWidth/2, screenHeight/2, screenWidth, screenHeight);
			}
		}
	}
	
	public int getMainPicId(){
		return mainPicId;
	}

	/**
	 * Callbacks from the floating manager; the listener is told before the change, and each path
	 * removes the panel.
	 */
	PhotoImgManagerLayout.OnImageCLickListener onImageCLickListener = new PhotoImgManagerLayout.OnImageCLickListener() {
		
		@Override
		public void setMain(int id) {
			if (photoImageListener != null) {
				photoImageListener.onChangedMainPic();
			}
			mainPicId = id;
			setMainImg();
			FloatViewUtil.removeView(photoImgManagerLayout);
		}

		@Override
		public void onDel(int id) {
			if (photoImageListener != null) {
				photoImageListener.onDeletePic();
			}
			delImg(id);
			FloatViewUtil.removeView(photoImgManagerLayout);
		}

		@Override
		public void onClose() {
			FloatViewUtil.removeView(photoImgManagerLayout);
		}
	};

	/**
	 * The id is the picture's current index; an id past the end is ignored. The local file is
	 * deleted along with the entry.
	 */
	private void delImg(int id) {
		if (imgInfoList.size() > id) {
			if (imgInfoList.get(id)!=null && imgInfoList.get(id).getPicPath() != null) {
				File file = new File(imgInfoList.get(id).getPicPath());
				if (file.exists()) {
					file.delete();
				}
			}
			imgInfoList.remove(id);
			if (id < mainPicId) {
				mainPicId--;
			}
			int i = imgInfoList.size() - 1;
			// mainPicId follows its picture when an earlier one is removed, and is otherwise moved
			// only when it now lies past the last index. Example: three
			// pictures with main at 2, delete one, and main becomes 1. An empty list gives 0.
			if (i < mainPicId) {
				mainPicId = i;
				if (mainPicId < 0) {
					mainPicId = 0;
				}
			}
			// The slots are hidden and then redrawn from index 0, which renumbers the remaining
			// pictures so each id again matches its new index.
			reset();
			showImg();
		}
	}

	/**
	 * True while at least one slot is free, that is, fewer than five pictures.
	 */
	public boolean canUploadPic() {
		return imgInfoList.size() < list.size();
	}

	/**
	 * Turns the slot right after the last picture into the add button; when every slot is full
	 * nothing changes.
	 */
	private void showAddPicButton() {
		if (imgInfoList.size() < list.size()) {
			PostPicVIew ppv = list.get(imgInfoList.size());
			ppv.getImageView().setImageResource(
					R.drawable.post_add_image_icon);
			ppv.setEnabled(true);
			ppv.getImageView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds a local picture, shows its thumbnail and uploads it at once. The call is ignored when
	 * every slot is full.
	 */
	public void setView(String imgPath) {
		if (imgInfoList.size() < list.size()) {
			PostPicInfo picInfo = new PostPicInfo();
			imgInfoList.add(picInfo);
			picInfo.setPicPath(imgPath);
			picInfo.setId(imgInfoList.size()-1);
			setView(picInfo.getId());
			showAddPicButton();
			PostPicVIew ppv = list.get(picInfo.getId());
			uploadImg(ppv, picInfo);
		}
	}
	
	/**
	 * One counter is shared by every upload in this layout, and a success or a final failure
	 * resets it.
	 */
	private int tryNum = 0;

	/**
	 * On success the returned URL is stored. On failure the same picture is retried while tryNum
	 * is below 3; after that a message is shown and the picture is deleted. For a picture uploaded
	 * alone, tryNum runs 0→1→2→3, giving four attempts. Every callback, including one that leads
	 * to a retry, ends with completeUpload and onCompleteUploadPic.
	 */
	private void uploadImg(final PostPicVIew picView, final PostPicInfo picInfo) {
		if (picInfo != null) {
			if (photoImageListener != null) {
				photoImageListener.onUploadPic();
			}
			UploadService.UploadCallBack uploadCallBack = new UploadService.UploadCallBack() {
				@Override
				public void callBack(ResponseParameter responseParameter) {
					final UploadService.UploadResponse uploadResponse = (UploadService.UploadResponse) responseParameter;
					if (responseParameter.getCode() == 200) {
						tryNum = 0;
						picInfo.setPicUrl(uploadResponse.getUrl());
					} else {
						if (tryNum < 3) {
							 uploadImg(picView, picInfo);
							tryNum ++;
						} else {
							tryNum = 0;
							ActivityUtil.show((Activity) mContext, uploadResponse.getMsg());
							// picInfo.getId() is the picture's current index, because every redraw
							// renumbers the ids.
							delImg(picInfo.getId());
						}
					}
					picView.completeUpload();
					if (photoImageListener != null) {
						photoImageListener.onCompleteUploadPic();
					}
				}

				@Override
				public void uploadProgress(int bytesWritten, long totalBytesWritten,
						long totalBytesExpectedToWrite) {
					// Progress counts are narrowed to int for the slot's progress bar.
					picView.setPicProgressbar((int)totalBytesExpectedToWrite, (int)totalBytesWritten);
					if (photoImageListener != null) {
						photoImageListener.onUploading();
					}
				}
			};
			UploadService.get().uploadPicture(ApplicationUtil.getFleamarketContextCache(), uploadCallBack, picInfo.getPicPath());
		}
	}
	
	/**
	 * Builds a new list holding only pictures that have a URL, so pictures still uploading or
	 * whose upload failed are left out. The entries themselves are shared, not copied.
	 */
	public ArrayList<PostPicInfo> getImgInfoList() {
		ArrayList<PostPicInfo> list;
		if (imgInfoList != null) {
			list = new ArrayList<PostPicInfo>();
			for (PostPicInfo ppi : imgInfoList) {
				if (ppi.getPicUrl() != null) {
					list.add(ppi);
				}
			}
		} else {
			list = imgInfoList;
		}
		return list;
	}
	
	/**
	 * The caller's list becomes the model itself, so later adds and deletes here change that list.
	 * showImg reassigns each entry's id to its index.
	 */
	public void setPicInfos(ArrayList<PostPicInfo> picInfos){
		if(picInfos!=null){
			imgInfoList = picInfos;
			showImg();
		}
	}
	
	private void showImg(){
		for (int i = 0; i < imgInfoList.size(); i++) {
			setView(i);
		}
		showAddPicButton();
	}
	
	public int getPicWH(){
		return picWH;
	}
	
	/**
	 * Non-positive sizes are ignored. picWH is the decode target in setView(int), so it affects
	 * only slots drawn after the change.
	 */
	public void setPicWH(int wh){
		if(wh>0){
			picWH = wh;
		}
	}
	
	private void reset(){
		for(PostPicVIew v:list){
			v.setMainPic(false);
			v.setEnabled(false);
			v.setTag(null);
			v.getImageView().setVisibility(View.GONE);
		}
	}
	
	/**
	 * Empties the model, so the redraw leaves only the add icon in slot 0; mainPicId is left as it
	 * was.
	 */
	public void clear(){
		imgInfoList.clear();
		reset();
		showImg();
	}
	
	/**
	 * Adds a picture that is already online, by URL, with no upload. Because it has a URL,
	 * getImgInfoList returns it and a tap opens the manager.
	 */
	public void editPic(String picUrl) {
		if(imgInfoList.size() < list.size()) {
			PostPicInfo picInfo = new PostPicInfo();
			imgInfoList.add(picInfo);
			picInfo.setPicUrl(picUrl);
			picInfo.setId(imgInfoList.size()-1);
			PostPicVIew iv = list.get(picInfo.getId());
			iv.setTag(picInfo);
			setView(iv, picUrl);
		}
	}
	
	private void setView(PostPicVIew picVIew, String picUrl) {
		if(picVIew.getImageView()!=null){
			// The thumbnail URL is the picture URL with "_60x60.jpg" appended, for example "p.jpg"
			// becomes "p.jpg_60x60.jpg".
			ImageUtil.loadImage(picUrl+"_60x60.jpg", picVIew.getImageView());
			picVIew.setEnabled(true);
		}
		showAddPicButton();
	}
	
	/**
	 * Binds picture i to slot i and sets its id to i. A local path is decoded and shrunk toward
	 * picWH square; otherwise the URL thumbnail is loaded.
	 */
	private void setView(int i){
		if(list.size()>=i){
			PostPicInfo imgViewInfo = imgInfoList.get(i);
			PostPicVIew iv = list.get(i);
			imgViewInfo.setId(i);
			if(imgViewInfo.getPicPath()!=null){
				Bitmap cameraBitmap = zoomImage(imgViewInfo.getPicPath(), picWH, picWH);
				iv.setImageBitmap(cameraBitmap);
			}else if(imgViewInfo.getPicUrl()!=null){
				setView(iv, imgViewInfo.getPicUrl());
			}
			iv.setEnabled(true);
			iv.getImageView().setVisibility(View.VISIBLE);
			iv.setTag(imgViewInfo);
			iv.setMainPic(i==mainPicId?true:false);
		}
	}
	
	/**
	 * A location past the last slot leaves mainPicId unchanged, but the markers are still redrawn.
	 */
	public void setMainPic(int location) {
		if (list.size() > location) {
			mainPicId = location;
		}
		setMainImg();
	}
	
	private void setMainImg(){
		for(int i=0; i<list.size(); i++){
			PostPicVIew iv = list.get(i);
			iv.setMainPic(i==mainPicId);
		}
	}

	/**
	 * The first decode reads only the image size. The sample size is the larger of the two integer
	 * ratios. Example: 3000x2000 toward 144x144 gives 3000/144 = 20 and 2000/144 = 13, so the
	 * sample size is 20.
	 */
	public static Bitmap zoomImage(String imgPath, int newWidth, int newHeight) {
		// 获取这个图片的宽和高
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, op);
		int xScale = op.outWidth / newWidth;
		int yScale = op.outHeight / newHeight;
		if (xScale > yScale) {
			yScale = xScale;
		} else {
			xScale = yScale;
		}
		op.inSampleSize = xScale;
		op.outWidth = newWidth;
		op.outHeight = newHeight;
		op.inJustDecodeBounds = false;
		op.inPurgeable = true;
		op.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, op);
		return bitmap;
	}
	
	/**
	 * Decodes at 1/scale of the original size, for example scale 2 on 4000x3000 gives 2000x1500.
	 */
	public static Bitmap zoomImage(String imgPath, int scale) {
		// 获取这个图片的宽和高
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, op);
		int newWidth = op.outWidth / scale;
		int newHeight = op.outHeight / scale;
		op.inSampleSize = scale;
		op.outWidth = newWidth;
		op.outHeight = newHeight;
		op.inJustDecodeBounds = false;
		op.inPurgeable = true;
		op.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, op);
		return bitmap;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void setPhotoImageListener(PhotoImageListener photoImageListener){
		this.photoImageListener=photoImageListener;
	}
	
	/**
	 * onSelectPic fires on a tap of the add slot. onUploadPic fires at each upload start, retries
	 * included. onUploading fires on each progress report, and onCompleteUploadPic after each
	 * upload callback.
	 */
	public interface PhotoImageListener{
		void onUploadPic();
		void onChangedMainPic();
		void onDeletePic();
		void onSelectPic();
		void onCompleteUploadPic();
		void onUploading();
	}
	
}
