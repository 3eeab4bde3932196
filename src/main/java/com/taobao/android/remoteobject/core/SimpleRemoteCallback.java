/*
 * Callback whose methods do nothing except onFailed, which reports NETWORK_ERROR to the issuing
 * handler's monitor when that handler has a monitor, a monitor type and a non-blank key.
 */
package com.taobao.android.remoteobject.core;

import com.taobao.android.org.apache.http.HttpResponse;
import com.taobao.android.remoteobject.util.StringUtil;

import java.util.Map;

public class SimpleRemoteCallback implements RemoteCallback {
    @Override
    public void onComplete(RemoteContext context, Map<String, Object> info, HttpResponse response) {
    }

    @Override
    public void onFailed(RemoteContext context, Map<String, Object> info, Exception exception) {
        // The handler is set only once BaseHandler.request accepts the context, so a preProcess
        // failure on a fresh context is not reported here.
        BaseHandler handler = context.getInternalHandler();
		if ((handler != null && handler.getMonitor() != null && handler.getMonitorType() != null)) {
			String key = handler.getMonitorKey(context);
			if (StringUtil.isNotBlank(key)) {
				handler.getMonitor().monitor(handler.getMonitorType(), Monitor.State.NETWORK_ERROR, key,
                        context);
			}
		}
    }

    @Override
    public void onCanceled(RemoteContext context, Map<String, Object> info) {
    }

    @Override
    public void uploadProgress(int bytesWritten, long totalBytesWritten, long totalBytesExpectedToWrite) {
    }

    @Override
    public void downloadProgress(int bytesRead, long totalBytesRead, long totalBytesExpectedToRead) {
    }
}
