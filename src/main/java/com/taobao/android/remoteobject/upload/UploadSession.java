package com.taobao.android.remoteobject.upload;

import android.util.Base64;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKHandler;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one file through the gateway: the file is read off the main thread and sent, Base64,
 * as the api {@link #API}; the reply's data names the stored file's url.
 */
public class UploadSession {
    public static final String API = "mtop.fleamarket.file.upload";
    public static final String VERSION = "1.0";

    private final UploadParameter parameter;
    @SuppressWarnings("rawtypes")
    private final MtopSDKHandler handler;
    private final UploadCallback callback;

    @SuppressWarnings("rawtypes")
    public UploadSession(UploadParameter parameter, MtopSDKHandler handler, UploadCallback callback) {
        this.parameter = parameter;
        this.handler = handler;
        this.callback = callback;
    }

    public void startUpload() {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void upload() {
        byte[] bytes;
        try {
            bytes = read(new File(parameter.getFilePath()));
        } catch (Exception e) {
            callback.failed(new UploadException("cannot read " + parameter.getFilePath(), e));
            return;
        }
        callback.progress(0f);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("fileName", parameter.getFileName());
        data.put("bizCode", parameter.getBizCode());
        data.put("userNick", parameter.getUserNick());
        data.put("appKey", parameter.getAppKey());
        data.put("networkType", parameter.getNetworkType() == null ? null : parameter.getNetworkType().getType());
        data.put("content", Base64.encodeToString(bytes, Base64.NO_WRAP));

        MtopSDKInfo info = new MtopSDKInfo(API, VERSION);
        info.setNeedCache(false);
        RemoteContext<MtopSDKInfo, Object, MtopRemoteCallback> context = new RemoteContext<MtopSDKInfo, Object, MtopRemoteCallback>();
        context.setInfo(info);
        context.setParameter(data);
        context.setCallback(new MtopRemoteCallback() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onMtopReturn(RemoteContext context, Map<String, Object> extra, MtopBaseReturn response) {
                Object url = null;
                if (response != null && "SUCCESS".equals(response.getRetCodeAtIndex(0)) && response.getData() instanceof Map) {
                    url = ((Map) response.getData()).get("url");
                }
                if (url != null) {
                    callback.progress(1f);
                    callback.success(url.toString());
                } else {
                    callback.failed(new UploadException(response == null ? "no reply" : String.valueOf(response.getRetMessageAtIndex(0))));
                }
            }

            @Override
            public void onFailed(RemoteContext context, Map<String, Object> extra, Exception exception) {
                super.onFailed(context, extra, exception);
                callback.failed(new UploadException(String.valueOf(exception == null ? null : exception.getMessage()), exception));
            }
        });
        handler.request(context);
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
