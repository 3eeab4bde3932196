package com.taobao.android.networking;

/**
 * Called once when an operation has completed, failed or been canceled.
 */
public interface HttpCompletionHandler {

    void complete(HttpOperation operation);
}
