/*
 * Sends a context's HttpUriRequest through an HttpOperation built with the handler's callback
 * queue. preProcess accepts the context only when its info is an HttpUriRequest, and stores it as
 * the internal request. process wires completion and progress handlers to the context's callback
 * and executes the operation. On completion the context leaves the cancel map and the callback
 * hears one of complete, failed or canceled. No monitor key or type is supplied, so no monitoring
 * events are sent for this handler.
 */
package com.taobao.android.remoteobject.core;

import com.taobao.android.networking.HttpCompletionHandler;
import com.taobao.android.networking.HttpDownloadProgressHandler;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.HttpUploadProgressHandler;
import com.taobao.android.org.apache.http.HttpResponse;
import com.taobao.android.org.apache.http.client.methods.HttpUriRequest;
import com.taobao.android.remoteobject.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

public class HttpHandler<I, P, C extends RemoteCallback> extends BaseHandler<I, P, C> implements RemoteHandler<I, P, C> {
    public HttpHandler() {
        super();
    }
    
    public HttpHandler(String name) {
        super(name);
    }

    @Override
    public boolean preProcess(final RemoteContext<I, P, C> remoteContext) {
        // Any other info, including null, makes request report a parameter error.
        if (remoteContext.getInfo() instanceof HttpUriRequest) {
            HttpUriRequest request = (HttpUriRequest) remoteContext.getInfo();
            if (request != null) {
            	remoteContext.internalRequest = request;
                return true;
            }
        }
        return false;
    }

    @Override
    public void process(final RemoteContext<I, P, C> remoteContext) {
        HttpOperation httpOperation = new HttpOperation(getCallbackQueue());
        // Kept on the context so that cancel can reach the running operation.
        remoteContext.internalOperation = httpOperation;
        
        final C callback = remoteContext.getCallback();

        httpOperation.setCompletionHandler(new HttpCompletionHandler() {
            @Override
            public void complete(HttpOperation operation) {
                // Done before the callback, so a key-based cancel triggered from inside the
                // callback no longer finds this context.
                remoteContextFromMap(remoteContext);

                if (callback != null) {
                    Map<String, Object> info = new HashMap<String, Object>();
                    // The callback can read the operation from info under the key "HttpOperation".
                    info.put(HttpOperation.class.getSimpleName(), remoteContext.internalOperation);

                    try {
                        if (operation.isCompleted()) {
                            HttpResponse response = operation.getHttpResponse();
                            // Only status 200 counts as success; any other code, such as 204 or
                            // 404, is reported as an HttpException wrapping the response.
                            if (response.getStatusLine().getStatusCode() == 200) {
                                callback.onComplete(remoteContext, info, response);
                            } else {
                                callback.onFailed(remoteContext, info, new HttpException(response));
                            }
                        } else if (operation.isFailed()) {
                            callback.onFailed(remoteContext, info, operation.getError());
                        } else if (operation.isCanceled()) {
                            callback.onCanceled(remoteContext, info);
                        }
                    } catch (Exception e) {
                        // Any exception in the block above, including one thrown by the callback's
                        // own onComplete, is turned into an onFailed call.
                        callback.onFailed(remoteContext, info, e);
                    }
                }
            }
        });

        // Progress handlers are installed only when there is a callback to forward to.
        if (callback != null) {

            httpOperation.setUploadProgressHandler(new HttpUploadProgressHandler() {
                @Override
                public void progress(int bytesWritten, long totalBytesWritten, long totalBytesExpectedToWrite) {
                    callback.uploadProgress(bytesWritten, totalBytesWritten, totalBytesExpectedToWrite);
                }
            });

            httpOperation.setDownloadProgressHandler(new HttpDownloadProgressHandler() {
                @Override
                public void progress(int bytesRead, long totalBytesRead, long totalBytesExpectedToRead) {
                    callback.downloadProgress(bytesRead, totalBytesRead, totalBytesExpectedToRead);
                }
            });

        }

        // Relies on preProcess having stored the request; BaseHandler calls process only after
        // preProcess succeeds.
        httpOperation.execute((HttpUriRequest) remoteContext.internalRequest);

    }

	@Override
	public void cancel(RemoteContext context) {
		// A context that has not been processed has no operation, so only its map entry is
		// removed.
		if(context.internalOperation != null){
			context.internalOperation.cancel();
		}
		super.cancel(context);
	}

	@Override
	public String getMonitorKey(RemoteContext<I, P, C> remoteContext) {
		return null;
	}

	@Override
	public Monitor.Type getMonitorType() {
		return null;
	}

}
