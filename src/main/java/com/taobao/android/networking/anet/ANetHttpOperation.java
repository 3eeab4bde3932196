/*
 * Sends a request synchronously through the anet network layer. execute converts the request with
 * RequestUtil, sends it through a network built from DefaultNetwork's stored context, keeps the
 * raw response, sets completed and then calls the completion handler. If the URL is malformed,
 * execute instead records the error, sets failed and still calls the handler. Both paths return
 * null rather than a Future. getResponseString wraps the stored response in ANetResponse and
 * decodes its body only once, caching the text. needRedirected must be set before execute for it
 * to take effect.
 */
package com.taobao.android.networking.anet;

import android.util.Log;

import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.Response;

import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.networking.AbstractHttpOperation;
import com.taobao.android.networking.HttpCompletionHandler;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.Request;
import com.taobao.android.networking.util.EntityUtil;

import java.net.MalformedURLException;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

public class ANetHttpOperation extends AbstractHttpOperation implements HttpOperation {


    public ANetHttpOperation() {
    }

    public ANetHttpOperation(Queue callbackQueue) {
        super(callbackQueue);
    }

    protected Future<Response> future;
    protected Response response;

    @Override
    public com.taobao.android.networking.Response getHttpResponse() {
        try {
            // A new ANetResponse wraps the same stored response on every call, and any exception
            // is rethrown unchecked.
            return new ANetResponse(response);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Future<com.taobao.android.networking.Response> execute(@NotNull Request request) {
        this.request = request;
        anetwork.channel.Request netRequest = null;
        try {
            netRequest = RequestUtil.convertRequest(request);
        } catch (MalformedURLException e) {
            failed = true;
            error = e;
            HttpCompletionHandler _completionHandler = getCompletionHandler();
            if (_completionHandler != null) {
                _completionHandler.complete(this);
            }
            return null;
        }
        // The retry count is set to zero so the network layer gets a single attempt.
        netRequest.setRetryTime(0);
        if (needRedirected) {
            netRequest.setFollowRedirects(true);
        }
        Network network = DefaultNetwork.getInstance().createNetwork();
        // syncSend blocks the calling thread until the response arrives, so completed is set only
        // after the exchange has finished.
        response = network.syncSend(netRequest, null);
        completed = true;
        HttpCompletionHandler _completionHandler = getCompletionHandler();
        if (_completionHandler != null) {
            _completionHandler.complete(this);
        }
        return null;
    }

    public static abstract class NetCallback implements NetworkCallBack.FinishListener, NetworkCallBack.ProgressListener {

    }

    private String responseString;

    @Override
    public synchronized String getResponseString() {
        // The method is synchronized so the body is decoded once for concurrent callers. If
        // decoding fails, the field stays null and the next call tries again.
        if (responseString == null) {
            com.taobao.android.networking.Response httpResponse = getHttpResponse();
            com.taobao.android.networking.Response.Entity entity = httpResponse.getEntity();
            if (httpResponse != null && entity != null) {
                try {
                    // ANetResponse reports a null encoding, so EntityUtil decodes as UTF-8, and
                    // the content length is the byte array's length.
                    responseString = EntityUtil.toString(entity.getContent(), entity.getContentLength(), entity.getContentEncoding());
                } catch (Exception e) {
                    Log.e(ANetHttpOperation.class.getName(), "Read Response String Error", e);
                }
            }

        }
        return responseString;
    }

    @Override
    public void cancel() {
        // The flag is set even when future is null. execute never assigns future, and
        // cancel(false) does not interrupt a task that is already running.
        canceled = true;
        if (future != null) {
            future.cancel(false);
        }
    }

}
