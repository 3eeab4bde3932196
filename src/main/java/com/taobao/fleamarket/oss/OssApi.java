/*
 * Wraps an OSS client for asynchronous object upload and download, reporting outcomes through
 * optional listener interfaces. initOSSClient must run first: it stores the context and config and
 * builds the client, whose credential provider reads key, secret, token and expiration from the
 * stored config each time the SDK asks for a token. uploadFileToOSS and downloadFileFromOSS only
 * queue requests on that client and return at once. Progress, success and failure arrive later in
 * SDK callbacks, which forward them to whichever listener fields are set at that moment.
 */
package com.taobao.fleamarket.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.taobao.fleamarket.util.StringUtil;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OssApi {

    /**
     * Built by initOSSClient and null until then, so init must come before any upload or download
     * call.
     */
    private OSS mOssClientObj;
    /**
     * The token provider reads this field each time rather than a copy taken at init, so changing
     * fields on the object passed to initOSSClient changes the credentials used on the next token
     * fetch.
     */
    private OssConfigInfo m_conf = new OssConfigInfo();
    /**
     * Needed both to build the client and, on download, to open the app-private output file.
     */
    private Context mContext;
    /**
     * Null means upload events are dropped; every callback checks it before use.
     */
    private OnOssUpLoadEventListener mOnOssUpLoadProgressListener;
    private OnOssDownloadEventListener mOnOssDownloadEventListener;

    /**
     * Every upload callback receives the local path taken from the request, so one listener can
     * tell several concurrent uploads apart.
     */
    public interface OnOssUpLoadEventListener {
        void onProgress(String filePAth, long currentSize, long totalSize);

        void onSuccess(String filePath, String objectKey, String eTag, String lenght);

        void onFailure(String filePath, String errCode, String extraInfo);
    }

    /**
     * Unlike the upload listener, failures here carry no object key or path argument.
     */
    public interface  OnOssDownloadEventListener {
        void onSuccess(String objectKey, String filePath);

        void onFailure(String errCode, String extraInfo);
    }

    /**
     * Key, secret, token and expiration feed the federation token; the four numeric fields go into
     * the SDK's ClientConfiguration.
     */
    public static class OssConfigInfo {
        public String endpoint;
        /**
         * Key and secret default to empty strings, while token, expiration and endpoint default to
         * null.
         */
        public String accessKeyId = "";
        public String accessKeySecret = "";
        public String accessToken;
        public String expiration;

        /**
         * 15 * 1000 = 15000 ms for both the connection and the socket timeout.
         */
        public int connectionTimeOut = 15 * 1000;
        public int socketTimeOut = 15 * 1000;
        /**
         * maxRequest caps concurrent requests; maxRetry caps retries after an error.
         */
        public int maxRequest = 5;
        public int maxRetry = 2;
    }

    /**
     * Returns true whenever construction completes, since a constructor never yields null; a
     * failure would surface as an exception instead.
     */
    public boolean initOSSClient(Context context, OssConfigInfo conf) {
        mContext = context;
        m_conf = conf;
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(conf.connectionTimeOut);
        config.setSocketTimeout(conf.socketTimeOut);
        config.setMaxConcurrentRequest(conf.maxRequest);
        config.setMaxErrorRetry(conf.maxRetry);

        // The SDK calls getFederationToken whenever it needs credentials, and each call builds a
        // new token from m_conf.
        OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                OSSFederationToken token = new OSSFederationToken();
                token.setTempAk(m_conf.accessKeyId);
                token.setTempSk(m_conf.accessKeySecret);
                token.setExpirationInGMTFormat(m_conf.expiration);
                token.setSecurityToken(m_conf.accessToken);
                return token;
            }
        };

        mOssClientObj = new OSSClient(context, conf.endpoint, credentialProvider, config);
        return (mOssClientObj != null);
    }

    /**
     * Same method name as the next overload; the compiler picks by listener type, and passing null
     * stops those events.
     */
    public void setOssUpLoadProgressListener(OnOssUpLoadEventListener onOssUpLoadProgressListener){
        mOnOssUpLoadProgressListener = onOssUpLoadProgressListener;
    }

    public void setOssUpLoadProgressListener(OnOssDownloadEventListener onOssDownloadProgressListener){
        mOnOssDownloadEventListener = onOssDownloadProgressListener;
    }

    /**
     * Returns false only for a blank path; true means the request was queued, not that the upload
     * succeeded.
     */
    public boolean uploadFileToOSS(String uploadFilePath, String bucketName, String objectKey){
        if (StringUtil.isBlank(uploadFilePath) || uploadFilePath.isEmpty()) {
            return false;
        }
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
        // Byte counts come straight from the SDK, e.g. 512 of 2048 sent gives onProgress(path,
        // 512, 2048).
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                if(null != mOnOssUpLoadProgressListener){
                    mOnOssUpLoadProgressListener.onProgress(putObjectRequest.getUploadFilePath(), currentSize, totalSize);
                }
            }
        });
        // Returns immediately; one of the two callbacks below runs later on an SDK thread.
        mOssClientObj.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                if (null != mOnOssUpLoadProgressListener) {
                    mOnOssUpLoadProgressListener.onSuccess(putObjectRequest.getUploadFilePath(), putObjectRequest.getObjectKey(), putObjectResult.getETag(), "9");
                }
            }

            // Service errors and client-side errors both reach the listener.
            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException srvEx) {
                if (e != null) {
                    e.printStackTrace();
                }
                // A service exception wins over a client exception; a client error alone is
                // reported with code "-1", and if both are null the listener hears nothing.
                if (srvEx != null && null != mOnOssUpLoadProgressListener) {
                    mOnOssUpLoadProgressListener.onFailure(putObjectRequest.getUploadFilePath(), srvEx.getErrorCode(), srvEx.getRawMessage());
                } else if (e != null && null != mOnOssUpLoadProgressListener) {
                    mOnOssUpLoadProgressListener.onFailure(putObjectRequest.getUploadFilePath(), "-1", e.getMessage());
                }
            }
        });

        return true;
    }

    /**
     * Always returns true; errors arrive only through the download listener.
     */
    public boolean downloadFileFromOSS(String bucketName, String objectKey){
        GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);
        mOssClientObj.asyncGetObejct(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                InputStream inputStream = result.getObjectContent();
                long contentLen = result.getContentLength();
                // The buffer is sized to the reported content length, e.g. 4096 bytes, and each
                // read may fill less of it.
                byte[] buffer = new byte[(int)contentLen];
                String filePath = "";
                FileOutputStream fis = null;
                try {
                    fis = mContext.openFileOutput(filePath, Context.MODE_PRIVATE);
                    int len;
                    // Copies in chunks until read returns -1 at end of stream, writing only the
                    // len bytes each read delivered.
                    while((len = inputStream.read(buffer))!=-1){
                        fis.write(buffer, 0, len);
                    }
                    // Closing inside the try lets a close error reach the catch and the failure
                    // callback, and nulling fis keeps finally from closing it twice.
                    fis.close();
                    fis = null;
                    if(null != mOnOssDownloadEventListener){
                        mOnOssDownloadEventListener.onSuccess(request.getObjectKey(), filePath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if(null != mOnOssDownloadEventListener){
                        mOnOssDownloadEventListener.onFailure("-1", "file:"+filePath+"wirte fail!");
                    }
                } finally {
                    // Runs on success and failure alike, closing whatever stream is still open.
                    closeQuietly(fis);
                    closeQuietly(inputStream);
                }

            }

            // As with upload, service errors and client-side errors both reach the listener.
            @Override
            public void onFailure(GetObjectRequest request, ClientException e, ServiceException srvEx) {
                if (e != null) {
                    e.printStackTrace();
                }
                // Same precedence as upload: the service error code first, otherwise "-1" with the
                // client message.
                if (srvEx != null && null != mOnOssDownloadEventListener) {
                    mOnOssDownloadEventListener.onFailure(srvEx.getErrorCode(), srvEx.getRawMessage());
                } else if (e != null && null != mOnOssDownloadEventListener) {
                    mOnOssDownloadEventListener.onFailure("-1", e.getMessage());
                }
            }
        });


        return true;
    }

    /**
     * Close errors are only printed, so cleanup in finally never throws over an earlier result.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
