/*
 * A bottom bar with one thumbnail slot per selected photo in the shared PhotosStore and a confirm
 * button whose label shows the selected count and the maximum. setPhotosStore must run first: it
 * fetches the store singleton and inflates one slot for each allowed photo. updateBottomScroll
 * then binds the selected photos to the first slots, hides the others and can scroll to the end. A
 * tap on a slot's cancel view goes to OnActionListener.onRemove, and a tap on confirm goes to
 * UploadPhotosCallBack.onUpload.
 */
package com.taobao.fleamarket.activity.photo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.photo.model.OnActionListener;
import com.taobao.fleamarket.activity.photo.model.PhotoInfo;
import com.taobao.fleamarket.activity.photo.model.PhotosStore;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.ImageLoader;
import com.taobao.fleamarket.imageview.function.util.RotateUtils;
import com.taobao.fleamarket.util.LogUtil;

public class SelectedPhotosView extends LinearLayout  implements android.view.View.OnClickListener{
    /**
     * Holds maxSize inflated slots; child k shows selected photo k.
     */
    private LinearLayout selected_images_container;
    private HorizontalScrollView selected_images_horizontalsv;
    private Context context;
	// 当选择完照片后，上传照片
	private Button mConfirmBotton;
	
 	/**
 	 * Stays null until setPhotosStore runs, and every method that reads the store depends on it.
 	 */
 	private PhotosStore mPhotosStore;
 	private OnActionListener mOnActionListener;
    public SelectedPhotosView(Context context) {
        this(context, null);
    }
    public SelectedPhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    /**
     * Each call appends another maxSize slots to the container, because initSelectedImagesViews
     * only ever adds.
     */
    public void setPhotosStore(){
    	mPhotosStore = PhotosStore.getInstance();
    	mConfirmBotton.setText("确认\n"+getCurrentCount()+"\\"+mPhotosStore.getMaxSize());
        initSelectedImagesViews();
    }
	
