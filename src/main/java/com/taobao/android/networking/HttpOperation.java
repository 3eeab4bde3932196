/*
 * Runs one asynchronous HTTP request on an HttpAsyncClient and records the outcome in fields that
 * the getters expose afterwards. execute builds a request producer, which wraps any entity body so
 * upload progress is reported. It then picks a response consumer: the basic progress consumer, or
 * one that feeds a custom AsyncResponseConsumerHandler. Completion, progress and custom consumer
 * callbacks are sent to callbackQueue; they run inline when already on that queue and are posted
 * asynchronously otherwise. The progress and consumer handlers must be set before execute, because
 * execute decides from whether they are null which wrappers to build; completionHandler is read
 * only when a result arrives.
 */
package com.taobao.android.networking;

import android.util.Log;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.networking.asyncclient.RequestConverter;
import com.taobao.android.networking.core.AsyncResponseConsumerHandler;
import com.taobao.android.networking.core.DefaultHttpClient;
import com.taobao.android.networking.core.ProgressBasicAsyncResponseConsumer;
import com.taobao.android.networking.core.ProgressCustomHandlerAsyncResponseConsumer;
import com.taobao.android.networking.core.ProgressEntityAsyncContentProducer;
import com.taobao.android.org.apache.http.HttpEntity;
import com.taobao.android.org.apache.http.HttpEntityEnclosingRequest;
import com.taobao.android.org.apache.http.HttpHost;
import com.taobao.android.org.apache.http.HttpRequest;
import com.taobao.android.org.apache.http.HttpResponse;
import com.taobao.android.org.apache.http.client.methods.HttpUriRequest;
import com.taobao.android.org.apache.http.client.utils.URIUtils;
import com.taobao.android.org.apache.http.concurrent.FutureCallback;
import com.taobao.android.org.apache.http.nio.client.HttpAsyncClient;
import com.taobao.android.org.apache.http.nio.entity.HttpAsyncContentProducer;
import com.taobao.android.org.apache.http.nio.protocol.BasicAsyncRequestProducer;
import com.taobao.android.org.apache.http.nio.protocol.HttpAsyncRequestProducer;
import com.taobao.android.org.apache.http.nio.protocol.HttpAsyncResponseConsumer;
import com.taobao.android.org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

public class HttpOperation {

    /**
     * Read each time a result callback fires, so it can still be set or replaced after execute.
     */
    protected HttpCompletionHandler completionHandler;
    protected HttpUploadProgressHandler uploadProgressHandler;
    protected HttpDownloadProgressHandler downloadProgressHandler;
    /**
     * When non-null, execute uses a consumer that delivers response data through this handler
     * instead of the basic progress consumer.
     */
    protected AsyncResponseConsumerHandler responseConsumerHandler;

    protected HttpUriRequest httpRequest;
    protected HttpResponse httpResponse;

    /**
     * These flags and error are written by the result callback on callbackQueue, so a reader on
     * another thread may not see them yet.
     */
    protected boolean completed = false;
    protected boolean failed = false;
    protected boolean canceled = false;
    protected Exception error = null;

    /**
     * Both constructors and setCallbackQueue replace null with the main queue, so the null
     * branches below only matter if a subclass assigns this field directly.
     */
    protected Queue callbackQueue = null;

    /**
     * Holds the future of the latest execute so that cancel can reach it.
     */
    protected Future<HttpResponse> future;

    /**
     * Defaults to the client held by the DefaultHttpClient singleton and is shared with every
     * operation that does not override it.
     */
    private HttpAsyncClient httpAsyncClient;
    /**
     * Cached body text, filled lazily by getResponseString.
     */
    private String responseString;

    public HttpOperation() {
        callbackQueue = DispatchUtil.getMainQueue();
        httpAsyncClient = DefaultHttpClient.getInstance().getHttpAsyncClient();
    }

    public HttpOperation(Queue callbackQueue) {
        this.callbackQueue = callbackQueue == null ? DispatchUtil.getMainQueue() : callbackQueue;
        httpAsyncClient = DefaultHttpClient.getInstance().getHttpAsyncClient();
    }

