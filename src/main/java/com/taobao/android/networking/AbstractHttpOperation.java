/*
 * Base for HTTP operations. It holds the request, the redirect flag, the outcome flags and three
 * user handlers, and delivers handler calls on a callback queue. The queue is fixed when the
 * operation is built or when setCallbackQueue is called, and falls back to the dispatch default
 * queue. Subclasses get queue-aware wrappers through the protected handler getters. The completed,
 * failed, error and canceled fields keep their initial values unless a subclass writes them.
 */
package com.taobao.android.networking;

import com.taobao.android.dispatchqueue.DispatchQueues;
import com.taobao.android.dispatchqueue.Queue;

public abstract class AbstractHttpOperation implements HttpOperation {

    //请求参数
    protected Request request;
    protected boolean needRedirected = true;
    /**
     * Can be null only when both currentQueue and defaultQueue yield null. In that case the
     * handler getters hand back the raw handlers.
     */
    protected Queue callbackQueue;

    protected boolean completed = false;
    protected boolean failed = false;
    protected Exception error = null;
    protected boolean canceled = false;


    protected HttpCompletionHandler completionHandler;
    protected HttpDownloadProgressHandler downloadProgressHandler;
    protected HttpUploadProgressHandler uploadProgressHandler;

    public AbstractHttpOperation() {
        // Uses the queue of the thread that builds the operation, so callbacks return to the
        // caller's queue by default.
        callbackQueue = getDefaultCallbackQueue();
    }

    public AbstractHttpOperation(Queue callbackQueue) {
        this.callbackQueue = null == callbackQueue ? getDefaultCallbackQueue() : callbackQueue;
    }

    @Override
    public void setCallbackQueue(Queue callbackQueue) {
        // Passing null does not clear the queue. It resets the queue to the current or default
        // queue, as the constructor does.
        this.callbackQueue = null == callbackQueue ? getDefaultCallbackQueue() : callbackQueue;
    }

    private Queue getDefaultCallbackQueue() {
        // When the calling thread has no current queue, the default queue is used instead.
        Queue defaultQueue = DispatchQueues.currentQueue();
        if(defaultQueue == null){
            defaultQueue = DispatchQueues.defaultQueue();
        }
        return defaultQueue;
    }

    @Override
    public void setNeedRedirected(boolean needRedirected) {
        this.needRedirected = needRedirected;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public Exception getError() {
        return error;
    }

    @Override
    public boolean isFailed() {
        return failed;
    }

    @Override
    public void setCompletionHandler(HttpCompletionHandler completionHandler) {
        this.completionHandler = completionHandler;
    }

    @Override
    public void setDownloadProgressHandler(HttpDownloadProgressHandler downloadProgressHandler) {
        this.downloadProgressHandler = downloadProgressHandler;
    }

    @Override
    public void setUploadProgressHandler(HttpUploadProgressHandler uploadProgressHandler) {
        this.uploadProgressHandler = uploadProgressHandler;
    }

    /**
     * Returns null when no handler is set, the raw handler when there is no queue, and otherwise a
     * new wrapper on each call. The wrapper keeps the queue held at the time it was made, so a
     * later setCallbackQueue does not move it. It reads the handler field each time progress
     * fires, so it calls whatever handler is set at that moment.
     */
    protected HttpDownloadProgressHandler getDownloadProgressHandler() {
        HttpDownloadProgressHandler ret = null;
        if (this.downloadProgressHandler != null) {
            if (callbackQueue == null) {
                ret = this.downloadProgressHandler;
            } else {
                final Queue queue = callbackQueue;
                ret = new HttpDownloadProgressHandler() {
                    @Override
                    public void progress(final int bytesRead, final long totalBytesRead, final long totalBytesExpectedToRead) {
                        // If progress is already reported on the target queue, the handler runs at
                        // once, on the same thread. Otherwise the call is posted with async and
                        // returns before the handler runs.
                        if (queue.equals(DispatchQueues.currentQueue())) {
                            downloadProgressHandler.progress(bytesRead, totalBytesRead, totalBytesExpectedToRead);
                        } else {
                            queue.async(new Runnable() {
                                @Override
                                public void run() {
                                    downloadProgressHandler.progress(bytesRead, totalBytesRead, totalBytesExpectedToRead);
                                }
                            });
                        }
                    }
                };
            }
        }
        return ret;
    }


    /**
     * Follows the same null, raw handler and queue-wrapper steps as getDownloadProgressHandler,
     * for upload progress.
     */
    protected HttpUploadProgressHandler getUploadProgressHandler() {
        HttpUploadProgressHandler ret = null;
        if (this.uploadProgressHandler != null) {
            if (callbackQueue == null) {
                ret = this.uploadProgressHandler;
            } else {
                final Queue queue = callbackQueue;
                ret = new HttpUploadProgressHandler() {
                    @Override
                    public void progress(final int bytesWritten, final long totalBytesWritten, final long totalBytesExpectedToWrite) {
                        if (queue.equals(DispatchQueues.currentQueue())) {
                            uploadProgressHandler.progress(bytesWritten, totalBytesWritten, totalBytesExpectedToWrite);
                        } else {
                            queue.async(new Runnable() {
                                @Override
                                public void run() {
                                    uploadProgressHandler.progress(bytesWritten, totalBytesWritten, totalBytesExpectedToWrite);
                                }
                            });
                        }
                    }
                };
            }
        }
        return ret;
    }

    /**
     * Follows the same wrapping as the progress getters. The operation is passed through to the
     * user's handler unchanged, whether the call is direct or posted.
     */
    protected HttpCompletionHandler getCompletionHandler() {
        HttpCompletionHandler ret = null;
        if (this.completionHandler != null) {
            if (callbackQueue == null) {
                ret = this.completionHandler;
            } else {
                final Queue queue = callbackQueue;
                ret = new HttpCompletionHandler() {
                    @Override
                    public void complete(final HttpOperation operation) {
                        if (queue.equals(DispatchQueues.currentQueue())) {
                            completionHandler.complete(operation);
                        } else {
                            queue.async(new Runnable() {
                                @Override
                                public void run() {
                                    completionHandler.complete(operation);
                                }
                            });
                        }
                    }
                };
            }
        }
        return ret;
    }

    @Override
    public Request getHttpRequest() {
        return request;
    }

    /**
     * Public, static and not final, so a change here applies to every operation in the process.
     */
    public static int MAX_REDIRECT_TIME = 10;
}
