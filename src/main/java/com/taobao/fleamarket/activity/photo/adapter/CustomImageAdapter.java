/*
 * Lays out a photo picker as rows of four cells: row 0 arranges its four cells as a 2x2 block
 * beside a capture button, and every later row is a flat strip of four. getView maps each row to
 * photo indexes position*4 to position*4+3 of the list given to setData, and hands each present
 * photo to feedImageView, which binds it to its cell and stores an ImageViewTag on the views. A
 * tap on a cell's touch area goes through CheckClickListener to modifyImageState, which flips the
 * photo's selection, redraws and reports to the OnActionListener. A tap on the image goes to the
 * browse listener, and the capture button goes to the take-photo callback. setPhotosStore and the
 * listener setters must be called before rows with photos are shown or tapped.
 */
package com.taobao.fleamarket.activity.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.activity.photo.model.OnActionListener;
import com.taobao.fleamarket.activity.photo.model.PhotoInfo;
import com.taobao.fleamarket.activity.photo.model.PhotosStore;
import com.taobao.fleamarket.activity.photo.view.CameraAndPhotosListView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.util.DisplayUtil;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 四图自定义适配器，样式如下：
 *  (拍摄)  图片1 图片2
 *         图片3 图片4
 */
public class CustomImageAdapter extends BaseAdapter implements  View.OnClickListener {

    private List<PhotoInfo> mdata;
    /**
     * Cast from the constructor's Context, so the adapter must be built with an Activity;
     * modifyImageState further casts it to ChoosePhotosActivity to read the selected count.
     */
    private Activity mActivity;
    private LayoutInflater mInflater;
    private CameraAndPhotosListView.TakePhotoCallBack takePhotoCallBack;
    /**
     * Supplies the photo id to file path map and the selection limit; it stays null until
     * setPhotosStore is called.
     */
    private PhotosStore mPhotosStore;
    private OnActionListener mOnActionListener;
    private CameraAndPhotosListView.OnBrowseDetailListener mOnBrowseDetailListener;

    /**
     * One instance each, created in the constructor, is shared by every cell's touch area and
     * image view.
     */
    private CheckClickListener mCheckClickListener;
    private BrowseDetailClickListener mBrowseDetailListener;


    public CustomImageAdapter(Context ctx) {
        this.mActivity = (Activity)ctx;
        this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCheckClickListener = new CheckClickListener();
        mBrowseDetailListener = new BrowseDetailClickListener();
    }

    @Override
    public int getCount() {
        // Rows are the photo count divided by four, rounded up, with one row when the list is null
        // or empty so the capture button still shows; for 9 photos, 9/4 is 2 and the remainder 1
        // adds a row, giving 3.
        int count = mdata == null ? 0 : mdata.size()%4;
        return mdata == null ? 1 : (mdata.size() > 0 ? (mdata.size()/4+(count>0?1:0)) : 1);
    }