    public void setCallbackQueue(Queue queue) {
        this.callbackQueue = queue == null ? DispatchUtil.getMainQueue() : queue;
    }

    /**
     * Affects only requests started after this call, since execute reads the client once per
     * request.
     */
    public void setHttpAsyncClient(@NotNull HttpAsyncClient httpAsyncClient) {
        this.httpAsyncClient = httpAsyncClient;
    }

    public void setCompletionHandler(HttpCompletionHandler completionHandler) {
        this.completionHandler = completionHandler;
    }

    public void setDownloadProgressHandler(HttpDownloadProgressHandler progressHandler) {
        this.downloadProgressHandler = progressHandler;
    }

    public void setUploadProgressHandler(HttpUploadProgressHandler progressHandler) {
        this.uploadProgressHandler = progressHandler;
    }

    public AsyncResponseConsumerHandler getResponseConsumerHandler() {
        return responseConsumerHandler;
    }

    public void setResponseConsumerHandler(AsyncResponseConsumerHandler customHandler) {
        this.responseConsumerHandler = customHandler;
    }

    public HttpUriRequest getHttpRequest() {
        return httpRequest;
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isCompleted() {
        return completed;
    }

    public Exception getError() {
        return error;
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * Starts the request without blocking and returns its future; the target host is taken from
     * the request URI and passed to the producer.
     */
    public Future<HttpResponse> execute(HttpUriRequest request) {

        HttpHost host = URIUtils.extractHost(request.getURI());

        HttpAsyncRequestProducer producer = getHttpAsyncRequestProducer(request, host);

        // Records the outcome before notifying completionHandler, so a handler that reads
        // getHttpResponse, isFailed or getError sees the updated state.
        FutureCallback<HttpResponse> futureCallback = new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse result) {
                httpResponse = result;
                completed = true;
                if (completionHandler != null) {
                    completionHandler.complete(HttpOperation.this);
                }
            }

            @Override
            public void failed(Exception ex) {
                failed = true;
                error = ex;
                if (completionHandler != null) {
                    completionHandler.complete(HttpOperation.this);
                }
            }

            @Override
            public void cancelled() {
                canceled = true;
                if (completionHandler != null) {
                    completionHandler.complete(HttpOperation.this);
                }
            }
        };

        FutureCallback<HttpResponse> responseFutureCallback;
        // QueuedFutureCallback moves the outcome from the client's thread onto callbackQueue.
        if (callbackQueue == null) {
            responseFutureCallback = futureCallback;
        } else {
            responseFutureCallback = new QueuedFutureCallback<HttpResponse>(futureCallback, callbackQueue);
        }

        HttpAsyncResponseConsumer<HttpResponse> responseConsumer;
        // Without a custom handler, the basic progress consumer builds the response and reports
        // download progress.
        if (responseConsumerHandler == null) {
            responseConsumer = new ProgressBasicAsyncResponseConsumer(getDownloadProgressHandler());
        } else {
            // This local shadows the field; it becomes a queue-forwarding wrapper unless
            // callbackQueue is null.
            AsyncResponseConsumerHandler responseConsumerHandler = this.responseConsumerHandler;
            if (callbackQueue == null) {
                responseConsumerHandler = this.responseConsumerHandler;
            } else {
                responseConsumerHandler = new QueuedAsyncResponseConsumerHandler(this.responseConsumerHandler, callbackQueue);
            }
            responseConsumer = new ProgressCustomHandlerAsyncResponseConsumer(getDownloadProgressHandler(), responseConsumerHandler);
        }

        // Overwrites future, so after a second execute, cancel reaches only the newer request.
        future = httpAsyncClient.execute(producer, responseConsumer, responseFutureCallback);
        return future;
    }

    /** Sends a request given in the networking layer's form (method, url, headers, body). */
    public Future<HttpResponse> execute(Request request) {
        // Converts through RequestConverter and takes the same path as the HttpUriRequest
        // overload.
        return execute(RequestConverter.toHttpUriRequest(request));
    }

