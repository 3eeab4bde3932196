package com.taobao.fleamarket.post.publish.picture;

import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.IUploadService;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.impl.UploadServiceImpl;
import com.taobao.fleamarket.util.StringUtil;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Uploads the pictures of a post, chat or comment, one upload per picture info, and tells the
 * listener set for that picture. The picture info keeps the outcome: state
 * {@link #STATE_UPLOADING}, then {@link #STATE_DONE} with its url, or {@link #STATE_FAILED}.
 */
public class PostUploadPhoto {

    public static final int STATE_NEW = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;

    private static PostUploadPhoto sInstance;

    /** Pictures this uploader took, with the listener set for each (null until one is set). */
    private final Map<PostPicInfo, UploadPhotoListener> mPictures = new IdentityHashMap<PostPicInfo, UploadPhotoListener>();
    /** The failure message of each failed picture. */
    private final Map<PostPicInfo, String> mErrors = new IdentityHashMap<PostPicInfo, String>();

    public static synchronized PostUploadPhoto getInstance() {
        if (sInstance == null) {
            sInstance = new PostUploadPhoto();
        }
        return sInstance;
    }

    /** Forgets every picture and listener, as when a post is done with. */
    public static synchronized void clear() {
        if (sInstance != null) {
            synchronized (sInstance) {
                sInstance.mPictures.clear();
                sInstance.mErrors.clear();
            }
        }
        sInstance = null;
    }

    /** Starts uploading the picture's local file; a picture without a path is left as it is. */
    public void doUpload(final PostPicInfo picInfo) {
        if (picInfo == null || StringUtil.isEmptyOrNullStr(picInfo.getPicPath())) {
            return;
        }
        synchronized (this) {
            if (!mPictures.containsKey(picInfo)) {
                mPictures.put(picInfo, null);
            }
            mErrors.remove(picInfo);
            picInfo.setState(STATE_UPLOADING);
            picInfo.setCurrProgressValue(0);
        }
        IUploadService service = DataManagerProxy.createProxy(IUploadService.class, UploadServiceImpl.class);
        service.uploadPicture(new IUploadService.UploadCallBack(null) {
            @Override
            public void uploadProgress(int total, long sent, long current) {
                picInfo.setCurrProgressValue((int) sent);
                UploadPhotoListener listener = listenerOf(picInfo);
                if (listener != null) {
                    listener.uploadProgress((int) current, (int) sent);
                }
            }

            @Override
            public void callBack(ResponseParameter response) {
                String url = null;
                if (response instanceof IUploadService.UploadResponse && "200".equals(response.getCode())
                        && ((IUploadService.UploadResponse) response).data != null) {
                    url = ((IUploadService.UploadResponse) response).data.getUrl();
                }
                if (url != null) {
                    picInfo.setPicUrl(url);
                    picInfo.setState(STATE_DONE);
                } else {
                    picInfo.setState(STATE_FAILED);
                    synchronized (PostUploadPhoto.this) {
                        mErrors.put(picInfo, response == null ? null : response.getMsg());
                    }
                }
                deliver(picInfo, listenerOf(picInfo));
            }
        }, picInfo.getPicPath());
    }

    /**
     * Sets the listener of a picture that this uploader took. A picture whose upload has already
     * ended is told its outcome at once. False when this uploader never took the picture, so the
     * caller goes by the picture's own state.
     */
    public boolean setUploadPhotoListener(PostPicInfo picInfo, UploadPhotoListener listener) {
        synchronized (this) {
            if (picInfo == null || !mPictures.containsKey(picInfo)) {
                return false;
            }
            mPictures.put(picInfo, listener);
        }
        if (picInfo.getState() == STATE_DONE || picInfo.getState() == STATE_FAILED) {
            deliver(picInfo, listener);
        }
        return true;
    }

    private synchronized UploadPhotoListener listenerOf(PostPicInfo picInfo) {
        return mPictures.get(picInfo);
    }

    private void deliver(PostPicInfo picInfo, UploadPhotoListener listener) {
        if (listener == null) {
            return;
        }
        if (picInfo.getState() == STATE_DONE) {
            listener.onCompleteUpload();
        } else if (picInfo.getState() == STATE_FAILED) {
            String message;
            synchronized (this) {
                message = mErrors.get(picInfo);
            }
            listener.onFailed(message);
        }
    }
}
