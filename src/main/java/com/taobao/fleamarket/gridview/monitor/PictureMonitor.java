/*
 * Connects a grid item's picture to its upload state. showPicture reports completion at once when
 * the picture already has a URL. Otherwise it registers the listener with the PostUploadPhoto
 * singleton. If that registration returns false, the outcome comes from the picture's stored
 * state: complete for STATE_DONE, and a failure with a null message for anything else.
 * PhotoImageListener turns those upload callbacks into ShowPictureListener calls, adding the
 * PostPicInfo and its URL.
 */
package com.taobao.fleamarket.gridview.monitor;

import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.gridview.GridViewItemBean;
import com.taobao.fleamarket.post.publish.picture.PostUploadPhoto;
import com.taobao.fleamarket.post.publish.picture.UploadPhotoListener;
import com.taobao.fleamarket.util.StringUtil;

public class PictureMonitor {



    public static interface ShowPictureListener {
        /**
         * 显示缩略图
         * @param localPath
         */
        public void localPictureUrl(String localPath);

        /**
         * 进度
         * @param max
         * @param progress
         */
        public void uploadProgress(int max, int progress);

        /**
         * 完成上传
         * @param url
         */
        public void networkPictureUrl(String url);

        /**
         * 失败
         * @param postPicInfo
         */
        public void onFailed(PostPicInfo postPicInfo, String message);
    }


    /**
     * Does nothing when the bean or its picInfo is null; uploadPhotoListener must be non-null
     * whenever picInfo is present.
     */
    public static void showPicture(GridViewItemBean gridViewItemBean, UploadPhotoListener uploadPhotoListener) {
        if(gridViewItemBean != null && gridViewItemBean.picInfo != null) {
            if(!StringUtil.isEmptyOrNullStr(gridViewItemBean.picInfo.getPicUrl())) {
                uploadPhotoListener.onCompleteUpload();
            } else {
                uploadPictureState(gridViewItemBean.picInfo, uploadPhotoListener);
            }
        }
    }

    private static void uploadPictureState(PostPicInfo postPicInfo, UploadPhotoListener uploadPhotoListener) {
        // A true result means the singleton kept the listener for later callbacks, so nothing is
        // reported here.
        if(!PostUploadPhoto.getInstance().setUploadPhotoListener(postPicInfo, uploadPhotoListener)) {          //设置图片监听
            switch (postPicInfo.getState()) {
                case PostUploadPhoto.STATE_DONE:
                    uploadPhotoListener.onCompleteUpload();
                    break;
                default:
                    uploadPhotoListener.onFailed(null);
                    break;
            }
        }
    }

    /**
     * Callbacks are dropped until setShowPictureListener is called; onCompleteUpload also needs a
     * postPicInfo and reads its URL at callback time, so setPostPicInfo changes which URL is
     * reported.
     */
    public static class PhotoImageListener extends UploadPhotoListener {

        private ShowPictureListener showPictureListener;

        private PostPicInfo postPicInfo;

        public PhotoImageListener(final PostPicInfo postPicInfo) {
            this.postPicInfo = postPicInfo;
        }

        @Override
        public void uploadProgress(int max, int progress) {
            if(showPictureListener != null) {
                showPictureListener.uploadProgress(max, progress);
            }
        }

        @Override
        public void onCompleteUpload() {
            if(showPictureListener != null && postPicInfo != null) {
                showPictureListener.networkPictureUrl(postPicInfo.getPicUrl());
            }
        }

        @Override
        public void onFailed(String message) {
            if(showPictureListener != null) {
                showPictureListener.onFailed(postPicInfo, message);
            }
        }



        public void setShowPictureListener(ShowPictureListener showPictureListener) {
            this.showPictureListener = showPictureListener;
        }
        public void setPostPicInfo(PostPicInfo postPicInfo) {
            this.postPicInfo = postPicInfo;
        }
    }
}
