package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

/** Hears how a file upload ends: the URL the server gives it, or the error. */
public interface FileUploadBaseListener {

    void onFinish(UploadFileInfo file, String url);

    void onError(String errCode, String errMsg);
}
