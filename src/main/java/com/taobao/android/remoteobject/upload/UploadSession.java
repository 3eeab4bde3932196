package com.taobao.android.remoteobject.upload;

import com.taobao.android.remoteobject.mtopsdk.MtopSDKHandler;

import java.io.File;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * Uploads one file to the gateway's file store under the parameter's business code; the url of
 * the stored file, or the failure, goes to the callback.
 */
public class UploadSession {
    private final UploadParameter parameter;
    private final UploadCallback callback;

    /** The handler names the gateway session the upload belongs to. */
    @SuppressWarnings("rawtypes")
    public UploadSession(UploadParameter parameter, MtopSDKHandler handler, UploadCallback callback) {
        this.parameter = parameter;
        this.callback = callback;
    }

    public void startUpload() {
        String path = parameter.getFilePath();
        if (path == null || !new File(path).canRead()) {
            callback.failed(new UploadException("cannot read " + path));
            return;
        }
        UploadFileInfo info = new UploadFileInfo();
        info.a(path);
        info.b(parameter.getBizCode());
        callback.progress(0f);
        FileUploadMgr.a().a(info, new FileUploadBaseListener() {
            @Override
            public void onFinish(UploadFileInfo file, String url) {
                callback.progress(1f);
                callback.success(url);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                callback.failed(new UploadException(errCode + ": " + errMsg));
            }
        }, false);
    }
}
