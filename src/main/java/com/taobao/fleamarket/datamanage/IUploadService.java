/*
 * Declares picture and voice uploads that report through an UploadCallBack, and the response whose
 * data holds a url string.
 */
package com.taobao.fleamarket.datamanage;

import android.app.Activity;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

import java.io.FileNotFoundException;

public interface IUploadService {

    /**
     * Extends the raw CallBack, is tied to an Activity through its constructor, and adds a
     * progress hook every subclass must implement.
     */
    abstract class UploadCallBack extends CallBack {

        public UploadCallBack(Activity activity) {
            super(activity);
        }

        public abstract void uploadProgress(int total, long sent, long current);
    }

    /**
     * The overloads differ: this one takes a directory and a businessId, the others a file path,
     * with or without isFromEdit.
     */
    void uploadPicture(UploadCallBack callBack, String directory, boolean isFromEdit, String businessId);

    void uploadPicture(UploadCallBack callBack, String filePath, boolean isFromEdit);

    void uploadPicture(UploadCallBack callBack, String filePath);

    /**
     * Declares FileNotFoundException, so callers must handle a missing file; the picture uploads
     * declare no checked exception.
     */
    void uploadVoice(UploadCallBack callBack, String filePath) throws FileNotFoundException;

    class UploadResponse extends ResponseParameter {
        public UploadData data;
    }

    class UploadData {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