    /**
     * Only an entity-enclosing request with a non-null entity gets a content producer that reports
     * upload progress; a GET, or a POST without a body, uses the two-argument producer.
     */
    private HttpAsyncRequestProducer getHttpAsyncRequestProducer(HttpUriRequest request, HttpHost host) {
        HttpAsyncRequestProducer producer;
        if (request instanceof HttpEntityEnclosingRequest) {
            org.apache.http.HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (entity != null) {
                producer = new RequestProducerImpl(host,
                        (HttpEntityEnclosingRequest) request,
                        new ProgressEntityAsyncContentProducer(entity, getUploadProgressHandler()));
            } else {
                producer = new RequestProducerImpl(host, request);
            }
        } else {
            producer = new RequestProducerImpl(host, request);
        }

        return producer;
    }

    /**
     * Returns null when no handler is set, the raw handler when callbackQueue is null, and
     * otherwise a wrapper that forwards each progress call to the queue.
     */
    private HttpDownloadProgressHandler getDownloadProgressHandler() {
        HttpDownloadProgressHandler downloadProgressHandler;
        if (this.downloadProgressHandler == null) {
            downloadProgressHandler = this.downloadProgressHandler;
        } else {
            if (callbackQueue == null) {
                downloadProgressHandler = this.downloadProgressHandler;
            } else {
                // Captured once per execute, so a later setCallbackQueue does not redirect
                // progress for a request already in flight.
                final Queue queue = callbackQueue;
                downloadProgressHandler = new HttpDownloadProgressHandler() {
                    @Override
                    public void progress(final int bytesRead, final long totalBytesRead, final long totalBytesExpectedToRead) {
                        // If the client thread is already on the target queue, the handler runs
                        // inline; otherwise it is posted. For example, with the main queue as
                        // target, progress reported from an I/O thread is posted to the main
                        // queue. The handler field is read at call time, so replacing it after
                        // execute changes who receives later progress.
                        if (queue.equals(DispatchUtil.getCurrentQueue())) {
                            HttpOperation.this.downloadProgressHandler.progress(bytesRead, totalBytesRead, totalBytesExpectedToRead);
                        } else {
                            queue.async(new Runnable() {
                                @Override
                                public void run() {
                                    HttpOperation.this.downloadProgressHandler.progress(bytesRead, totalBytesRead, totalBytesExpectedToRead);
                                }
                            });
                        }

                    }
                };
            }
        }

        return downloadProgressHandler;
    }

    /**
     * Same scheme as the download wrapper; it is used only when getHttpAsyncRequestProducer builds
     * a content producer for an entity body.
     */
    private HttpUploadProgressHandler getUploadProgressHandler() {
        HttpUploadProgressHandler uploadProgressHandler;
        if (this.uploadProgressHandler == null) {
            uploadProgressHandler = this.uploadProgressHandler;
        } else {
            if (callbackQueue == null) {
                uploadProgressHandler = this.uploadProgressHandler;
            } else {
                final Queue queue = callbackQueue;
                uploadProgressHandler = new HttpUploadProgressHandler() {
                    @Override
                    public void progress(final int bytesWritten, final long totalBytesWritten, final long totalBytesExpectedToWrite) {
                        if (queue.equals(DispatchUtil.getCurrentQueue())) {
                            HttpOperation.this.uploadProgressHandler.progress(bytesWritten, totalBytesWritten, totalBytesExpectedToWrite);
                        } else {
                            queue.async(new Runnable() {
                                @Override
                                public void run() {
                                    HttpOperation.this.uploadProgressHandler.progress(bytesWritten, totalBytesWritten, totalBytesExpectedToWrite);
                                }
                            });
                        }

                    }
                };
            }
        }

        return uploadProgressHandler;
    }