    @Override
    public PhotoInfo getItem(int position) {
        // Takes a photo index, not a row index; getView passes position*4 plus the cell offset.
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setData(List<PhotoInfo> data){
        mdata = data;
    }

    /**
     * Deselects a photo removed elsewhere and redraws, doing nothing if it is null or already
     * unselected; unlike modifyImageState it does not call mOnActionListener.
     */
    public void onRemoveImage(PhotoInfo photoInfo){
        if(photoInfo != null && photoInfo.isSelected()) {
            photoInfo.setSelected(false);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.image_list_custom_item, parent, false);
            // The capture listener is attached only when a view is first inflated; recycled views
            // keep it, and the button is hidden on rows other than 0.
            convertView.findViewById(R.id.capture).setOnClickListener(this);
        }

        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // Each cell is a square, a quarter of the display width less the dip2px value for 20; for
        // a 1080 pixel display where dip2px returns 60, the side is (1080 - 60) / 4 = 255.
        int itemWidth = (wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(convertView.getContext(), 20.0F)) / 4;

        RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.custom_rl1).getLayoutParams();
        rl1.height = itemWidth;
        rl1.width = itemWidth;
        RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.custom_rl2).getLayoutParams();
        rl2.height = itemWidth;
        rl2.width = itemWidth;
        RelativeLayout.LayoutParams rl3 = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.custom_rl3).getLayoutParams();
        rl3.height = itemWidth;
        rl3.width = itemWidth;
        RelativeLayout.LayoutParams rl4 = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.custom_rl4).getLayoutParams();
        rl4.height = itemWidth;
        rl4.width = itemWidth;

        // 边界
        int margin = DisplayUtil.dip2px(convertView.getContext(), 2.0F);
        // Row 0 stacks cells 1 and 2 over 3 and 4, spaced a side plus 2*margin apart; with side
        // 255 and margin 6, cells 2 and 4 start 267 from the left, cells 3 and 4 start 267 from
        // the top, and the row is 255*2 + 6*4 = 534 tall.
        if(position == 0){
            // 第一行：拍照按钮与2x2图片
            convertView.getLayoutParams().height = itemWidth*2 + margin * 4;

            convertView.findViewById(R.id.capture).setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams tv_take_photo = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.tv_take_photo).getLayoutParams();

            // Places the capture label 1.3 cell sides down, which is 331 for a side of 255.
            tv_take_photo.topMargin = (int)(itemWidth*1.3);

            rl1.leftMargin = 0;
            rl1.topMargin = 0;

            rl2.leftMargin = rl1.leftMargin + itemWidth + margin*2;
            rl2.topMargin = rl1.topMargin;

            rl3.leftMargin = 0;
            rl3.topMargin = rl1.topMargin + itemWidth + margin*2;

            rl4.leftMargin = rl2.leftMargin;
            rl4.topMargin = rl3.topMargin;

        }else{
            // 其余行：一行四张图片
            convertView.getLayoutParams().height = itemWidth + margin*2;

            convertView.findViewById(R.id.capture).setVisibility(View.GONE);

            // Other rows start the first cell one margin in and place each next cell a side plus
            // 2*margin further on, so with side 255 and margin 6 the left margins are 6, 273, 540
            // and 807.
            rl1.leftMargin = margin;
            rl1.topMargin = 0;

            rl2.leftMargin = rl1.leftMargin + itemWidth + margin*2;
            rl2.topMargin = 0;

            rl3.leftMargin = rl2.leftMargin + itemWidth + margin*2;
            rl3.topMargin = 0;

            rl4.leftMargin = rl3.leftMargin + itemWidth + margin*2;
            rl4.topMargin = 0;

        }

        // With no list set, row 0 shows only the capture button; its four cells are hidden but
        // keep their space.
        if(mdata == null){
            convertView.findViewById(R.id.custom_rl1).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.custom_rl2).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.custom_rl3).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.custom_rl4).setVisibility(View.INVISIBLE);
        }else {

            // Each cell shows only if its index is in range, so the last row may be partly filled;
            // with 9 photos, row 2 covers indexes 8 to 11 and shows only its first cell, the rest
            // INVISIBLE so positions do not shift.
            if (position*4 < mdata.size()) {
                FishNetworkImageView custom_image = (FishNetworkImageView) convertView.findViewById(R.id.custom_image1);
                convertView.findViewById(R.id.custom_rl1).setVisibility(View.VISIBLE);
                feedImageView(custom_image, getItem(position*4), convertView.findViewById(R.id.custom_unseleted1), convertView.findViewById(R.id.custom_check1) ,convertView.findViewById(R.id.mask1), convertView.findViewById(R.id.touch_area1));
            } else {
                convertView.findViewById(R.id.custom_rl1).setVisibility(View.INVISIBLE);
            }

            if (position*4+1 < mdata.size()) {
                FishNetworkImageView custom_image = (FishNetworkImageView) convertView.findViewById(R.id.custom_image2);
                convertView.findViewById(R.id.custom_rl2).setVisibility(View.VISIBLE);
                feedImageView(custom_image, getItem(position * 4 + 1), convertView.findViewById(R.id.custom_unseleted2), convertView.findViewById(R.id.custom_check2), convertView.findViewById(R.id.mask2), convertView.findViewById(R.id.touch_area2));
            } else {
                convertView.findViewById(R.id.custom_rl2).setVisibility(View.INVISIBLE);
            }

            if (position*4+2 < mdata.size()) {
                FishNetworkImageView custom_image = (FishNetworkImageView) convertView.findViewById(R.id.custom_image3);
                convertView.findViewById(R.id.custom_rl3).setVisibility(View.VISIBLE);
                feedImageView(custom_image, getItem(position * 4 + 2), convertView.findViewById(R.id.custom_unseleted3), convertView.findViewById(R.id.custom_check3), convertView.findViewById(R.id.mask3), convertView.findViewById(R.id.touch_area3));
            } else {
                convertView.findViewById(R.id.custom_rl3).setVisibility(View.INVISIBLE);
            }

            if (position*4+3 < mdata.size()) {
                FishNetworkImageView custom_image = (FishNetworkImageView) convertView.findViewById(R.id.custom_image4);
                convertView.findViewById(R.id.custom_rl4).setVisibility(View.VISIBLE);
                feedImageView(custom_image, getItem(position * 4 + 3), convertView.findViewById(R.id.custom_unseleted4), convertView.findViewById(R.id.custom_check4), convertView.findViewById(R.id.mask4), convertView.findViewById(R.id.touch_area4));
            } else {
                convertView.findViewById(R.id.custom_rl4).setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    private void feedImageView(@NotNull FishNetworkImageView imageView, @NotNull PhotoInfo photoInfo, View unSelectedView, @NotNull View checkView, @NotNull View maskView, View touchArea ){
        // The tag remains from the last bind of this recycled view; if it holds the same photo id,
        // only the selection indicators are refreshed and the image is not reloaded.
        ImageViewTag imageViewTag = (ImageViewTag)imageView.getTag();
        if(imageViewTag != null && imageViewTag.photoInfo.getPhotoId().equals(photoInfo.getPhotoId())){
            imageViewTag.unSelectedView.setVisibility(photoInfo.isSelected() ? View.INVISIBLE : View.VISIBLE);
            imageViewTag.checkView.setVisibility(photoInfo.isSelected() ? View.VISIBLE : View.INVISIBLE);
            imageViewTag.maskView.setVisibility(photoInfo.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }else{
            // One new tag is shared by the touch area and the image so both click listeners
            // resolve the same photo and indicator views.
            ImageViewTag imageViewTag1 = new ImageViewTag(photoInfo, unSelectedView, checkView, maskView);
            touchArea.setTag(imageViewTag1);
            touchArea.setOnClickListener(this.mCheckClickListener);
            imageView.setOnClickListener(mBrowseDetailListener);
            imageView.setTag(imageViewTag1);
            // Looks up the path by photo id in the store, so mPhotosStore must be set first; a
            // missing entry leaves file null and clears the image.
            String imageUri = (String) mPhotosStore.getIdPathMap().get(photoInfo.getPhotoId());
            File file = null;
            if (imageUri != null){
                file = new File(imageUri);
            }
            // 仅加载存在且可读的本地图片文件
            if (file != null && file.exists() && file.canRead() && file.isFile() && file.length() > 10){
                com.taobao.fleamarket.imageview.ImageLoadHelper.loadImage(imageView, "file://" + imageUri, 80, 80);
            } else {
                imageView.setImageDrawable(null);
            }
            // A selected photo shows the check and the mask and hides the unselected marker; an
            // unselected one shows the reverse.
            imageViewTag1.unSelectedView.setVisibility(photoInfo.isSelected() ? View.INVISIBLE : View.VISIBLE);
            imageViewTag1.checkView.setVisibility(photoInfo.isSelected() ? View.VISIBLE : View.INVISIBLE);
            imageViewTag1.maskView.setVisibility(photoInfo.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public CameraAndPhotosListView.TakePhotoCallBack getTakePhotoCallBack() {
        return takePhotoCallBack;
    }

    public void setTakePhotoCallBack(CameraAndPhotosListView.TakePhotoCallBack takePhotoCallBack) {
        this.takePhotoCallBack = takePhotoCallBack;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // 拍照按钮
            case R.id.capture:
                // takePhotoCallBack must have been set with setTakePhotoCallBack before the button
                // is tapped.
                takePhotoCallBack.onTakePhoto();
                break;
        }
    }

    public void setPhotosStore() {
        // Binds to the instance from PhotosStore.getInstance(), which feedImageView and
        // modifyImageState both read.
        this.mPhotosStore = PhotosStore.getInstance() ;
    }
    public void setOnActionListener(OnActionListener onActionListener){
        this.mOnActionListener = onActionListener;
    }

    public void setOnBrowseDetailListener(CameraAndPhotosListView.OnBrowseDetailListener onBrowseDetailListener){
        mOnBrowseDetailListener = onBrowseDetailListener;
    }

    private class CheckClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            modifyImageState(v);
        }
    }

    private class BrowseDetailClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only a view whose tag is an ImageViewTag, as set in feedImageView, forwards its
            // photo; mOnBrowseDetailListener must be set first.
            if(v.getTag()!=null){
               if( v.getTag() instanceof ImageViewTag){
                   PhotoInfo photoInfo = ((ImageViewTag) v.getTag()).photoInfo;
                   mOnBrowseDetailListener.onBrowseDetailListener(photoInfo);
               }
            }
        }
    }

    /**
     * Toggles the tapped photo and redraws before calling back: a selected photo is cleared and
     * passed to onRemove, while an unselected one is refused with a toast once the activity's
     * selected count reaches the store's maximum, and otherwise is selected and passed to onAdd.
     * With a maximum of 9 and 9 chosen, a tenth tap only shows the toast.
     */
    public void modifyImageState(View view){
        Object tag = view.getTag();
        if(tag != null && tag instanceof ImageViewTag){
            ImageViewTag imageViewTag = (ImageViewTag)tag;
            PhotoInfo photoInfo = imageViewTag.photoInfo;
            if(photoInfo != null){
                if(photoInfo.isSelected()){
                    // call back to remove photos
                    photoInfo.setSelected(false);
                    this.notifyDataSetChanged();
                    mOnActionListener.onRemove(photoInfo);
                }else if(((ChoosePhotosActivity)mActivity).getSelectedCount() >= mPhotosStore.getMaxSize()) {
                    ToastUtil.show(mActivity, "最多只能选择" + mPhotosStore.getMaxSize() + "张照片，把最美的挑出来!");
                }else{
                    photoInfo.setSelected(true);
                    this.notifyDataSetChanged();
                    // call back to add photos
                    mOnActionListener.onAdd(photoInfo);
                }
            }
        }
    }

    /**
     * Binds a photo to its cell's indicator views and is stored as the tag of both the image and
     * the touch area.
     */
    private class ImageViewTag {
        private PhotoInfo photoInfo;
        private View unSelectedView;
        private View checkView;
        private View maskView;
        private ImageViewTag(PhotoInfo photoInfo, View unSelectedView, @NotNull View checkView, @NotNull View maskView){
            this.photoInfo = photoInfo;
            this.unSelectedView = unSelectedView;
            this.checkView = checkView;
            this.maskView = maskView;
        }
    }

}
