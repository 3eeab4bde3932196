/*
 * Shows one picture of a post being published in a square grid cell, along with its upload
 * progress, a retry control when the upload fails, a delete button and, on the first cell, an
 * optional main-photo marker. inject hands this view and its layout to XUtil.inject so the
 * XView-annotated fields can be filled. initView then stores the item bean, wires the shared click
 * listener and calls showPicture. showPicture shows the local file for unfinished uploads and
 * passes a fresh upload listener to PictureMonitor. The callbacks and click handlers read the
 * stored bean later, so initView must run before any of them fire.
 */
package com.taobao.fleamarket.gridview.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.gridview.GridViewAdapter;
import com.taobao.fleamarket.gridview.GridViewItemBean;
import com.taobao.fleamarket.gridview.SquareGridView;
import com.taobao.fleamarket.gridview.monitor.PictureMonitor;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.post.publish.picture.PhotoMangerActivity;
import com.taobao.fleamarket.post.publish.picture.PostUploadPhoto;
import com.taobao.fleamarket.post.publish.picture.UploadPhotoListener;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.io.File;

public class PictureItemView extends SquareGridView {

    @XView(R.id.image_view)
    public FishNetworkImageView imageView;
    @XView(R.id.del_img)
    public View delImg;
    @XView(R.id.photo_main)
    public View mainView;
    @XView(R.id.pic_progressbar)
    public ProgressBar progressbar;
    @XView(R.id.photo_upload_err)
    public View uploadErrView;
    @XView(R.id.voice_uploading_text)
    public TextView mStaticProgressText;
    @XView(R.id.voice_uploading_progress_text)
    public TextView mUpLoadProgressText;

    private GridViewItemBean mItemBean;

    /**
     * Read from index 0 of the barAttrs styleable, defaulting to true; when false,
     * setMainViewState never touches the main marker.
     */
    private boolean showMain = true;

    public PictureItemView(Context context) {
        super(context);
        init(context, null);
    }