    /**
     * Reads the entity into a string once and caches it, so repeated calls return the same text
     * even after the entity stream has been consumed. synchronized keeps two concurrent callers
     * from both reading the entity. Before a response arrives, or when it has no entity, this
     * returns null. After an IOException it logs and returns null, and the cache stays empty, so a
     * later call tries the read again.
     */
    public synchronized String getResponseString() {
        if (responseString == null && getHttpResponse() != null
                && getHttpResponse().getEntity() != null) {
            try {
                responseString = EntityUtils.toString(getHttpResponse().getEntity());
            } catch (IOException e) {
                Log.e(HttpOperation.class.getName(), "Read Response String Error", e);
            }
        }

        return responseString;
    }

    /**
     * Has no effect before execute, since future is still null; false means the running task is
     * not interrupted.
     */
    public void cancel() {
        if (future != null) {
            future.cancel(false);
        }
    }

    /**
     * Forwards each custom consumer callback to the given queue. When the queue is null, or the
     * caller is already on it, the callback runs inline on the current thread.
     */
    public static class QueuedAsyncResponseConsumerHandler implements AsyncResponseConsumerHandler {

        private final AsyncResponseConsumerHandler handler;
        private final Queue queue;

        public QueuedAsyncResponseConsumerHandler(AsyncResponseConsumerHandler handler, Queue queue) {
            this.handler = handler;
            this.queue = queue;
        }

        @Override
        public void onComplete(final HttpResponse response) {
            // Unlike QueuedFutureCallback, this checks for null, so a null queue means direct
            // calls.
            if (queue != null && !queue.equals(DispatchUtil.getCurrentQueue())) {
                queue.async(new Runnable() {
                    @Override
                    public void run() {
                        handler.onComplete(response);
                    }
                });
            } else {
                handler.onComplete(response);
            }
        }

        @Override
        public void onDataReceive(final HttpResponse response, final ByteBuffer[] buffers) {
            if (queue != null && !queue.equals(DispatchUtil.getCurrentQueue())) {
                queue.async(new Runnable() {
                    @Override
                    public void run() {
                        handler.onDataReceive(response, buffers);
                    }
                });
            } else {
                handler.onDataReceive(response, buffers);
            }
        }
    }

    /**
     * Forwards completed, failed or cancelled to the queue, running inline when already on it. The
     * queue must not be null, since every method calls queue.equals on it.
     */
    public static class QueuedFutureCallback<T> implements FutureCallback<T> {

        private final FutureCallback<T> callback;
        private final Queue queue;

        public QueuedFutureCallback(FutureCallback<T> callback, @NotNull Queue queue) {
            this.callback = callback;
            this.queue = queue;
        }

        @Override
        public void completed(final T result) {
            // Calling inline on the same queue avoids an extra hop, so the completion handler runs
            // in the same turn.
            if (queue.equals(DispatchUtil.getCurrentQueue())) {
                callback.completed(result);
            } else {
                queue.async(new Runnable() {
                    @Override
                    public void run() {
                        callback.completed(result);
                    }
                });
            }
        }

        @Override
        public void failed(final Exception ex) {
            if (queue.equals(DispatchUtil.getCurrentQueue())) {
                callback.failed(ex);
            } else {
                queue.async(new Runnable() {
                    @Override
                    public void run() {
                        callback.failed(ex);
                    }
                });
            }
        }

        @Override
        public void cancelled() {
            if (queue.equals(DispatchUtil.getCurrentQueue())) {
                callback.cancelled();
            } else {
                queue.async(new Runnable() {
                    @Override
                    public void run() {
                        callback.cancelled();
                    }
                });
            }
        }
    }

    /**
     * Opens BasicAsyncRequestProducer's constructors to HttpOperation. The three-argument form
     * supplies the body through the given content producer; the two-argument form is used when
     * there is no entity to report progress on.
     */
    static class RequestProducerImpl extends BasicAsyncRequestProducer {

        protected RequestProducerImpl(final HttpHost target, final HttpEntityEnclosingRequest request, final HttpAsyncContentProducer contentProducer) {
            super(target, request, contentProducer);
        }

        public RequestProducerImpl(final HttpHost target, final HttpRequest request) {
            super(target, request);
        }
    }

}