	/**
	 * Every selected slot is reloaded at 80x80 from its file path. Only the slot whose photo id
	 * matches photoId is rotated.
	 */
	public void updateBottomScroll(boolean isMoveScrollView,final String photoId){
		LogUtil.error("photo.picker", "开始相应添加/删除的点击.....本次的photoId是..."+photoId);
		//1 这里就直接去遍历。
		for (int k = 0; k < mPhotosStore.getSelectedPhotos().size(); k++) {
			RelativeLayout ll = (RelativeLayout) selected_images_container.getChildAt(k);
			if (ll != null) {
				ll.setVisibility(VISIBLE);
			}
			//1.1 拿图片
			FishNetworkImageView iv = (FishNetworkImageView) ll.findViewById(R.id.thumb_image_view);
			PhotoInfo photoInfo = mPhotosStore.getSelectedPhotos().get(k);
			ImageLoader.loadImage(iv, "file://"+mPhotosStore.getPhotoPath(mPhotosStore.getSelectedPhotos().get(k)), 80, 80);
			//1.2 拿tag
			String tag = String.valueOf(photoInfo.getPhotoId());
			
			if(!TextUtils.isEmpty(photoId)&&photoId.equals(tag)){
				// The thumbnail angle is added on Samsung devices only. Example: a 90 degree photo
				// with a 90 degree thumbnail rotates by 180 degrees.
				float currentDegree=mPhotosStore.getSelectedPhotos().get(k).getDegree();
				
				// 三星机型额外加上缩略图角度
				if(RotateUtils.shouldAdjustManufacturer(RotateUtils.AjustManufacturers.SAMSUNG)){
					currentDegree+=mPhotosStore.getSelectedPhotos().get(k).getThumnailDegree();
				}
				RotateUtils.rotateImageView(iv, currentDegree, "SelectedPhotosView...line 69");
				
				//2.1 部分机型需要修正上一张缩略图的旋转角度
				int realK=k-1;
				LogUtil.debug("photo.picker", "in updateBottomScroll...k="+realK);
				boolean ifAdjust=RotateUtils.shouldAdjustMachineType(RotateUtils.AjustMachineTypes.small_icon_adjust_last_rotate_90_sub);
				if(realK>=0&&ifAdjust){
					LogUtil.debug("photo.picker", "in updateBottomScroll...k="+realK+",RotateUtils.shouldAdjustMachineType(RotateUtils.AjustMachineTypes.small_icon_adjust_last_rotate_90_sub)＝true");
					RelativeLayout lastThumnailLL = (RelativeLayout) selected_images_container.getChildAt(realK);
					FishNetworkImageView lastThumnailIV=(FishNetworkImageView) lastThumnailLL.findViewById(R.id.thumb_image_view);
					float photoBeforeDeggree=lastThumnailIV.getRotation();	
					if(mPhotosStore.getSelectedPhotos().get(realK).getThumnailDegree()%360!=0){
						lastThumnailIV.setRotation(photoBeforeDeggree-mPhotosStore.getSelectedPhotos().get(realK).getThumnailDegree());
					}
				}
			}
			// The tag carries the PhotoInfo, so onClick knows which photo to remove.
			View vv = ll.findViewById(R.id.thumb_image_cancel);
			vv.setTag(mPhotosStore.getSelectedPhotos().get(k));
			vv.setOnClickListener(this);
		}
		//2 隐藏未使用的位置
		for(int m=mPhotosStore.getSelectedPhotos().size();m<mPhotosStore.getMaxSize();m++){
			View ll = selected_images_container.getChildAt(m);
			ll.setVisibility(GONE);
		}
		
		//滚动条滚动到尾端
		if (isMoveScrollView) {
			// Posting delays the scroll until after layout, so the scroll range includes the slots
			// that were just shown.
			selected_images_horizontalsv.post(new Runnable() {
				@Override
				public void run() {
					selected_images_horizontalsv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}
			});
		}
		mConfirmBotton.setText("确认\n"+getCurrentCount()+"\\"+mPhotosStore.getMaxSize());
	}
	public void initView() {
		selected_images_container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ll_selected_images, this).findViewById(R.id.selected_images_container);
		selected_images_horizontalsv = (HorizontalScrollView) findViewById(R.id.selected_images_horizontalsv);
		mConfirmBotton = (Button) findViewById(R.id.confirm_upload);
		mConfirmBotton.setOnClickListener(this);
	}

    public LinearLayout getselected_images_container() {
        return selected_images_container;
    }

	/**
	 * A null selection list counts as zero.
	 */
	public int getCurrentCount(){
		return mPhotosStore.getSelectedPhotos()==null?0:mPhotosStore.getSelectedPhotos().size();
	}
	
	/**
	 * 底部,初始化图片容器，item_operating_img这个布局的根必须是RelativeLayout，并包含ID为R.id.thumb_image_view的图片
	 */
	private void initSelectedImagesViews() {
		for (int i = 0; i < mPhotosStore.getMaxSize(); i++) {
			LayoutInflater.from(context).inflate(R.layout.item_operating_img, selected_images_container);
		}
	}
	
	@Override
	public void onClick(View v) {
	    int id = v.getId();
	    switch (id) {
		case R.id.thumb_image_cancel:
			// The removal is reported only for a PhotoInfo tag, but the Cancel event is tracked
			// either way.
			if (v.getTag() instanceof PhotoInfo) {
				mOnActionListener.onRemove((PhotoInfo) v.getTag());
			}
		    ArchiveTracker.track(getContext(), "Cancel");
			break;
		case R.id.confirm_upload:
		    // Needs setUploadPhotosCallBack to have been called beforehand.
		    uploadPhotosCallBack.onUpload();
		    ArchiveTracker.track(getContext(), "Confirm");
			break;
		default:
			break;
		}
	}
	private UploadPhotosCallBack uploadPhotosCallBack; 
	public UploadPhotosCallBack getUploadPhotosCallBack() {
		return uploadPhotosCallBack;
	}

	public void setUploadPhotosCallBack(UploadPhotosCallBack uploadPhotosCallBack) {
		this.uploadPhotosCallBack = uploadPhotosCallBack;
	}



	public interface UploadPhotosCallBack {
		public void onUpload();
	}
	
	public void setOnActionListener(OnActionListener onActionListener) {
		this.mOnActionListener = onActionListener;
	}
	
	/**
	 * Rotates only the matching slot, by the photo's own degree with no manufacturer adjustment,
	 * and stops at the first match.
	 */
	public void rotateIfExists(final String photoId){
		// 遍历已选图片，找到对应photoId后按其角度旋转缩略图
		for (int k = 0; k < mPhotosStore.getSelectedPhotos().size(); k++) {
			RelativeLayout ll = (RelativeLayout) selected_images_container.getChildAt(k);
			PhotoInfo photoInfo = mPhotosStore.getSelectedPhotos().get(k);
			String tag = String.valueOf(photoInfo.getPhotoId());
			if(!TextUtils.isEmpty(photoId)&&photoId.equals(tag)){
				FishNetworkImageView iv = (FishNetworkImageView) ll.findViewById(R.id.thumb_image_view);
				float degree = mPhotosStore.getSelectedPhotos().get(k).getDegree();
				LogUtil.error("photo.picker", "in rotateIfExists...getDegree="+degree+"...photoId="+photoId);
				RotateUtils.rotateImageView(iv, degree,"SelectedPhotosView...line 160...");
				break;
			}
		}
		
	}
}