    public PictureItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PictureItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    /**
     * Attributes are read only when attrs is non-null, so the one-argument constructor always
     * leaves showMain true.
     */
    private void init(Context context, AttributeSet attrs){
        if(attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.barAttrs);
            showMain = typedArray.getBoolean(0, true);
            typedArray.recycle();
        }
    }

    @Override
    public void inject(View convertView) {
        XUtil.inject(this, convertView);
    }

    @Override
    public void resetVew() {
        if (uploadErrView != null) {
            uploadErrView.setVisibility(View.GONE);
        }
        if (progressbar != null) {
            progressbar.setVisibility(View.GONE);
        }
        if (mainView != null) {
            mainView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(GridViewItemBean itemBean) {
        mItemBean = itemBean;
        // The cell at index 0 is the one that can show the main-photo marker.
        setMainViewState(itemBean.index == 0);
        if (delImg != null) {
            delImg.setVisibility(View.VISIBLE);
            delImg.setOnClickListener(listener);
        }
        if(imageView != null){
            imageView.setOnClickListener(listener);
        }
        showPicture(itemBean);
    }

    public void setMainViewState(boolean isShow){
        if(mainView != null && showMain) {
            mainView.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    @Override
    public int getViewIndex(){
        // Returns -1 while no bean has been bound yet.
        return mItemBean != null ? mItemBean.index : -1;
    }

    private void showPicture(GridViewItemBean itemBean) {
        // A new listener is built on every showPicture call, so each one has its own uploadStarted
        // flag; the bar is shown and its maximum set only on that listener's first progress
        // callback.
        UploadPhotoListener uploadPhotoListener = new UploadPhotoListener() {
            private boolean uploadStarted = false;
			@Override
            public void uploadProgress(int maxValue, int currValue) {
                if (progressbar != null) {
                    if (currValue < 0) {
                        currValue = 0;
                    }
                    if (!uploadStarted) {
                        uploadStarted = true;
                        progressbar.setVisibility(View.VISIBLE);
                        progressbar.setMax(maxValue);//设置进度条内容总长度
                    }
                    // The bar shows maxValue minus currValue, with a floor of 30; for example, max
                    // 100 and current 80 leaves 20, so the bar shows 30, while current 40 shows
                    // 60.
                    if (maxValue - currValue  <= 30) {
                        progressbar.setProgress(30);//默认设置进度条最小为30
                    } else {
                        progressbar.setProgress(maxValue - currValue);//设置进度条当前值
                    }

                    //设置进度百分比
                    mStaticProgressText.setVisibility(View.VISIBLE);
                    mUpLoadProgressText.setVisibility(View.VISIBLE);
                    // Float division, then truncation toward zero: current 1 of max 3 gives 33.33,
                    // which is shown as "33%".
                    long temppres = (long)((float)currValue/maxValue * 100);
                    String presStr = temppres +  "%";
                    mUpLoadProgressText.setText(presStr);
                }
            }

            @Override
            public void onCompleteUpload() {
                //设置进度百分比
                mUpLoadProgressText.setText("100%");
                if (progressbar != null) {
                    progressbar.setVisibility(View.GONE);
                }
                // On completion the local preview is replaced by the remote URL at the 200-dip
                // size, but only when the bean, its picInfo and the URL are all present.
                if (mItemBean != null && mItemBean.picInfo != null){
                    if (!StringUtil.isEmpty(mItemBean.picInfo.getPicUrl())) {
                        if (imageView != null) {
                            imageView.setImageUrl(mItemBean.picInfo.getPicUrl(), ImageSize.JPG_DIP_200);
                        }
                    }
                }
                //不显示百分比
                mStaticProgressText.setVisibility(View.GONE);
                mUpLoadProgressText.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(String msg) {
                //不显示百分比
                mStaticProgressText.setVisibility(View.GONE);
                mUpLoadProgressText.setVisibility(View.GONE);
                // The error view and the retry handler are set up only when picInfo and the
                // progress bar exist; the toast with msg is also limited to this case and is
                // skipped when msg is empty.
                if (mItemBean.picInfo != null && progressbar != null) {
                    progressbar.setVisibility(View.GONE);
                    uploadErrView.setVisibility(View.VISIBLE);
                    uploadErrView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Retry uploads the same picInfo again through the shared
                            // PostUploadPhoto instance, hides both status views, records
                            // "UploadAgain" and asks the adapter to rebind its cells.
                            PostUploadPhoto postUploadPhoto = PostUploadPhoto.getInstance();
                            postUploadPhoto.doUpload(mItemBean.picInfo);
                            progressbar.setVisibility(View.GONE);
                            uploadErrView.setVisibility(View.GONE);
                            ArchiveTracker.track(getContext(), "UploadAgain");
                            GridViewAdapter adapter = getGridViewAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    if (!StringUtil.isEmpty(msg)) {
                        ToastUtil.show(getContext(), msg);
                    }
                }
            }
        };

        // Pictures whose state is already STATE_DONE skip the local file preview.
        if(itemBean != null && itemBean.picInfo != null && itemBean.picInfo.getState() != PostUploadPhoto.STATE_DONE){
            setLocalPicturePath(itemBean);
        }
        PictureMonitor.showPicture(itemBean, uploadPhotoListener);

    }

    private void setLocalPicturePath(GridViewItemBean itemBean) {
        if(!StringUtil.isEmpty(itemBean.picInfo.getPicPath())) {
            // The local path is turned into a file URI string so the network image view can load
            // it; unlike the completion path, no image size is passed.
            imageView.setImageUrl(Uri.fromFile(new File(itemBean.picInfo.getPicPath())).toString());
        }
    }

    /**
     * The image and the delete button share this listener, which is dispatched by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_view:
                    // The view is disabled while photoManager runs so repeat taps are ignored;
                    // finally re-enables it even if an exception is thrown, and that exception is
                    // printed and swallowed.
                    v.setEnabled(false);
                    try {
                        photoManager();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        v.setEnabled(true);
                    }
                    break;
                // This case has no break and falls through into default, which only breaks.
                case R.id.del_img: 
                    if(mItemBean != null){
                        int currIndex = mItemBean.index;
                        GridViewAdapter adapter = getGridViewAdapter();
                        if (adapter != null) {
                            // Removes the item at the bound bean's index; "CancelPic" is recorded
                            // only when an adapter is found.
                            adapter.delItem(currIndex);
                            ArchiveTracker.track(adapter.getActivity(), "CancelPic");
                        }
                    }
                default:
                    break;
            }
        }
    };

    private void photoManager() {
        GridViewAdapter adapter = getGridViewAdapter();
        if (adapter != null) {
            // While the adapter reports an upload in progress, a toast asks the user to wait
            // instead of opening the photo manager.
            if (adapter.getUploadState() == GridViewAdapter.UPLOAD_STATE_UPLOADING) {
                ToastUtil.show(adapter.getActivity(), "图片上传中，请稍等");
            } else {
                // Without a bound bean the manager opens at index 0; it receives every image URL
                // from the adapter, the start index and a final argument of 0.
                int currIndex = 0;
                if(mItemBean != null){
                    currIndex = mItemBean.index;
                }
                ArchiveTracker.track(adapter.getActivity(), "Pic");
                PhotoMangerActivity.startActivity(adapter.getActivity(), adapter.getAllImageUrl(), currIndex, 0);
            }
        }
    }

}
