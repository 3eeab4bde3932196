package com.taobao.fleamarket.post.publish.picture;

/**
 * Hears the upload of one picture: progress, then completion (the picture info then holds its
 * url) or failure with a message.
 */
public abstract class UploadPhotoListener {

    public abstract void uploadProgress(int maxValue, int currValue);

    public abstract void onCompleteUpload();

    public abstract void onFailed(String errorMessage);
}
